package com.web.browser.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.ViewGroup;

import com.web.browser.ui.activity.RequestPermissionContext;

/**
 * Tab listener for Tab actions.
 */

public interface TabListener extends RequestPermissionContext {

    int getCurrentTabIndex();

    ViewGroup getContentContainer();

    ViewGroup getFullscreenContainer();

    void onEnterFullscreen();

    void onExitFullscreen();

    void updateFavicon(Bitmap favicon);

    void openUrl(String url);

    /**
     * Vertical scroll offsets, current and previous.
     */
    void onScrollChanged(int t, int oldt);

    void showUrl(String url);

    void openUrlWithType(String url, String contentDisposition, ContentType contentType);

    void downloadFile(String url, String origin, String contentDisposition, ContentType contentType);

    void showDialog(Dialog dialog);

    void closeTab(BaseTab tab);

    void hideSearchBar();

    void showSearchBar();

    void onTabSelected();

    void onProgressChanged(int progress);

    /**
     * msg is the resultMsg from onCreateWindow and must be answered with the new tab's WebView.
     */
    void openNewWindow(BaseTab baseTab, Message msg);

    /**
     * Used to inflate tab web views, so it must be an activity context.
     */
    Context getActivityContext();

}
