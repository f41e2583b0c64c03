package com.web.browser.managers;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.web.browser.ui.activity.BookmarksActivity;
import com.web.browser.ui.activity.ReportActivity;
import com.web.browser.ui.activity.SettingsActivity;
import com.web.browser.ui.activity.TabsActivity;

/**
 * Opens the app's other screens. Results come back with request codes 222 (tabs), 224
 * (bookmarks) and 226 (settings).
 */
public class ActivityMediator {

    /**
     * "tab_data_items" is 1 when the overview is opened with no tab on screen.
     */
    public static void openTabsOverview(Activity activity, boolean isIdle) {
        Intent intent = new Intent(activity, TabsActivity.class);
        intent.putExtra("tab_data_items", isIdle ? 1 : 0);
        activity.startActivityForResult(intent, 222);
    }

    public static void openBookmarks(Activity activity) {
        activity.startActivityForResult(new Intent(activity, BookmarksActivity.class), 224);
    }

    public static void openBookmarks(Fragment fragment) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), BookmarksActivity.class), 224);
    }

    public static void openSettings(Activity activity) {
        activity.startActivityForResult(new Intent(activity, SettingsActivity.class), 226);
    }

    public static void openSettings(Fragment fragment) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), SettingsActivity.class), 226);
    }

    /**
     * The page url, when there is one, goes to the report as "report_link".
     */
    public static void openReport(Activity activity, String url) {
        Intent intent = new Intent(activity, ReportActivity.class);
        if (url != null) {
            intent.putExtra("report_link", url);
        }
        activity.startActivity(intent);
    }
}
