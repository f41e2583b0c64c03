/*
 * Sends WebView callbacks on to the view that raised them by casting it to CustomWebView, or to
 * CustomHistoryWebView for link handling, so this client may only be attached to views of those
 * types. Link loads go to the view's scheme handler first and fall back to the default behaviour.
 * Load errors are wrapped in ErrorInfoOldVersion or ErrorInfoNewVersion, depending on which
 * overload fires. For SSL errors, the view receives the handler's proceed and cancel actions as
 * callbacks and makes the decision.
 */
package com.web.browser.components;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.NonNull;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.web.browser.managers.Analytics;
import com.web.browser.network.ErrorInfoNewVersion;
import com.web.browser.network.ErrorInfoOldVersion;
import com.web.browser.ui.widgets.CustomHistoryWebView;
import com.web.browser.ui.widgets.CustomWebView;
import com.web.browser.ui.widgets.TabListener;

public class CustomWebViewClient extends WebViewClient {
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        CustomWebView customWebView = (CustomWebView) view;
        customWebView.onPageStarted(url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        ((CustomWebView) view).onPageFinished(url);
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        CustomHistoryWebView webView = (CustomHistoryWebView) view;
        return webView.handleSchemeUrl(request.getUrl().toString()) || super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(@NonNull WebView view, @NonNull String url) {
        // The SDK check keeps the String overload from running the scheme handler a second time on
        // N and later, where the request overload above has already asked it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            CustomHistoryWebView webView = (CustomHistoryWebView) view;
            return webView.handleSchemeUrl(url) || super.shouldOverrideUrlLoading(view, url);
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        CustomWebView customWebView = (CustomWebView) view;
        // This is the legacy error callback, with an error code, a description and the failing
        // URL. Neither error overload calls super.
        customWebView.onReceivedOldVersionError(new ErrorInfoOldVersion(errorCode, description, failingUrl));
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        CustomWebView customWebView = (CustomWebView) view;
        customWebView.onReceivedNewVersionError(new ErrorInfoNewVersion(request, error));
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // super runs first, then the view gets the request and the response.
        super.onReceivedHttpError(view, request, errorResponse);
        CustomWebView customWebView = (CustomWebView) view;
        customWebView.onReceivedHttpError(request, errorResponse);
    }

    /**
     * Does nothing in this class.
     */
    public void onReload(TabListener tabListener, Analytics analytics) {

    }

    @Override
    public void onReceivedSslError(WebView view, @NonNull SslErrorHandler handler, @NonNull SslError error) {
        CustomWebView webView = (CustomWebView) view;
        // The handler's proceed and cancel are passed as method references, so the load goes on or
        // stops only when the view calls one of them.
        webView.onReceivedSslError(view, error, handler::proceed, handler::cancel);
    }
}
