package com.web.browser.managers;

import com.web.browser.ui.models.TabDataItem;
import com.web.browser.ui.widgets.Tab;
import com.web.browser.utils.SimpleSubscriber;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Action2;

/**
 * Receives a url, saves the item with it, and makes the saved tab current only once the db has
 * returned an item with a real id.
 */
public final class SavePopupTabAction implements Action1 {
    private final TabsManager manager;
    private final TabDataItem item;
    private final Tab tab;
    private final Action2 action;

    private SavePopupTabAction(TabsManager tabsManager, TabDataItem tabDataItem, Tab tab, Action2 action2) {
        this.manager = tabsManager;
        this.item = tabDataItem;
        this.tab = tab;
        this.action = action2;
    }

    public static Action1 create(TabsManager tabsManager, TabDataItem tabDataItem, Tab tab, Action2 action2) {
        return new SavePopupTabAction(tabsManager, tabDataItem, tab, action2);
    }

    @Override
    public final void call(Object obj) {
        TabsManager tabsManager = this.manager;
        TabDataItem tabDataItem = this.item;
        Tab newTab = this.tab;
        Action2 action2 = this.action;
        String url = (String) obj;
        tabDataItem.updateUrl(url);
        // SavedTabItemFilter drops items still carrying tabId -1.
        Observable observable = tabsManager.dbStorage.saveTab(tabDataItem).observeOn(AndroidSchedulers.mainThread()).filter(SavedTabItemFilter.get());
        observable.subscribe(new SimpleSubscriber() {
            @Override
            public void onNext(Object o) {
                TabDataItem savedItem = (TabDataItem) o;
                tabsManager.currentTabItem = savedItem;
                tabsManager.currentTab = newTab;
                tabsManager.sessionManager.getSession().tabs.add(savedItem);
                // The id is known only after saving, so the tab takes it here. The tab is then
                // configured and cached under that same id.
                tabsManager.currentTab.tabId = savedItem.tabId;
                tabsManager.currentTab.configure(tabsManager.webClientListener);
                tabsManager.tabViewCache.put(savedItem.tabId, tabsManager.currentTab);
                tabsManager.currentTabItem = savedItem;
                action2.call(tabsManager.currentTabItem, tabsManager.currentTab);
            }
        });
    }
}
