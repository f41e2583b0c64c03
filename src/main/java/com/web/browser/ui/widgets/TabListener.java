/*
 * Callbacks a tab uses to reach its host screen: containers and address bar height, fullscreen
 * changes, search bar and URL updates, context menus, dialogs, closing tabs, opening new windows
 * and the activity context, plus the permission requests inherited from RequestPermissionContext.
 */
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

    int getAddressBarHeight();

    ViewGroup getContentContainer();

    ViewGroup getFullscreenContainer();

    void onEnterFullscreen();

    void onExitFullscreen();

    void updateFavicon(Bitmap favicon);

    void showFindCounter(String counterText);

    /**
     * Touch positions in the page, previous and current.
     */
    void onScrollChanged(int previousY, int currentY);

    void showUrl(String url);

    void showContextMenu(String linkUrl, String altText, ContentType contentType);

    void showContextMenu(String srcUrl, String linkUrl, String altText, ContentType contentType);

    void showDialog(Dialog dialog);

    void closeTab(BaseTab tab);

    void restoreSearchBar();

    void snapSearchBar();

    void onTouchUpAtTop();

    void onProgressChanged(int progress);

    void openNewWindow(BaseTab baseTab, Message msg);

    /**
     * Tab inflates its web view with this context, and CustomWebChromeClient casts that view's
     * context to Activity, so this must return an Activity.
     */
    Context getActivityContext();

}
