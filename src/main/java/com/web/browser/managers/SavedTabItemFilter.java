/*
 * Passes a tab item only when its tabId is not -1; newTab and SavePopupTabAction apply it to the
 * item the db save emits.
 */
package com.web.browser.managers;

import com.web.browser.ui.models.TabDataItem;

import rx.functions.Func1;

public final class SavedTabItemFilter implements Func1<TabDataItem, Boolean> {
    private static final SavedTabItemFilter instance = new SavedTabItemFilter();

    private SavedTabItemFilter() {
    }

    public static Func1<TabDataItem, Boolean> get() {
        return instance;
    }

    @Override
    public final Boolean call(TabDataItem item) {
        return item.tabId != -1L;
    }
}
