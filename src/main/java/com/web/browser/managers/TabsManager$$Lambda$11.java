package com.web.browser.managers;

import com.web.browser.ui.widgets.Tab;

import rx.functions.Func1;

/**
 * True only for a non-null tab; pairs with TabsManager$$Lambda$10, whose result may be null.
 */
public final class TabsManager$$Lambda$11 implements Func1 {
    private static final TabsManager$$Lambda$11 instance = new TabsManager$$Lambda$11();

    private TabsManager$$Lambda$11() {
    }

    public static Func1 get() {
        return instance;
    }

    @Override
    public final Object call(Object obj) {
        Tab tab = (Tab) obj;
        return tab != null;
    }
}
