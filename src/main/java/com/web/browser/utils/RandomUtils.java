package com.web.browser.utils;

import java.security.SecureRandom;

public class RandomUtils {
    private static final SecureRandom random = new SecureRandom();

    /**
     * A positive id for a download and its notifications.
     */
    public static int generateId() {
        return random.nextInt(Integer.MAX_VALUE - 1) + 1;
    }

    /**
     * A fresh 16-byte AES initial vector.
     */
    public static byte[] generateIv() {
        byte[] iv = new byte[16];
        random.nextBytes(iv);
        return iv;
    }
}
