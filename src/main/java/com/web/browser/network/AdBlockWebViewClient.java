/*
 * WebView client that answers ad requests with an empty body and counts rapid page reloads. Both
 * shouldInterceptRequest overloads go through blockAdRequest. A null result there means the
 * request is not blocked, so the superclass handles it. onReload keeps lastRefreshTime and
 * refreshCount across calls. On the third reload inside a 30-second window it tracks an analytics
 * event and offers a dialog to turn off ad blocking.
 */
package com.web.browser.network;

import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.web.browser.components.CustomWebViewClient;
import com.web.browser.managers.AdBlocker;
import com.web.browser.managers.Analytics;
import com.web.browser.managers.DialogManagerWithAdBlock;
import com.web.browser.managers.Logger;
import com.web.browser.ui.widgets.CustomAdBlockWebView;
import com.web.browser.ui.widgets.TabListener;
import com.web.browser.utils.AnalyticsEventKey;
import com.web.browser.utils.AnalyticsEventValue;
import com.web.browser.utils.UrlUtils;

import java.io.ByteArrayInputStream;

public class AdBlockWebViewClient extends CustomWebViewClient {

    private AdBlocker adBlocker;
    private DialogManagerWithAdBlock dialogManager;
    private long lastRefreshTime;
    private short refreshCount;

    public AdBlockWebViewClient(final AdBlocker adBlocker, final DialogManagerWithAdBlock dialogManager) {
        this.adBlocker = adBlocker;
        this.dialogManager = dialogManager;
    }

    private WebResourceResponse blockAdRequest(WebView view, String url) {
        final boolean isAd;
        // The view must be a CustomAdBlockWebView; blocking also needs ad blocking enabled on that
        // view and adBlocker matching the URL.
        isAd = ((CustomAdBlockWebView) view).isAdBlockEnabled() && adBlocker.isAdHost(url);

        WebResourceResponse response = null;
        if (isAd) {
            Logger.info("Blocked AD url: " + UrlUtils.toDisplayUrl(url), "AD_BLOCK");
            // An empty text/plain body stands in for the ad, so the page gets a response but no
            // content.
            response = new WebResourceResponse("text/plain", "UTF-8", new ByteArrayInputStream("".getBytes()));
        }
        return response;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse response = null;
        // The URL is read from the request only on Lollipop or later; otherwise the superclass
        // decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            response = blockAdRequest(view, request.getUrl().toString());
        }
        return response != null ? response : super.shouldInterceptRequest(view, request);
    }

    @Deprecated
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        final WebResourceResponse response = blockAdRequest(view, url);
        return response != null ? response : super.shouldInterceptRequest(view, url);
    }

    @Override
    public final void onReload(TabListener tabListener, Analytics analytics) {
        boolean showDialog = false;
        // The window starts at lastRefreshTime and is not moved by later reloads inside it.
        // Reloads at 0 s, 10 s and 20 s push the count to 1 and then 2, and the third shows the
        // dialog. Reloads at 0 s, 10 s and 35 s restart the window at 35 s with a count of 1.
        long now = System.currentTimeMillis();
        if (lastRefreshTime == 0) lastRefreshTime = now;
        if (now < lastRefreshTime + 30000) {
            if (refreshCount < 2) {
                // Do nothing. Just add counter.
                refreshCount++;
                Logger.debug("Inc refresh page counter: " + refreshCount);
            } else {
                // Show dialog and reset counter to 0;
                showDialog = true;
                // Both fields are reset to 0, so the next reload starts a new window as if it were
                // the first.
                lastRefreshTime = 0;
                refreshCount = 0;
            }
        } else {
            lastRefreshTime = now;
            refreshCount = 1;
        }
        if (showDialog) {
            analytics.trackEvent(AnalyticsEventKey.ADBLOCK, AnalyticsEventValue.ADBLOCK_MULTI_REFRESH);
            tabListener.showDialog(DialogManagerWithAdBlock.createAdBlockerDisableDialog(tabListener.getActivityContext()));
        }
    }


}
