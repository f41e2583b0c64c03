package com.web.browser.managers;

import com.web.browser.ui.widgets.Tab;

import rx.functions.Action1;

/**
 * Pauses the tab's WebView; the tab must be non-null, as NonNullTabFilter ensures.
 */
public final class PauseTabAction implements Action1<Tab> {
    private static final PauseTabAction instance = new PauseTabAction();

    private PauseTabAction() {
    }

    public static Action1<Tab> get() {
        return instance;
    }

    @Override
    public final void call(Tab tab) {
        tab.pauseWebView();
    }
}
