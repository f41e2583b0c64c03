/*
 * A visited page offered as an address bar suggestion: unlike HistoryItem it carries a URL, and it
 * shows that URL as display text and toString, while getTitle returns the page title. A selection
 * is tracked as a URL suggestion.
 */
package com.web.browser.ui.models;

import com.web.browser.managers.Analytics;
import com.web.browser.utils.AnalyticsEventKey;
import com.web.browser.utils.AnalyticsEventValue;

public class UrlHistoryItem implements SearchItem {
    public String title;
    public String url;
    public long visitTime;
    private long rowId;

    public UrlHistoryItem(String title, String url, long visitTime) {
        this.title = title;
        this.url = url;
        this.visitTime = visitTime;
    }

    /**
     * Only this constructor sets rowId; the other leaves it at 0.
     */
    public UrlHistoryItem(long rowId, String title, String url, long visitTime) {
        this.rowId = rowId;
        this.title = title;
        this.url = url;
        this.visitTime = visitTime;
    }

    @Override
    final public String getTitle() {
        return title;
    }

    @Override
    final public String getUrl() {
        return url;
    }

    @Override
    final public String getDisplayText() {
        return url;
    }

    @Override
    final public void trackSelection(Analytics analytics) {
        analytics.trackEvent(AnalyticsEventKey.ADDRESSBAR, AnalyticsEventValue.ADDR_SUGGEST_URL);
    }

    @Override
    public String toString() {
        return url;
    }

    @Override
    final public String getSourceName() {
        return "url history";
    }
}
