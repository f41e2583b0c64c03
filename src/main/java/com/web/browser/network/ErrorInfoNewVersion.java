/*
 * Holds the WebResourceRequest and WebResourceError of one failed WebView load together in two
 * final fields.
 */
package com.web.browser.network;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;

/**
 * Error info for interacting view
 */
public class ErrorInfoNewVersion {
    public final WebResourceRequest request;
    public final WebResourceError error;

    public ErrorInfoNewVersion(WebResourceRequest request, WebResourceError error){
        this.request = request;
        this.error = error;
    }
}
