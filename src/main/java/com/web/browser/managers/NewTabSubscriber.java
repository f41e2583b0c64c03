/*
 * Handles the db's saved copy of a new tab item. It builds a Tab with a WebView, loads the
 * parser's url, and adds the item to the session list and the tab to the view cache. It then makes
 * both the manager's current tab and item and calls the action with them. Errors are only logged.
 */
package com.web.browser.managers;

import com.web.browser.components.UrlParser;
import com.web.browser.ui.models.TabDataItem;
import com.web.browser.ui.widgets.Tab;
import com.web.browser.utils.LoggerUtils;
import com.web.browser.utils.SimpleSubscriber;

import rx.functions.Action2;

public class NewTabSubscriber extends SimpleSubscriber<TabDataItem> {
    final TabsManager manager;
    final UrlParser parser;
    final Action2<TabDataItem, Tab> action;
    /**
     * The item handed to newTab before saving; only onError reads it, to tag the log with its id.
     */
    final TabDataItem tabItem;

    public NewTabSubscriber(TabsManager manager, UrlParser urlParser, Action2<TabDataItem, Tab> action, TabDataItem item) {
        this.manager = manager;
        this.parser = urlParser;
        this.action = action;
        this.tabItem = item;
    }

    @Override
    public void onNext(TabDataItem item) {
        Logger.debug(LoggerUtils.formatTabId(item.tabId) + "Create new tab, url:" + item.urlParser.displayUrl, "TAB");
        manager.currentTab = new Tab();
        manager.currentTab.tabId = item.tabId;
        manager.currentTab.setTabListener(manager.tabListener);
        manager.currentTab.createWebView(manager.webClientListener);
        // Loads the parser given at construction; item.urlParser is only logged.
        manager.currentTab.loadUrlFromParser(parser);
        manager.sessionManager.getSession().tabs.add(item);
        manager.tabViewCache.put(item.tabId, manager.currentTab);
        manager.currentTabItem = item;
        action.call(manager.currentTabItem, manager.currentTab);
    }

    @Override
    public void onError(Throwable throwable) {
        Logger.error(new LogException(LoggerUtils.formatTabId(tabItem.tabId) + "Error create new tab", throwable), "TAB");
    }
}
