/*
 * Writes one cached tab's WebView state to its file and emits whether the write succeeded. The
 * state is captured into a Bundle on the calling thread, then marshalled and written by
 * TabsManager.saveTabState on the io scheduler. flush applies this through flatMap to each item
 * CachedTabItemFilter passes. Errors are logged and still passed on.
 */
package com.web.browser.managers;

import android.os.Bundle;

import com.web.browser.ui.models.TabDataItem;
import com.web.browser.ui.widgets.Tab;
import com.web.browser.utils.FileUtils;
import com.web.browser.utils.LoggerUtils;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The item's tab must be cached, as CachedTabItemFilter checks; a missing tab makes tab.tabId
 * throw.
 */
public final class SaveCachedTabState implements Func1<TabDataItem, Observable<Boolean>> {
    private final TabsManager manager;

    private SaveCachedTabState(TabsManager tabsManager) {
        this.manager = tabsManager;
    }

    public static Func1<TabDataItem, Observable<Boolean>> create(TabsManager tabsManager) {
        return new SaveCachedTabState(tabsManager);
    }

    @Override
    public final Observable<Boolean> call(TabDataItem item) {
        // Saves the state of the cached tab to its file
        Tab tab = this.manager.tabViewCache.get(item.tabId);
        // The key comes from the tab's id, which equals the item's id because tabs are cached
        // under their own id.
        String key = FileUtils.buildWebViewKey(tab.tabId);
        // saveState runs when just is built, before subscribeOn takes effect, so the WebView is
        // read on the caller's thread; only the file write moves to io.
        return Observable.just(tab.saveState(new Bundle()))
                         .map((Bundle bundle) -> TabsManager.saveTabState(key, tab, bundle))
                         .subscribeOn(Schedulers.io())
                         .doOnError((Throwable e) -> Logger.error(new LogException(LoggerUtils.formatTabId(tab.tabId) + "Error save tabs to file", e), "TAB"));
    }
}
