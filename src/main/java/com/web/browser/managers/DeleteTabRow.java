/*
 * Rx mapping step that turns an item into the DBStorage deletion of its tab row, using the
 * dbStorage reached through the given TabsManager.
 */
package com.web.browser.managers;

import com.web.browser.ui.models.TabDataItem;

import rx.Observable;
import rx.functions.Func1;

/**
 * Maps an item to the db deletion for its tab id.
 */
public final class DeleteTabRow implements Func1<TabDataItem, Observable<Integer>> {
    private final TabsManager manager;

    private DeleteTabRow(TabsManager tabsManager) {
        this.manager = tabsManager;
    }

    public static Func1<TabDataItem, Observable<Integer>> create(TabsManager tabsManager) {
        return new DeleteTabRow(tabsManager);
    }

    @Override
    public final Observable<Integer> call(TabDataItem item) {
        // The storage observable is returned unchanged, and no scheduler is set here.
        return this.manager.dbStorage.deleteTab(item.tabId);
    }
}
