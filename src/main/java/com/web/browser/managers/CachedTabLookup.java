/*
 * Maps a tab item to the view cached under its id. The result is null when no view is built for
 * it, or when clear has evicted it, so NonNullTabFilter screens the result.
 */
package com.web.browser.managers;

import com.web.browser.ui.models.TabDataItem;
import com.web.browser.ui.widgets.Tab;

import rx.functions.Func1;

public final class CachedTabLookup implements Func1<TabDataItem, Tab> {
    private final TabsManager manager;

    private CachedTabLookup(TabsManager tabsManager) {
        this.manager = tabsManager;
    }

    public static Func1<TabDataItem, Tab> create(TabsManager tabsManager) {
        return new CachedTabLookup(tabsManager);
    }

    @Override
    public final Tab call(TabDataItem item) {
        return this.manager.tabViewCache.get(item.tabId);
    }
}
