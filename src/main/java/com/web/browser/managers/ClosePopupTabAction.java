/*
 * The finish action goBack passes when it selects a popup's opener. It closes the popup and calls
 * the wrapped action only after the popup's db row is deleted.
 */
package com.web.browser.managers;

import com.web.browser.ui.models.TabDataItem;
import com.web.browser.ui.widgets.Tab;

import rx.functions.Action2;

public final class ClosePopupTabAction implements Action2<TabDataItem, Tab> {
    private final TabsManager manager;
    private final long tabId;
    private final Action2<TabDataItem, Tab> action;

    private ClosePopupTabAction(TabsManager tabsManager, long tabId, Action2<TabDataItem, Tab> action2) {
        this.manager = tabsManager;
        this.tabId = tabId;
        this.action = action2;
    }

    public static Action2<TabDataItem, Tab> create(TabsManager tabsManager, long tabId, Action2<TabDataItem, Tab> action2) {
        return new ClosePopupTabAction(tabsManager, tabId, action2);
    }

    @Override
    public final void call(TabDataItem item, Tab tab) {
        // tabId is the popup's id captured at creation, not item.tabId, which belongs to the
        // opener just selected.
        this.manager.closeTab(this.tabId, () -> action.call(item, tab));
    }
}
