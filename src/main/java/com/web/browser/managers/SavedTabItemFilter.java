package com.web.browser.managers;

import com.web.browser.ui.models.TabDataItem;

import rx.functions.Func1;

/**
 * Passes only items whose tabId is not -1, the same check activateTab makes.
 */
public final class SavedTabItemFilter implements Func1 {
    private static final SavedTabItemFilter instance = new SavedTabItemFilter();

    private SavedTabItemFilter() {
    }

    public static Func1 get() {
        return instance;
    }

    @Override
    public final Object call(Object obj) {
        return ((TabDataItem) obj).tabId != -1L;
    }
}
