/*
 * Reloads the manager's current tab, if any, then reports a screenshot change for the current
 * item's id so the tabs listener refreshes that thumbnail.
 */
package com.web.browser.managers;

import com.web.browser.components.WebClientListener;

import rx.functions.Action0;

public final class ReloadCurrentTabAction implements Action0 {
    private final TabsManager manager;

    private ReloadCurrentTabAction(TabsManager tabsManager) {
        this.manager = tabsManager;
    }

    public static Action0 create(TabsManager tabsManager) {
        return new ReloadCurrentTabAction(tabsManager);
    }

    @Override
    public final void call() {
        if (manager.currentTab != null) {
            WebClientListener listener = manager.webClientListener;
            // Reads currentTabItem whenever currentTab is set, so both must be set together.
            long tabId = manager.currentTabItem.tabId;
            manager.currentTab.reload();
            listener.onScreenshotSaved(tabId);
        }
    }
}
