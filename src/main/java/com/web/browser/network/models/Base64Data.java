package com.web.browser.network.models;

/**
 * The bytes of a data: URI and the file extension of its mime type.
 */
public class Base64Data {
    public byte[] bytes;
    public String extension;

    public Base64Data(byte[] bytes, String extension) {
        this.bytes = bytes;
        this.extension = extension;
    }
}
