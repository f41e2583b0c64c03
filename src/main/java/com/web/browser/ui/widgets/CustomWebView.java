/*
 * A WebView base class that keeps its own record of the current URL, load state and tab id, and
 * relays page events to a WebClientListener tagged with that tab id. Web clients call the notify
 * and on hooks as loading proceeds; these update url and the loadFailed and loadStopped flags, and
 * the navigation overrides reset loadStopped. An error view built at construction sits inside the
 * WebView and is shown or hidden only while the view is attached. setWebClientListener must be
 * called before any page event, because the relaying methods use the listener without a null
 * check.
 */
package com.web.browser.ui.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.web.browser.components.WebClientListener;
import com.web.browser.managers.LogException;
import com.web.browser.managers.Logger;
import com.web.browser.network.ErrorInfoNewVersion;
import com.web.browser.network.ErrorInfoOldVersion;
import com.web.browser.utils.LoggerUtils;

import iron.web.jalepano.browser.R;

import rx.functions.Action0;
import rx.functions.Action2;

/**
 * A Custom WebView that notifies about progress, scroll,
 * load-related states and shows error screen if errors occurred
 * during page loading.
 */

public abstract class CustomWebView extends WebView {

    /**
     * Holds the progress from the previous onProgressChanged call, which is reported to the
     * listener with each new value; it starts at 0.
     */
    private int lastProgress;
    private Action2<Integer, Integer> scrollListener;
    private View errorView;
    boolean attachedToWindow;
    boolean loadFailed;
    protected boolean loadStopped;
    protected long tabId = 0;
    /**
     * The last URL this view was told about; getUrl and reload fall back to it while the WebView
     * itself reports no URL, and it starts empty.
     */
    protected String url = "";
    protected ValueCallback uploadFileListener;
    protected WebClientListener webClientListener;

    static {
        // This runs once at class load, before any instance exists, because the platform requires
        // enableSlowWholeDocumentDraw before the first WebView is created; it makes the WebView
        // render the whole document rather than only the visible part.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }
    }

    public CustomWebView(Context context) {
        super(context);
        this.initViews();
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews();
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initViews();
    }

    public long getTabId() {
        return tabId;
    }

    public void setTabId(long tabId) {
        this.tabId = tabId;
    }

    public void setScrollListener(Action2<Integer, Integer> listener) {
        this.scrollListener = listener;
    }

    public void setLastLoadWithError(boolean lastLoadWithError) {
        this.loadFailed = lastLoadWithError;
    }

    public void setUploadFileListener(ValueCallback uploadFileListener) {
        this.uploadFileListener = uploadFileListener;
    }

    public ValueCallback getUploadFileListener() {
        return uploadFileListener;
    }

    public void setWebClientListener(WebClientListener webClientListener) {
        this.webClientListener = webClientListener;
    }

    public WebClientListener getWebClientListener() {
        return webClientListener;
    }

    private void initViews() {
        // inject runs from the superclass constructor, before subclass field initializers and
        // constructor bodies run, so subclasses must not rely on their own state inside inject.
        this.inject();
        this.errorView = inflate(this.getContext(), R.layout.error_view, null);
        // The error view is added as a full-size child and then hidden, so it covers the page only
        // after setErrorSearchViewVisibility(true).
        addView(errorView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Builds two bulleted suggestion lines separated by a newline.
        String suggestions = this.getContext().getString(R.string.bulletin) + this.getContext().getString(R.string.make_sure_you_have_a_data_connection) + "\n"
                + this.getContext().getString(R.string.bulletin) + this.getContext().getString(R.string.try_to_reload_this_page_in_a_few_seconds);
        CustomTextView suggestionsOptionsView = errorView.findViewById(R.id.suggestions_options);
        suggestionsOptionsView.setText(suggestions);
        this.errorView.setVisibility(View.GONE);
    }

    protected void inject() {

    }

    public void setErrorSearchViewVisibility(boolean visible) {
        // Calls made while detached are ignored rather than queued, so visibility requested before
        // attachment or after detachment is lost.
        if (this.attachedToWindow) {
            if (this.errorView.getVisibility() != (visible ? View.VISIBLE : View.GONE)) {
                this.errorView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    public final boolean isLoadStopped() {
        return loadStopped;
    }

    public final void removeFromParent() {
        if (this.getParent() != null) {
            ((ViewGroup) this.getParent()).removeView(this);
        }
    }

    public void onPageStarted(final String url, final Bitmap favicon) {
    }

    public void onPageFinished(final String url) {
    }

    public boolean onJsAlert(final String url, final String message, final JsResult result) {
        return false;
    }

    /**
     * Example: progress 30 and then 80 reports (tabId, 30, 0) and then (tabId, 80, 30).
     */
    public void onProgressChanged(int progress) {
        this.webClientListener.onProgressChanged(tabId, progress, this.lastProgress);
        this.lastProgress = progress;
    }

    public void notifyPageStarted(String url, Bitmap favicon, boolean virtual) {
        // A new load clears both the error flag and the stopped flag before the listener hears
        // about it.
        this.setLastLoadWithError(false);
        this.loadStopped = false;
        this.url = url;
        this.webClientListener.onPageStarted(tabId, url);
    }

    public void onPageRedirected(String url) {
        this.url = url;
        this.webClientListener.onPageRedirected(tabId, url);
    }

    public void onUpdateVisitedHistory(String url) {
        this.url = url;
        this.webClientListener.onUpdateVisitedHistory(tabId, url);
    }

    /**
     * The callback method is called once this WebView has finished loading a
     * URL, title updated.
     *
     * @param url        loaded url
     */
    public void notifyPageFinished(String url, boolean virtual) {
        // Finishing a load hides the error view (when attached) and reports the title the WebView
        // holds at this point.
        this.setErrorSearchViewVisibility(false);
        this.postInvalidate();
        this.url = url;
        this.webClientListener.onPageFinished(tabId, url, getTitle());
    }

    /**
     * Hook for load errors reported on {@link android.os.Build.VERSION_CODES#M} and later API levels.
     *
     * @param errorInfo error information
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void onReceivedNewVersionError(ErrorInfoNewVersion errorInfo) {
        //no action
    }

    /**
     * Hook for load errors reported through the legacy error callback.
     *
     * @param errorInfo Error Information
     */
    public void onReceivedOldVersionError(ErrorInfoOldVersion errorInfo) {
        //no action
    }

    /**
     * Hook called with a resource request and the response received for it.
     *
     * @param request  {@link WebResourceRequest} that was sent
     * @param response {@link WebResourceResponse} that is received
     */
    public void onReceivedHttpError(WebResourceRequest request, WebResourceResponse response) {

    }

    public void onReceivedSslError(final WebView webView, final SslError error, final Action0 onProceedCallback, final Action0 onCancelCallback) {

    }

    /**
     * Handle resource permissions requests; the base implementation only logs them.
     *
     * @param request {@link PermissionRequest} The request contains all the information required
     *                in order to grant specific permissions.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onPermissionRequest(PermissionRequest request) {
        // request must not be null; getResources gives the requested resource identifiers, which
        // are joined with commas.
        Logger.debug(LoggerUtils.formatTabId(tabId) + "Webpage requests permissions:" +
            TextUtils.join(", ", request.getResources()));
    }

    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        Logger.debug(LoggerUtils.formatTabId(tabId) + "Webpage requests permissions: android.permission.ACCESS_FINE_LOCATION");
    }

    @Override
    public void stopLoading() {
        super.stopLoading();
        // The flag is set after super, and it stays true until the next loadUrl, reload, goBack,
        // goForward or page start clears it.
        this.loadStopped = true;
    }

    @Override
    public void reload() {
        // Example: if loadUrl("x") was called but the WebView still reports no URL, reload loads
        // "x" again through loadUrl, which also clears loadStopped.
        if (super.getUrl() == null) { // no url in the WebView yet, load the last known one
            this.loadUrl(this.url);
        } else {
            super.reload();
        }
        this.loadStopped = false;
    }

    @Override
    public String getUrl() {
        String currentUrl = super.getUrl();
        // Falls back to the stored url, which is "" before any page event or loadUrl.
        return currentUrl == null ? this.url : currentUrl;
    }

    @Override
    public void loadUrl(String url) {
        // The requested URL is recorded right away, so getUrl and reload have it even while the
        // WebView still reports null.
        super.loadUrl(url);
        this.url = url;
        this.loadStopped = false;
    }

    @Override
    public void goBack() {
        super.goBack();
        this.loadStopped = false;
    }

    @Override
    public void goForward() {
        super.goForward();
        this.loadStopped = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.attachedToWindow = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.attachedToWindow = false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The current vertical offset is passed first and the previous one second; horizontal
        // offsets are dropped, and super is not called.
        if (this.scrollListener != null) {
            this.scrollListener.call(t, oldt);
        }
    }

    @Override
    public void onPause() {
        // Exceptions from the platform onPause are logged rather than propagated to the caller.
        try {
            super.onPause();
        } catch (Exception e) {
            Logger.error(new LogException("We have trouble with webView onPause", e));
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // The scroll listener is cleared after destroy, so the view no longer references it.
        this.scrollListener = null;
    }

}
