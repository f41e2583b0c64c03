/*
 * Singleton RxJava success callback for wiping stored site permissions. It writes a debug line
 * under the "DB" tag only when the delete reports true, and stays silent on false.
 */
package com.web.browser.managers;

import rx.functions.Action1;

final class ClearPermissionsResultHandler implements Action1<Boolean> {

    private static final ClearPermissionsResultHandler INSTANCE = new ClearPermissionsResultHandler();

    private ClearPermissionsResultHandler() {
    }

    public static Action1<Boolean> getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Boolean result) {
        if (result) {
            Logger.debug("Permissions cleared", "DB");
        }
    }
}
