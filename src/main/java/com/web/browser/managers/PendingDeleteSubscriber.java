/*
 * The last step of schedulePendingDelete. Once the db row is gone, it drops the tab's cached view
 * and its entry in the manager's pending-delete map.
 */
package com.web.browser.managers;

import com.web.browser.ui.models.TabDataItem;
import com.web.browser.utils.LoggerUtils;
import com.web.browser.utils.SimpleSubscriber;

public class PendingDeleteSubscriber extends SimpleSubscriber<Integer> {
    final TabsManager manager;
    final TabDataItem tabItem;

    public PendingDeleteSubscriber(TabsManager manager, TabDataItem tabDataItem) {
        this.manager = manager;
        this.tabItem = tabDataItem;
    }

    @Override
    public void onNext(Integer deletedRows) {
        manager.tabViewCache.remove(tabItem.tabId);
        // The delayed delete has already run, so its entry is only removed, not unsubscribed.
        manager.subscriptions.remove(Long.valueOf(tabItem.tabId));
        Logger.debug(LoggerUtils.formatTabId(tabItem.tabId) + "Tab and favIcon are deleted from cache after delay", "TAB");
    }
}
