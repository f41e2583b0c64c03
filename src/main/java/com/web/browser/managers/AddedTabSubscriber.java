/*
 * Builds a tab with a WebView for each item the db emits and loads the parser's url into it. The
 * item goes into the session list and the tab into the view cache under the item's id. Only then
 * is the action called with both. Errors are only logged.
 */
package com.web.browser.managers;

import com.web.browser.components.UrlParser;
import com.web.browser.ui.models.TabDataItem;
import com.web.browser.ui.widgets.Tab;
import com.web.browser.utils.LoggerUtils;
import com.web.browser.utils.SimpleSubscriber;

import rx.functions.Action2;

/**
 * Like NewTabSubscriber, but the tab is only added and cached; currentTab and currentTabItem are left
 * unchanged.
 */
public class AddedTabSubscriber extends SimpleSubscriber<TabDataItem> {
    final TabsManager manager;
    final UrlParser parser;
    final Action2<TabDataItem, Tab> action;

    public AddedTabSubscriber(TabsManager manager, UrlParser urlParser, Action2<TabDataItem, Tab> action) {
        this.manager = manager;
        this.parser = urlParser;
        this.action = action;
    }

    @Override
    public void onNext(TabDataItem item) {
        Tab tab = new Tab();
        tab.tabId = item.tabId;
        tab.setTabListener(manager.tabListener);
        tab.createWebView(manager.webClientListener);
        // The url comes from the parser given at construction; item.urlParser is only used for the
        // log line.
        tab.loadUrlFromParser(parser);
        manager.sessionManager.getSession().tabs.add(item);
        manager.tabViewCache.put(item.tabId, tab);
        action.call(item, tab);
        Logger.debug(LoggerUtils.formatTabId(item.tabId) + "New tab is added, url: " + item.urlParser.displayUrl, "TAB");
    }

    @Override
    public void onError(Throwable throwable) {
        Logger.error(new LogException("Error of add new tab", throwable), "TAB");
    }
}
