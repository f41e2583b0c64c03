/*
 * Formats log text: a tab id prefix, and the display label for a session lifetime value, matched
 * by array position.
 */
package com.web.browser.utils;

import android.text.TextUtils;

import com.web.browser.App;

import iron.web.jalepano.browser.R;

public class LoggerUtils {
    public static String formatTabId(long tabId) {
        // Id 7 gives "[tabId: 7] ", including the trailing space.
        return String.format("[tabId: %s] ", tabId);
    }

    public static String getSessionLifetimeLabel(String value) {
        String[] values = App.getInstance().getResources().getStringArray(R.array.session_lifetime_values);
        int i = 0;
        for (; i < values.length; i++) {
            if (TextUtils.equals(values[i], value)) {
                break;
            }
        }
        // Unknown values fall back to the first label
        if (i >= values.length) {
            i = 0;
        }

        // Labels are picked by the matched index, so this array must have at least as many entries
        // as session_lifetime_values.
        String[] labels = StringUtils.getSessionLifetimeOptions(App.getInstance());
        return labels[i];
    }
}
