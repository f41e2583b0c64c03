package com.web.browser.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.web.browser.network.ErrorInfoNewVersion;
import com.web.browser.network.ErrorInfoOldVersion;

import rx.functions.Action0;

/**
 * Turns the events CustomWebView receives into the hooks its subclasses override, and keeps the
 * per-load aborted flag.
 */
public abstract class VideoEnabledWebView extends CustomWebView {

    /**
     * Set when a load is cut short by another operation; cleared when the next page starts.
     */
    protected boolean aborted;

    public VideoEnabledWebView(Context context) {
        super(context);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final boolean isAborted() {
        return aborted;
    }

    @Override
    public void notifyPageStarted(String url, Bitmap favicon, boolean virtual) {
        this.aborted = false;
        super.notifyPageStarted(url, favicon, virtual);
    }

    @Override
    public final void onPageCommitted(String url) {
        onPageFinished(url);
    }

    public void onPageFinished(String url) {
    }

    @Override
    public final void onProgressChanged(int progress) {
        super.onProgressChanged(progress);
        onProgress(progress);
    }

    public void onProgress(int progress) {
    }

    public void onUpdateVisitedHistory(String url) {
        onVisitedHistoryUpdated(url);
    }

    @Override
    public final void onResourceResponse(WebResourceRequest request, WebResourceResponse response) {
        onReceivedHttpError(request, response);
    }

    public void onReceivedHttpError(WebResourceRequest request, WebResourceResponse errorResponse) {
    }

    @Override
    public final void onReceivedNewError(ErrorInfoNewVersion errorInfo) {
        onReceivedNewVersionError(errorInfo);
    }

    public void onReceivedNewVersionError(ErrorInfoNewVersion error) {
    }

    @Override
    public final void onReceivedOldError(ErrorInfoOldVersion errorInfo) {
        onReceivedOldVersionError(errorInfo);
    }

    public void onReceivedOldVersionError(ErrorInfoOldVersion error) {
    }

    @Override
    public final void onSslError(WebView webView, SslError error, Action0 onProceedCallback, Action0 onCancelCallback) {
        onReceivedSslError(webView, error, onProceedCallback, onCancelCallback);
    }

    public void onReceivedSslError(WebView view, SslError error, Action0 proceed, Action0 cancel) {
    }

    public final void handlePermissionRequest(PermissionRequest request) {
        onPermissionRequest(request);
    }

    public void onPermissionRequest(PermissionRequest request) {
        onPermissionRequested(request);
    }

    public final void handleGeolocationPrompt(String origin, GeolocationPermissions.Callback callback) {
        onGeolocationPermissionsShowPrompt(origin, callback);
    }

    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        onGeolocationPermissionsPrompt(origin, callback);
    }

    /**
     * Called before the view is destroyed: stops loading and detaches the clients, so no late
     * callback reaches the tab.
     */
    public final void cleanUp() {
        stopLoading();
        setWebChromeClient(null);
        setWebViewClient(null);
    }

    public final void focusContent() {
        requestFocus();
    }
}
