package com.web.browser.managers;

import com.web.browser.ui.models.TabDataItem;

import rx.functions.Func1;

/**
 * Maps an item to the db deletion for its tab id.
 */
public final class DeleteTabRow implements Func1 {
    private final TabsManager manager;

    private DeleteTabRow(TabsManager tabsManager) {
        this.manager = tabsManager;
    }

    public static Func1 create(TabsManager tabsManager) {
        return new DeleteTabRow(tabsManager);
    }

    @Override
    public final Object call(Object obj) {
        return this.manager.dbStorage.deleteTab(((TabDataItem) obj).tabId);
    }
}
