package com.web.browser.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.web.browser.App;
import com.web.browser.managers.AdBlocker;

import javax.inject.Inject;

/**
 * A custom web view that uses Ad block service.
 */

public class CustomAdBlockWebView extends CustomHistoryWebView {

    @Inject
    protected AdBlocker adBlocker;

    /**
     * Whether the ad blocker applies to the current page;
     * null until a page load has started.
     */

    private Boolean adBlockEnable;

    public CustomAdBlockWebView(Context context) {
        super(context);
    }

    public CustomAdBlockWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomAdBlockWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs from the base constructor, before this class's field initializers, so adBlocker must
     * keep no initializer or it would overwrite the injected value.
     */
    @Override
    protected final void inject() {
        App.getInstance().appComponent.inject(this);
    }

    // True when ad blocking applied to the last page load.
    public final boolean isAdBlockEnabled() {
        // Null, meaning no page load has started yet, counts as not blocking.
        return adBlockEnable != null && adBlockEnable;
    }

    public Boolean getAdBlockEnable() {
        return adBlockEnable;
    }

    @Override
    public final void notifyPageStarted(String url, Bitmap favicon, boolean virtual) {
        super.notifyPageStarted(url, favicon, virtual);
        // Decided from the start URL, then decided again on finish because redirects can change
        // the URL.
        adBlockEnable = adBlocker.isUrlBlocked(url);
    }

    @Override
    public final void onPageRedirected(String url) {
        super.onPageRedirected(url);
    }

    @Override
    public final void notifyPageFinished(String url, boolean virtual) {
        super.notifyPageFinished(url, virtual);
        adBlockEnable = adBlocker.isUrlBlocked(url);
    }
}
