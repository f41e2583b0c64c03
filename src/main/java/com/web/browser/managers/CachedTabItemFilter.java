/*
 * Predicate for Rx filter steps that looks up the item's tabId in the tabViewCache of the given
 * TabsManager. It is built only through create.
 */
package com.web.browser.managers;

import com.web.browser.ui.models.TabDataItem;

import rx.functions.Func1;

/**
 * True only when the item's tab has a cached view.
 */
public final class CachedTabItemFilter implements Func1<TabDataItem, Boolean> {
    private final TabsManager manager;

    private CachedTabItemFilter(TabsManager tabsManager) {
        this.manager = tabsManager;
    }

    public static Func1<TabDataItem, Boolean> create(TabsManager tabsManager) {
        return new CachedTabItemFilter(tabsManager);
    }

    @Override
    public final Boolean call(TabDataItem item) {
        // The cache is read at call time, so a tab removed after the filter was made no longer
        // passes.
        return this.manager.tabViewCache.get(item.tabId) != null;
    }
}
