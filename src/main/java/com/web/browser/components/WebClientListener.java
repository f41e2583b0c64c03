/*
 * Callbacks a web client raises to its listener. Most are keyed by tab id. Tab creation and
 * closing pass the tab object, and the permission and geolocation prompts pass the request or
 * callback so the receiver can answer.
 */
package com.web.browser.components;

import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;

import com.web.browser.ui.widgets.BaseTab;

public interface WebClientListener {
    void onScreenshotSaved(long tabId);

    void onProgressChanged(long tabId, int progress, int lastProgress);

    void onPageStarted(long tabId, String url);

    void onReceivedIcon(long tabId, String url, Bitmap favicon);

    void onReceivedTitle(long tabId, String url, String title);

    void onPermissionRequest(PermissionRequest permissionRequest);

    void onTabClosed(BaseTab baseTab);

    void onCreateTab(BaseTab baseTab, Message message);

    /**
     * The receiver answers by invoking the callback with its decision for this origin.
     */
    void onGeolocationPermissionsPrompt(String origin, GeolocationPermissions.Callback callback);

    void onPageRedirected(long tabId, String url);

    void onPageFinished(long tabId, String url, String title);

    void onUpdateVisitedHistory(long tabId, String url);
}
