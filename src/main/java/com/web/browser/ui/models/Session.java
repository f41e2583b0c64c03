package com.web.browser.ui.models;

import java.util.ArrayList;
import java.util.List;

public class Session {
    public long sessionId;
    public long createdTime;
    public int scrollPosition;
    public List<TabDataItem> tabs;
    public int selectedIndex;

    /**
     * Starts with an empty mutable tab list and sessionId 0.
     */
    public Session(long createdTime) {
        this.createdTime = createdTime;
        this.tabs = new ArrayList<>();
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show up here.
     */
    public Session(long sessionId, List<TabDataItem> tabs, long createdTime) {
        this.sessionId = sessionId;
        this.tabs = tabs;
        this.createdTime = createdTime;
    }
}
