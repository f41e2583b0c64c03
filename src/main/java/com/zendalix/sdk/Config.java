/*
 * SDK constants: its version string and the server base URL.
 */
package com.zendalix.sdk;

public class Config {
    public static final String SDK_VERSION = "1.0";
    public static final String BASE_URL = "http://127.0.0.1:18080/";
}
