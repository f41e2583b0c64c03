package com.web.browser.ui.activity;

import com.web.browser.utils.PermissionListener;

/**
 * Lets callers request runtime permissions. ContentContextMenuListener uses it to get storage access before a
 * download.
 */
public interface RequestPermissionContext {
    void requestPermissions(PermissionListener permissionListener, String[] permissions);
}
