/*
 * Lists the event values passed to Analytics together with event keys, grouped by area of the app.
 * Each constant carries a weight, which is 1 by default or the number given in parentheses. So
 * UPDATE_V, PAGE_LOADED, LINK_OPEN and the other entries written with (2) have weight 2, and every
 * other entry has weight 1.
 */
package com.web.browser.utils;

public enum AnalyticsEventValue {

    //APP LIFECYCLE

    //Install and update
    INSTALL_FRESH,
    REFERRER_,
    /**
     * AnalyticsUtils uses this value with trackEventWithSuffix, where the suffix is either the
     * previously tracked version string or "2.x".
     */
    UPDATE_V(2),
    UPDATE_NOT_NOW,
    UPDATE_APPROVE,
    UPDATE_DISMISS,
    ADBLOCK_MULTI_REFRESH,

    //AdBlock
    ADBLOCK_FORCE_ON,
    ADBLOCK_MENU_ON,
    ADBLOCK_MENU_OFF,
    ADBLOCK_DIALOG_OFF,
    ADBLOCKUPDATE_,
    ADBLOCK_UPDATE_FAILED_,
    ADBLOCK_MENU_OFF_SITE,
    ADBLOCK_MENU_ON_SITE,
    ADBLOCK_CANCELLED,

    // HOME
    HOME_EDIT_ENTER,
    HOME_EDIT_DELETE,
    HOME_OPEN,
    CLOSE_ALL,

    // TABS
    NEW_TAB_EXTERNAL(2),
    NEW_TAB_FLOAT,
    NEW_TAB_PLUS,
    NEW_TAB_MENU_TABS,
    NEW_TAB_MENU_PAGE,
    TABS_MENU_BOOKMARKS,
    TABS_MENU_REPORT,
    TABS_MENU_ABOUT,
    TAB_REMOVED_X,
    TAB_REMOVED_SLIDE,


    //MAIN_MENU
    REQUEST_DESKTOP,
    CLEAR_HISTORY_MENU,
    NAVIGATE_BACK_MENU,
    NAVIGATE_FORW_MENU,
    SHARE_MAIN_MENU,
    FIND_INPAGE_MENU,
    ABOUT,
    MAIN_MENU_BOOKMARKS,
    MAIN_MENU_REPORT,
    MAIN_MENU_BOOK_ADD,
    MAIN_MENU_BOOK_DEL,
    REQUEST_DESKTOP_ON,
    REQUEST_DESKTOP_OFF,
    MAIN_MENU_REFRESH,
    MAIN_MENU_SET_AS_DEFAULT,


    // SESSION
    SESSION_RESTORE_DIALOG,
    SESSION_RESTORE_MENU,

    //RC
    REMOTE_CONFIG_LOADED(2),
    REMOTE_CONFIG_FAILED,

    // BOOKMARKS
    BOOK_MENU_OPEN,
    BOOK_MENU_DELETE,
    BOOK_MENU_COPY,
    BOOK_LONG_PRESS,
    BOOK_RESTORE,

    //APP CONTENT

    // SEARCH
    SEARCH_FAILED,
    SEARCH_JS_FAILED,
    SEARCH_SUCCESS,
    SEARCH_CERT_FAILED,
    SEARCH_NM_FAILED,
    SEARCH_NM_SUCCESS,

    // IMAGES
    IMAGE_MENU_SAVE,
    IMAGE_DWNLD,
    IMAGE_DWNLD_BASE64,
    IMAGE_DWNLD_OPEN,

    // LINKS
    LINK_MENU_COPY_IMAGE,
    LINK_MENU_SHARE,
    LINK_MENU_OPEN_ANOTHER_APP,
    LINK_MENU_OPEN,
    LINK_MENU_OPEN_NEW,
    LINK_MENU_COPY,
    LINK_OPEN(2),

    // OTHER DOWNLOAD
    FILE_DWNLD,
    FILE_DWNLD_OPEN,

    // CONTENT
    PAGE_LOADED(2),
    PAGE_FAILED(2),
    NAVIGATE_BACK_SYS(2),

    // UPLOAD
    FILE_UPLOAD,
    FILE_UPLOAD_NO_PICKER,
    FILE_UPLOAD_OK,

    // VIDEO
    VIDEO_FULL_SCREEN(2),
    VIDEO_PLAY,

    //EXTERNAL APPS
    EXTERNAL_APP_UNKN,
    EXTERNAL_APP,

    // ADDRESS BAR
    ADDR_SUGGEST_ARROW,
    ADDR_SUGGEST_URL(2),
    ADDR_SUGGEST_SEARCH(2),
    ADDR_SUGGEST_FEED(2),
    ADDR_OPEN_URL(2),
    ADDR_STOP_LOAD(2),
    ADDR_REFRESH(2),
    ADDR_MENU_PASTE_GO,
    ADDR_MENU_PASTE,
    ADDR_MENU_COPY,

    /**
     * APP_LAUNCH through APP_SET_AS_DEFAULT_ALWAYS follow the address bar group without a section
     * comment of their own.
     */
    APP_LAUNCH,
    APP_REFOCUS(2),
    APP_SET_AS_DEFAULT_ONCE,
    APP_SET_AS_DEFAULT_ALWAYS,

    // REPORTS
    REPORT_SENT,
    REPORT_FAILED,

    // SETTINGS
    SETT_LANG_,
    SETT_TABS_ORDER_,
    SETT_FULL_SCREEN_,
    SETT_SESSION_LIFETIME_,
    SETT_SEARCH_PRVD_,
    SETT_SEARCH_SUGG_,
    SETT_SEARCH_HIST_,
    SETT_COOKIES_,
    SETT_NO_HIST_,
    SETT_CLEAR_HISTORY,
    SETT_ADBLOCK_,
    SETT_ADBLOCK_WIFI_,
    SETT_ADBLOCK_NOTIFY_UPDATE_,
    SETT_SET_AS_DEFAULT,
    /**
     * The semicolon after the last constant is required because the enum declares constructors and
     * a field after its constants.
     */
    SETT_ABOUT;

    /**
     * Constants declared without an argument use this constructor and get weight 1.
     */
    private AnalyticsEventValue() {
        this.weight = 1;
    }

    private AnalyticsEventValue(int weight) {
        this.weight = weight;
    }

    /**
     * Final and set exactly once per constant by one of the two constructors. The enum only stores
     * it and leaves reading it to callers.
     */
    public final int weight;
}
