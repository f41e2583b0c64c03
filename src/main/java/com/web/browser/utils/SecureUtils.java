/*
 * Encrypts strings to Base64 AES-CBC cipher text and back. decrypt, decryptBytes and encrypt use a
 * fixed key and a fixed IV, each built by XORing two hex constants, and PKCS5 padding.
 * encryptParams and encryptUserData use a report key built the same way, a fresh IV from
 * RandomUtils for each call, and manual PKCS#7 padding, with the IV placed before the cipher text.
 * Cipher errors are logged and turned into null, "" or the unchanged input instead of being
 * thrown.
 */
package com.web.browser.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.web.browser.managers.LogException;
import com.web.browser.managers.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecureUtils {
    /**
     * Base64.decode runs outside the try in decryptBytes, so malformed Base64 throws
     * IllegalArgumentException to the caller instead of returning null.
     */
    public static String decrypt(String encrypted) {
        return decryptBytes(Base64.decode(encrypted, Base64.DEFAULT));
    }

    public static String decryptBytes(byte[] encrypted) {
        try {
            Cipher cipher = createCipher(Cipher.DECRYPT_MODE, getKey(), getIv());
            byte[] decryptedText = cipher.doFinal(encrypted);
            // This and encrypt both use the platform default charset, so text round-trips between
            // the two.
            return new String(decryptedText);
        } catch (Exception e) {
            Logger.error(new LogException("Problem with bytes decryption", e), "SECURE");
            return null;
        }
    }

    public static String encrypt(String text) {
        try {
            Cipher cipher = createCipher(Cipher.ENCRYPT_MODE, getKey(), getIv());
            // Base64.DEFAULT adds line breaks and a trailing newline; Base64.decode in decrypt
            // accepts them.
            return Base64.encodeToString(cipher.doFinal(text.getBytes()), Base64.DEFAULT);
        } catch (Exception e) {
            Logger.error(new LogException("problem with bytes encryption", e));
            return null;
        }
    }

    /**
     * Joins entries as key=value pairs with "&", URL-encoding only the values, in the map's
     * iteration order; {a="x y"} becomes "a=x+y". The result is encrypted with the report key and
     * the Base64 output is URL-encoded again.
     */
    public static String encryptParams(Map<String, String> params) {
        try {
            StringBuilder builder = new StringBuilder();
            String value;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                value = URLEncoder.encode(entry.getValue(), "utf-8");
                if (builder.length() > 0) builder.append("&");
                builder.append(entry.getKey()).append("=").append(value);
            }
            // An empty map gives an empty string, which encryptWithKey returns unchanged, so the
            // method returns "".
            String result = encryptWithKey(builder.toString(), getReportKey());
            return URLEncoder.encode(result, "utf-8");
        } catch (UnsupportedEncodingException e) {
            Logger.error(new LogException("problem with encryption report params", e));
            return "";
        }
    }

    /**
     * Uses the lowercase hex text of the 16-byte report key as the key bytes, so this AES key is
     * 32 bytes long (AES-256) rather than 16.
     */
    public static String encryptUserData(String data) {
        byte[] key = getReportKey();
        StringBuilder hexStringKey = new StringBuilder(key.length * 2);
        for (byte b : key) {
            hexStringKey.append(String.format(Locale.US, "%02x", b));
        }
        return encryptWithKey(data, hexStringKey.toString().getBytes());
    }

    // returns the 16-byte IV followed by the cipher text, Base64-encoded
    private static String encryptWithKey(String text, byte[] key) {
        // Null or empty text skips encryption and is returned as is; a cipher error also falls
        // through to return the plain text.
        if (!TextUtils.isEmpty(text)) {
            try {
                byte[] iv = RandomUtils.generateIv();
                byte[] textBytes = text.getBytes();
                //add pcks#7 padding
                int paddingLength = 16 - (textBytes.length % 16);
                byte[] rawData = new byte[textBytes.length + paddingLength];
                System.arraycopy(textBytes, 0, rawData, 0, textBytes.length);
                Arrays.fill(rawData, textBytes.length, rawData.length, (byte) paddingLength);
                //end padding
                Cipher cipher = createCipherWithTransform(Cipher.ENCRYPT_MODE, key, iv, "AES/CBC/NoPadding");
                byte[] encrypted = cipher.doFinal(rawData);
                // 16 is the AES block size, which CBC requires the IV to match.
                byte[] outBytes = new byte[encrypted.length + 16];
                System.arraycopy(iv, 0, outBytes, 0, 16);
                System.arraycopy(encrypted, 0, outBytes, 16, encrypted.length);
                // NO_WRAP keeps the output on one line, unlike encrypt.
                return Base64.encodeToString(outBytes, Base64.NO_WRAP);
            } catch (Exception e) {
                Logger.error(new LogException("Problem with encryption user data", e), "SECURE");
            }
        }
        return text;
    }

    /**
     * PKCS5 padding on AES's 16-byte block pads the same way as the manual padding in
     * encryptWithKey.
     */
    private static Cipher createCipher(int mode, byte[] secretKey, byte[] initialVector)
            throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException {
        return createCipherWithTransform(mode, secretKey, initialVector, "AES/CBC/PKCS5Padding");
    }

    private static Cipher createCipherWithTransform(int mode, byte[] secretKey, byte[] initialVector, String transformation)
            throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException {
        SecretKeySpec key = new SecretKeySpec(secretKey, "AES");
        IvParameterSpec iv = new IvParameterSpec(initialVector);
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(mode, key, iv);
        return cipher;
    }

    /**
     * XORs two 16-byte hex constants byte by byte into a 16-byte key; getKey and getIv below do
     * the same with their own constants.
     */
    private static byte[] getReportKey() {
        //generate key by xoring strings
        byte[] s1 = hexToBytes("854013efedcb66ed748dca894989fe38");
        byte[] s2 = hexToBytes("6F1F67A83B0E6194360FD0B51D36D909");
        byte[] returnVal = new byte[s1.length];
        for (int i = 0; i < s1.length; i++) {
            returnVal[i] = (byte) (s1[i] ^ s2[i]);
        }
        return returnVal;
    }

    private static byte[] getKey() {
        //generate key by xoring 2 strings
        byte[] s1 = hexToBytes("9669B981414BA7816BAA989DB544AF1D");
        byte[] s2 = hexToBytes("593D2FA761A140D61DA7CE2F1BC776A5");
        byte[] returnVal = new byte[s1.length];
        for (int i = 0; i < s1.length; i++) {
            returnVal[i] = (byte) (s1[i] ^ s2[i]);
        }
        return returnVal;
    }

    private static byte[] getIv() {
        //generate iv by xoring 2 strings
        byte[] s1 = hexToBytes("68A27E5EAC8EA9F4A287D47B5895103E");
        byte[] s2 = hexToBytes("2DE08E427AC1D3CCD6C642E88EDBD921");
        byte[] returnVal = new byte[s1.length];
        for (int i = 0; i < s1.length; i++) {
            returnVal[i] = (byte) (s1[i] ^ s2[i]);
        }
        return returnVal;
    }

    /**
     * Reads two hex digits per byte, high nibble first, so "7F" becomes 0x7F. The input must have
     * even length, because an odd length makes charAt read past the end.
     */
    private static byte[] hexToBytes(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }
}
