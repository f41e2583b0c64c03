/*
 * Static helpers around the platform WebView: reading the WebView package version, decoding data
 * URIs into bytes plus a file extension, and wiping the cache, saved form data, HTTP-auth logins
 * and web storage.
 */
package com.web.browser.utils;

import android.content.Context;
import android.util.Base64;
import android.webkit.MimeTypeMap;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;

import com.web.browser.network.models.Base64Data;

public class WebUtils {

    /**
     * The version of the WebView package, or "" when it cannot be read.
     */
    public static String getWebViewVersion() {
        android.content.pm.PackageInfo info = WebView.getCurrentWebViewPackage();
        return info != null ? info.versionName : "";
    }

    /**
     * Decodes a data URI such as "data:image/png;base64,AAAA".
     */
    public static Base64Data decodeBase64Data(String dataUri) {
        // The mime type lies between the first ':' and the first ';', e.g. "image/png" from
        // "data:image/png;base64,AAAA"; a URI without ';' makes substring throw.
        String mimeType = dataUri.substring(dataUri.indexOf(':') + 1, dataUri.indexOf(';'));
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        byte[] bytes = Base64.decode(dataUri.substring(dataUri.indexOf(',') + 1), Base64.DEFAULT);
        // When MimeTypeMap knows no extension, the subtype after '/' is used, e.g. "image/x-foo"
        // gives "x-foo".
        return new Base64Data(bytes, extension != null ? extension : mimeType.substring(mimeType.indexOf('/') + 1));
    }

    public static void clearWebViewCache(Context context) {
        // Clearing the cache needs a WebView instance, so a throwaway one is created; like any
        // WebView it must be made on the UI thread.
        new WebView(context).clearCache(true);
    }

    public static void clearWebViewDatabase(Context context) {
        WebViewDatabase database = WebViewDatabase.getInstance(context);
        database.clearFormData();
        database.clearHttpAuthUsernamePassword();
    }

    public static void clearWebStorage() {
        WebStorage.getInstance().deleteAllData();
    }
}
