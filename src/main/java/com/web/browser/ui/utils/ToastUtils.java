/*
 * Shows short or long toasts on the application context and logs each shown text under the
 * LIFECYCLE tag.
 */
package com.web.browser.ui.utils;

import android.support.annotation.StringRes;
import android.widget.Toast;

import com.web.browser.App;
import com.web.browser.managers.Logger;

public class ToastUtils {
    public static void showToast(String text) {
        displayToast(text, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(String text) {
        displayToast(text, Toast.LENGTH_LONG);
    }

    /**
     * Every public method goes through here, so each toast is logged once.
     */
    private static void displayToast(String text, int length) {
        Toast.makeText(App.getInstance(), text, length).show();
        Logger.info("Toast displayed: \"" + text + "\"", "LIFECYCLE");
    }

    /**
     * Resource strings are always shown with the long duration.
     */
    public static void showToastResource(@StringRes int stringResId) {
        displayToast(App.getInstance().getString(stringResId), Toast.LENGTH_LONG);
    }
}
