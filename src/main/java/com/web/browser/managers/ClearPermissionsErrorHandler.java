/*
 * Singleton RxJava error callback for wiping stored site permissions. It logs the failure under
 * the "DB" tag and wraps the cause in a LogException so the original stack trace is kept.
 */
package com.web.browser.managers;

import rx.functions.Action1;

final class ClearPermissionsErrorHandler implements Action1<Throwable> {

    private static final ClearPermissionsErrorHandler INSTANCE = new ClearPermissionsErrorHandler();

    private ClearPermissionsErrorHandler() {
    }

    public static Action1<Throwable> getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Throwable throwable) {
        Logger.error(new LogException("Error of clearing permissions", throwable), "DB");
    }
}
