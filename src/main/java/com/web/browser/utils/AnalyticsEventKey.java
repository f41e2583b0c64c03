package com.web.browser.utils;

/**
 * Analytics event categories; the name in lower case is the category sent.
 */
public enum AnalyticsEventKey {
    ADBLOCK,
    ADDRESSBAR,
    APP_LAUNCH,
    BOOKMARKS,
    CONTENT,
    HISTORY,
    HOMEPAGE,
    INSTALL,
    MAIN_MENU,
    MISC,
    REPORT,
    SEARCH,
    SETTINGS,
    TABS,
    UPDATE_DIALOG
}
