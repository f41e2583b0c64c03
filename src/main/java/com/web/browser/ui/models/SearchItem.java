/*
 * Common view of an address bar suggestion: its title, URL, display text, selection tracking and
 * source label.
 */
package com.web.browser.ui.models;

import com.web.browser.managers.Analytics;

public interface SearchItem {

    String getTitle();

    String getUrl();

    String getDisplayText();

    void trackSelection(Analytics analytics);

    String getSourceName();
}
