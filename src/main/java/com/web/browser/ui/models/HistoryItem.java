/*
 * A past search query offered as an address bar suggestion: its title serves as title, display
 * text and toString, it has no URL, and a selection is reported to analytics as a search-history
 * pick.
 */
package com.web.browser.ui.models;

import com.web.browser.managers.Analytics;
import com.web.browser.utils.AnalyticsEventKey;
import com.web.browser.utils.AnalyticsEventValue;

public class HistoryItem implements SearchItem {

    public String title;
    public long visitTime;
    private long rowId;

    public HistoryItem(String title, long visitTime) {
        this.title = title;
        this.visitTime = visitTime;
    }

    /**
     * rowId is set only here; the two-argument constructor leaves it at 0.
     */
    public HistoryItem(long rowId, String title, long visitTime) {
        this.rowId = rowId;
        this.title = title;
        this.visitTime = visitTime;
    }

    @Override
    final public String getTitle() {
        return title;
    }

    @Override
    final public String getUrl() {
        return null;
    }

    @Override
    final public String getDisplayText() {
        return title;
    }

    @Override
    final public void trackSelection(Analytics analytics) {
        analytics.trackEvent(AnalyticsEventKey.ADDRESSBAR, AnalyticsEventValue.ADDR_SUGGEST_SEARCH);
    }

    @Override
    public String toString() {
        return title;
    }

    @Override
    final public String getSourceName() {
        return "search history";
    }
}
