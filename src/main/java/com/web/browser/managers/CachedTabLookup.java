package com.web.browser.managers;

import com.web.browser.ui.models.TabDataItem;

import rx.functions.Func1;

/**
 * Maps an item to its cached tab, or to null when none is cached.
 */
public final class CachedTabLookup implements Func1 {
    private final TabsManager manager;

    private CachedTabLookup(TabsManager tabsManager) {
        this.manager = tabsManager;
    }

    public static Func1 create(TabsManager tabsManager) {
        return new CachedTabLookup(tabsManager);
    }

    @Override
    public final Object call(Object obj) {
        return this.manager.tabViewCache.get(((TabDataItem) obj).tabId);
    }
}
