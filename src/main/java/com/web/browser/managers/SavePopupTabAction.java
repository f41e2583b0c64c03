/*
 * Saves a popup's tab item with the given url. When the db returns it with an id, it makes the
 * saved item the manager's current item and the given tab its current tab. The tab takes the saved
 * id, is configured with the shared web client listener, and is cached before the action receives
 * both. newPopupTab calls this at once with an empty url and returns the tab without waiting for
 * the save.
 */
package com.web.browser.managers;

import com.web.browser.ui.models.TabDataItem;
import com.web.browser.ui.widgets.Tab;
import com.web.browser.utils.SimpleSubscriber;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Action2;

public final class SavePopupTabAction implements Action1<String> {
    private final TabsManager manager;
    private final TabDataItem item;
    private final Tab tab;
    private final Action2<TabDataItem, Tab> action;

    private SavePopupTabAction(TabsManager tabsManager, TabDataItem tabDataItem, Tab tab, Action2<TabDataItem, Tab> action2) {
        this.manager = tabsManager;
        this.item = tabDataItem;
        this.tab = tab;
        this.action = action2;
    }

    public static Action1<String> create(TabsManager tabsManager, TabDataItem tabDataItem, Tab tab, Action2<TabDataItem, Tab> action2) {
        return new SavePopupTabAction(tabsManager, tabDataItem, tab, action2);
    }

    @Override
    public final void call(String url) {
        // The url is set before saving so the stored row holds it.
        item.updateUrl(url);
        // SavedTabItemFilter drops items still carrying tabId -1.
        Observable<TabDataItem> observable = manager.dbStorage.saveTab(item).observeOn(AndroidSchedulers.mainThread()).filter(SavedTabItemFilter.get());
        observable.subscribe(new SimpleSubscriber<TabDataItem>() {
            @Override
            public void onNext(TabDataItem savedItem) {
                manager.currentTabItem = savedItem;
                manager.currentTab = tab;
                manager.sessionManager.getSession().tabs.add(savedItem);
                // The popup tab has had no id until now; taking the saved id keeps tab.tabId and
                // its cache key equal.
                manager.currentTab.tabId = savedItem.tabId;
                manager.currentTab.configure(manager.webClientListener);
                manager.tabViewCache.put(savedItem.tabId, manager.currentTab);
                manager.currentTabItem = savedItem;
                action.call(manager.currentTabItem, manager.currentTab);
            }
        });
    }
}
