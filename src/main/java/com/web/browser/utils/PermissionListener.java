/*
 * Callback base class with empty hooks for storage permission granted and for denial, meant to be
 * overridden by callers.
 */
package com.web.browser.utils;

public class PermissionListener {
    public void onStoragePermissionGranted() {
    }

    public void onDenied() {
    }
}
