/*
 * Static helpers that clear and flush WebView cookies. On Lollipop and later they use
 * CookieManager directly; on older releases they go through CookieSyncManager.
 */
package com.web.browser.managers;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.web.browser.App;

public class CookieSyncManagerHelper {

    public static void clearCookies(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Flushes first, then starts removeAllCookies, which is asynchronous. Its callback
            // only logs once the removal completes.
            final CookieManager cm = CookieManager.getInstance();
            cm.flush();
            cm.removeAllCookies(aBoolean ->
                    Logger.debug("Cookies are cleared by New CookieManager", "WEBVIEW"));

        } else {
            // On these releases the CookieManager removal calls are wrapped in a sync session.
            // Cookies are removed once before the sync and again after it.
            final CookieSyncManager csm = CookieSyncManager.createInstance(context);

            csm.startSync();
            final CookieManager cm = CookieManager.getInstance();
            cm.removeAllCookie();
            cm.removeSessionCookie();
            csm.stopSync();
            csm.sync();

            cm.removeAllCookie();
            Logger.debug("Cookies are cleared by Old CookieManager", "WEBVIEW");
        }
    }

    public static void flushCookies() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // Any exception from flush is swallowed, so callers never see a failure.
                CookieManager.getInstance().flush();
            } catch (Exception e) {
                // flush failures are ignored
            }

        } else {
            CookieSyncManager csm;
            try {
                // getInstance throws IllegalStateException when createInstance has not been called
                // yet, so the catch creates an instance with the application context.
                csm = CookieSyncManager.getInstance();
            } catch (IllegalStateException il) {
                Logger.warn("Try to save cookie but got error:" + il.getMessage(), "WEBVIEW");
                csm = CookieSyncManager.createInstance(App.getInstance());
            }

            try {
                // Sync errors are only logged and never reach the caller.
                csm.sync();
            } catch (IllegalStateException il) {
                Logger.warn("Try to sync cookie but got error:" + il.getMessage(), "WEBVIEW");
            }
        }
}
}
