/*
 * Keeps up to ten Tab objects keyed by tab id in an LRU cache, and calls pauseWebView() and
 * release() on each tab that leaves the cache, whether by eviction, removal or replacement.
 */
package com.web.browser.managers;

import android.util.LruCache;

import com.web.browser.ui.widgets.Tab;

public class TabViewCacheManager extends LruCache<Long, Tab> {

    public TabViewCacheManager() {
        super(10);
    }

    @Override
    protected void entryRemoved(boolean evicted, Long key, Tab oldValue, Tab newValue) {
        super.entryRemoved(evicted, key, oldValue, newValue);

        Logger.debug("Remove Tab from LRU cache tab title:" + oldValue.getTitle() + " tabId:" + oldValue.tabId, "TAB", Logger.Level.DETAILS);

        oldValue.pauseWebView();
        oldValue.release();
    }

}
