package com.web.browser.components;

import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;

import com.web.browser.ui.widgets.BaseTab;

/**
 * Callbacks from a tab's web view. Most carry the id of their tab, while permission and
 * geolocation prompts carry none.
 */
public interface WebClientListener {
    void onLoadStarted(long tabId);

    void onProgressChanged(long tabId, int progress, int loadingRatio);

    void onTitleChanged(long tabId, String title);

    void onPageStarted(long tabId, String url, Bitmap favicon);

    void onUrlChanged(long tabId, String title, String url);

    void onPermissionRequest(PermissionRequest permissionRequest);

    void onTabClosed(BaseTab baseTab);

    void onCreateTab(BaseTab baseTab, Message message);

    void onGeolocationPermissionsPrompt(String origin, GeolocationPermissions.Callback callback);

    void onPageFinished(long tabId, String url);

    void onErrorReceived(long tabId, String errorCode, String description);

    void onUrlLoading(long tabId, String url);
}
