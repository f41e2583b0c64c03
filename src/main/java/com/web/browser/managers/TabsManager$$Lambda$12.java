package com.web.browser.managers;

import com.web.browser.ui.widgets.Tab;

import rx.functions.Action1;

/**
 * Pauses the tab's WebView; the tab must be non-null, as TabsManager$$Lambda$11 ensures.
 */
public final class TabsManager$$Lambda$12 implements Action1 {
    private static final TabsManager$$Lambda$12 instance = new TabsManager$$Lambda$12();

    private TabsManager$$Lambda$12() {
    }

    public static Action1 get() {
        return instance;
    }

    @Override
    public final void call(Object obj) {
        ((Tab) obj).pauseWebView();
    }
}
