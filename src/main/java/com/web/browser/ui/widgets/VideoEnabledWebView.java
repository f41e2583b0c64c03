package com.web.browser.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

/**
 * Keeps the per-load aborted flag, passes progress on to the onProgress hook, and detaches the
 * clients before the view is destroyed.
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
    public final void onProgressChanged(int progress) {
        super.onProgressChanged(progress);
        onProgress(progress);
    }

    public void onProgress(int progress) {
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
