/*
 * A browser tab whose view is a CustomAdBlockWebView inflated from a layout and configured with a
 * listener. It re-checks the ad-block state of the current page when the tab is reloaded or
 * activated.
 */
package com.web.browser.ui.widgets;

import android.view.LayoutInflater;

import com.web.browser.App;
import com.web.browser.components.WebClientListener;
import com.web.browser.managers.AdBlocker;

import iron.web.jalepano.browser.R;

import javax.inject.Inject;

/**
 * Web browser page tab.
 */

public class Tab extends BaseTab<CustomAdBlockWebView> {

    @Inject
    protected AdBlocker adBlocker;

    public Tab() {
        // Field injection happens in the constructor, so adBlocker and the inherited injected
        // fields are set before createWebView runs.
        App.getInstance().appComponent.inject(this);
    }

    public final void createWebView(WebClientListener webClientListener) {
        this.webView = (CustomAdBlockWebView) LayoutInflater.from(tabListener.getActivityContext())
                .inflate(R.layout.webview_custom_view, null);
        this.configure(webClientListener);
    }

    @Override
    public final void onReload() {
        super.onReload();
        // Passes the reload on only for an attached view whose last load had ad blocking applied.
        if (this.webView.attachedToWindow && this.tabListener != null && this.webView.isAdBlockEnabled()) {
            this.webViewClient.onReload(this.tabListener, this.analytics);
        }
    }

    @Override
    public final void onActivated() {
        super.onActivated();
        // If the view has seen a page and its stored ad-block state differs from what the blocker
        // now says for the current URL, the page is reloaded so the new state applies. For
        // example, a stored true with the URL now allowed leads to a reload.
        if (this.webView.getAdBlockEnable() != null &&
                this.webView.isAdBlockEnabled() != this.adBlocker.isUrlBlocked(this.getCurrentUrl())) {
            this.webView.reload();
        }
    }
}
