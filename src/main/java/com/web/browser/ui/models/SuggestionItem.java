/*
 * A text suggestion from the search feed for the address bar: the same text serves as title,
 * display text and toString, there is no URL, and a selection is tracked as a feed suggestion.
 */
package com.web.browser.ui.models;

import com.web.browser.managers.Analytics;
import com.web.browser.utils.AnalyticsEventKey;
import com.web.browser.utils.AnalyticsEventValue;

public class SuggestionItem implements SearchItem {

    private String text;

    public SuggestionItem(String text) {
        this.text = text;
    }

    @Override
    final public String getTitle() {
        return text;
    }

    @Override
    final public String getUrl() {
        return null;
    }

    @Override
    final public String getDisplayText() {
        return text;
    }

    @Override
    final public void trackSelection(Analytics analytics) {
        analytics.trackEvent(AnalyticsEventKey.ADDRESSBAR, AnalyticsEventValue.ADDR_SUGGEST_FEED);
    }

    @Override
    public String toString() {
        return text;
    }

    @Override
    final public String getSourceName() {
        return "search feed";
    }
}
