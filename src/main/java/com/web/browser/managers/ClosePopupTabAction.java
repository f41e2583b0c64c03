package com.web.browser.managers;

import com.web.browser.ui.models.TabDataItem;
import com.web.browser.ui.widgets.Tab;

import rx.functions.Action2;

/**
 * Closes the captured tab id, then forwards the item and tab it was called with, after the db
 * deletion has finished.
 */
public final class ClosePopupTabAction implements Action2 {
    private final TabsManager manager;
    private final long tabId;
    private final Action2 action;

    private ClosePopupTabAction(TabsManager tabsManager, long j, Action2 action2) {
        this.manager = tabsManager;
        this.tabId = j;
        this.action = action2;
    }

    public static Action2 create(TabsManager tabsManager, long j, Action2 action2) {
        return new ClosePopupTabAction(tabsManager, j, action2);
    }

    @Override
    public final void call(Object obj, Object obj2) {
        TabDataItem item = (TabDataItem) obj;
        Tab tab = (Tab) obj2;
        this.manager.closeTab(this.tabId, () -> action.call(item, tab));
    }
}
