package com.web.browser.managers;

import com.web.browser.ui.widgets.Tab;

import rx.functions.Func1;

/**
 * True only for a non-null tab; pairs with CachedTabLookup, whose result may be null.
 */
public final class NonNullTabFilter implements Func1<Tab, Boolean> {
    private static final NonNullTabFilter instance = new NonNullTabFilter();

    private NonNullTabFilter() {
    }

    public static Func1<Tab, Boolean> get() {
        return instance;
    }

    @Override
    public final Boolean call(Tab tab) {
        return tab != null;
    }
}
