/*
 * Routes WebView chrome events for one tab to the rest of the app. Each callback either forwards
 * to the tab's WebClientListener with the tab id or tab object, calls a hook on the CustomWebView
 * itself, or launches the device file picker. The tab must already hold a webView with a listener
 * set before events arrive, because most callbacks dereference both without checks.
 */
package com.web.browser.ui.widgets;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.web.browser.utils.AnalyticsEventKey;
import com.web.browser.utils.AnalyticsEventValue;
import com.web.browser.utils.DeviceUtils;

/**
 * Custom web browser web chrome client that handle loading progress,
 * get web page icon, view file chooser and do web javascript operations.
 */

class CustomWebChromeClient extends VideoEnabledWebChromeClient {

    private BaseTab tab;

    public CustomWebChromeClient(BaseTab tab) {
        // tabListener is read once here and handed to the superclass, so a later reassignment on
        // the tab is not seen by the superclass.
        super(tab.tabListener);
        this.tab = tab;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        tab.webView.getWebClientListener().onReceivedTitle(tab.tabId, view.getUrl(), title);
    }

    /**
     * This skips super and hands the value to the CustomWebView, which reports it together with
     * the previous value; the cast assumes this client is attached only to CustomWebView
     * instances.
     */
    @Override
    public void onProgressChanged(WebView view, int progress) {
        ((CustomWebView) view).onProgressChanged(progress);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
        tab.webView.getWebClientListener().onReceivedIcon(tab.tabId, tab.getCurrentUrl(), icon);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // The view's own hook runs first, and the default alert handling runs only when that hook
        // returns false.
        return (((CustomWebView) view).onJsAlert(url, message, result)) || super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> uploadFile, WebChromeClient.FileChooserParams fileChooserParams) {
        tab.analytics.trackEvent(AnalyticsEventKey.CONTENT, AnalyticsEventValue.FILE_UPLOAD);
        Intent intent = null;
        // createIntent exists only from Lollipop on, so older devices or a null params object pass
        // a null intent to DeviceUtils.startFilePicker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                fileChooserParams != null) {
            intent = fileChooserParams.createIntent();
        }
        boolean foundActivity = DeviceUtils.startFilePicker((Activity) tab.webView.getContext(), intent);
        // The upload callback is stored on the view only when a picker activity was found, so it
        // can later receive the chosen files; otherwise the miss is tracked and super decides the
        // return value.
        if (foundActivity) {
            tab.webView.setUploadFileListener(uploadFile);
        } else {
            tab.analytics.trackEvent(AnalyticsEventKey.CONTENT, AnalyticsEventValue.FILE_UPLOAD_NO_PICKER);
        }
        return foundActivity || super.onShowFileChooser(view, uploadFile, fileChooserParams);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        tab.webView.getWebClientListener().onGeolocationPermissionsPrompt(origin, callback);
    }

    @Override
    @TargetApi(21)
    public void onPermissionRequest(PermissionRequest request) {
        tab.webView.getWebClientListener().onPermissionRequest(request);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // resultMsg is passed on so the listener can supply the new window's view for this tab.
        tab.webView.getWebClientListener().onCreateTab(tab, resultMsg);
        // Returning true tells the WebView that the new window is handled.
        return true;
    }

    @Override
    public void onCloseWindow(WebView window) {
        tab.webView.getWebClientListener().onTabClosed(tab);
    }

}
