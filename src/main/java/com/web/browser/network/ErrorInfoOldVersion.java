/*
 * Immutable holder for the three values that callback passes: the error code, its description and
 * the url that failed to load.
 */
package com.web.browser.network;

/**
 * Error info of the pre-Marshmallow onReceivedError callback
 */
public class ErrorInfoOldVersion {
    public final int errorCode;
    public final String description;
    public final String failingUrl;

    public ErrorInfoOldVersion(int errorCode, String description, String failingUrl) {
        this.errorCode = errorCode;
        this.description = description;
        this.failingUrl = failingUrl;
    }
}
