/*
 * Static string helpers with no shared state: repeating and counting characters, trimming a
 * trailing slash, truncating, expanding {key} placeholders through a callback, reading one value
 * from a separator-delimited parameter string, undoing a chain of Base64 and URL encodings, and
 * building session lifetime labels from string resources.
 */
package com.web.browser.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.web.browser.managers.Logger;

import iron.web.jalepano.browser.R;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import rx.functions.Func1;

public class StringUtils {

    /**
     * A count of zero gives ""; a negative count throws NegativeArraySizeException.
     */
    public static String repeat(char c, int count) {
        char[] chars = new char[count];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = c;
        }
        return new String(chars);
    }

    /**
     * Null or empty input gives 0.
     */
    public static int countSlashes(String str) {
        int count = 0;
        if (!TextUtils.isEmpty(str)) {
            for (int i = 0; i < str.length(); i++) {
                if (str.charAt(i) == '/') {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Only one slash is removed: "a//" becomes "a/".
     */
    public static String removeTrailingSlash(String str) {
        if (TextUtils.isEmpty(str)) return str;
        if (str.charAt(str.length() - 1) == '/') {
            return str.substring(0, str.length() - 1);
        } else {
            return str;
        }
    }

    /**
     * The suffix is added after the cut, so the result can be longer than length: ("abcdef", 3,
     * "...") gives "abc...". A null str throws.
     */
    public static String truncateWithSuffix(String str, int length, String suffix) {
        return str.length() > length ? str.substring(0, length) + suffix : str;
    }

    public static String[] intArrayToStrings(int[] data) {
        String[] result = new String[data.length];
        for (int i = 0; i < data.length; i++) {
            result[i] = String.valueOf(data[i]);
        }
        return result;
    }

    /**
     * Plain means non-empty and free of "{", which is the character replacePlaceholders treats as
     * the start of a key.
     */
    public static boolean isPlainText(String original) {
        return !TextUtils.isEmpty(original) && !original.contains("{");
    }

    /**
     * Scans once. Text outside braces is copied, and "{key}" whose key holds only letters, digits,
     * "_" or "." is replaced by extractor.call(key), or dropped when that returns null. "Hi
     * {user.name}!" with an extractor giving "Ann" becomes "Hi Ann!".
     */
    public static String replacePlaceholders(String original, Func1<String, String> extractor) {
        if (TextUtils.isEmpty(original)) return original;
        String plainText = "";
        String apiKey = "";
        boolean isReadingKey = false;
        for (int i = 0; i < original.length(); i++) {
            char c = original.charAt(i);
            if (isReadingKey) {
                if (c == '}') {
                    //pushing the extracted value
                    String keyValue = extractor.call(apiKey);
                    if (keyValue != null) {
                        //pushing value to output only if it has been successfully extracted.
                        plainText += keyValue;
                    }
                    apiKey = "";
                    isReadingKey = false;
                } else {
                    //accepting all allowed chars
                    if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || (c == '_') || (c == '.')) {
                        apiKey += c;
                    } else {
                        //if a not allowed symbol occurs in the key, push the key read so far as is to the result
                        plainText += "{" + apiKey + c;
                        apiKey = "";
                        isReadingKey = false;
                    }
                }
            } else {
                if (c == '{') {
                    isReadingKey = true;
                } else {
                    plainText += c;
                }
            }
        }
        // A brace never closed is kept as text: "a{b" stays "a{b".
        if (isReadingKey) {
            plainText += "{" + apiKey;
        }
        return plainText;
    }

    /**
     * Example:
     * getParamValue("gotab=some&parameter1=some_value&parameter2=some_value2", "&", "parameter1") => String{"some_value"}
     */
    public static String getParamValue(String original, String paramsSeparator, String name) {
        if (!TextUtils.isEmpty(original)) {
            // The leading separator lets the first parameter match like the others and keeps the
            // name from matching inside another name, since "myparameter1=" has no separator
            // before "parameter1=". A present but empty value gives "", for example name "a" in
            // "a=&b=2"; absence or empty input gives null.
            original = paramsSeparator + original;
            String searchString = paramsSeparator + name + "=";
            int searchStringIndex = original.indexOf(searchString);
            if (searchStringIndex != -1) {
                original = original.substring(searchStringIndex + searchString.length());
                int separatorIndex = original.indexOf(paramsSeparator);
                if (separatorIndex != -1) {
                    original = original.substring(0, separatorIndex);
                }
                return original;
            }
        }
        return null;
    }

    /**
     * The chain lists encodings in the order they were applied, split on "->", and decoding runs
     * in reverse: for "url_encode->base64", Base64 is undone first and then URL encoding. Unknown
     * names are skipped like "none", and any decoding error returns the original unchanged.
     */
    public static String decodeChain(String original, String chain) {
        List<String> chains = Arrays.asList(TextUtils.split(chain, "->"));
        // Arrays.asList gives a fixed-size list, and reverse only swaps elements, so it works in
        // place.
        Collections.reverse(chains);
        String decoded = original;
        for (String encodeMode : chains) {
            try {
                switch (encodeMode) {
                    case "base64":
                        decoded = new String(Base64.decode(decoded, Base64.DEFAULT), "UTF-8");
                        break;
                    case "url_encode":
                        decoded = URLDecoder.decode(decoded, "UTF-8");
                        break;
                    case "none":
                    default:
                        break;
                }
            } catch (Exception e) {
                Logger.error(e, "Unsupported encode mode:" + encodeMode + " for referral:" + original);
                return original;
            }
        }
        return decoded;
    }

    public static String[] getSessionLifetimeOptions(Context context) {
        String format = context.getString(R.string.session_lifetime_until_x_hours);
        String[] hourLabels = new String[]{
                String.format(format, "0,5"),
                String.format(format, "1"),
                String.format(format, "3"),
                String.format(format, "6"),
                String.format(format, "12"),
                String.format(format, "24")

        };

        // Layout: index 0 is the "until application dies" label, indexes 1 to 6 are the hour
        // labels from 0,5 to 24, and index 7 is the "never expires" label.
        String[] result = new String[8];
        result[0] = context.getString(R.string.session_lifetime_until_application_dies);
        result[7] = context.getString(R.string.session_lifetime_never_expires);
        System.arraycopy(hourLabels, 0, result, 1, 6);
        return result;
    }
}
