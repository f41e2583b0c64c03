/*
 * Mutable holder for a saved browsing session, made of public fields: its id, time, tab list,
 * selected tab index and page load counters.
 */
package com.web.browser.ui.models;

import java.util.ArrayList;
import java.util.List;

public class Session {
    public long id;
    public long time;
    public int scrollPosition;
    public List<TabDataItem> tabs;
    public int selectedIndex;
    public int failedPageCount;
    public int loadedPageCount;

    /**
     * Starts with an empty mutable tab list and id 0.
     */
    public Session(long time) {
        this.time = time;
        this.tabs = new ArrayList<>();
    }

    /**
     * Keeps the given list object itself rather than copying it.
     */
    public Session(long id, List<TabDataItem> tabs, long time) {
        this.id = id;
        this.tabs = tabs;
        this.time = time;
    }
}
