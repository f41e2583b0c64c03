/*
 * Builds a list AlertDialog for the address bar menu from public fields that the caller fills in
 * before calling create(). The click handler reads those fields when an item is tapped, not when
 * the dialog is built. The tapped index picks the action: 0 and 1 read the clipboard and pass the
 * text to the callback at the same index, and 2 copies copyText to the clipboard. A cancel writes
 * two log lines: one from AlertDialogBuilder's wrapper and one from the shared CancelLogger.
 */
package com.web.browser.ui.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.web.browser.managers.Analytics;
import com.web.browser.managers.Logger;
import com.web.browser.ui.utils.ToastUtils;
import com.web.browser.utils.AnalyticsEventKey;
import com.web.browser.utils.AnalyticsEventValue;
import com.web.browser.utils.DeviceUtils;

import iron.web.jalepano.browser.R;

import rx.functions.Action1;

public class AddressBarMenuDialogBuilder {

    public Context context;
    public Analytics analytics;
    public String[] items;
    /**
     * Indexed by item position. Entries 0 and 1 must exist for the paste actions; index 2 is never
     * read, because copy uses copyText.
     */
    public Action1<String>[] callbacks;
    public String copyText;

    /**
     * No title is set, so the builder's "Show dialog" log names it AlertDialogBuilder.
     */
    public final AlertDialog create() {
        return new AlertDialogBuilder(context)
                .setItems(items, (dialog, which) -> onItemClick(this, dialog, which))
                .setOnCancelListener(CancelLogger.getInstance())
                .create();
    }

    // Menu items: 0 - paste and go, 1 - paste, 2 - copy
    static void onItemClick(AddressBarMenuDialogBuilder builder, DialogInterface dialog, int which) {
        // Dismissed before any action runs, so the menu closes even when there is nothing to paste
        // or copy.
        dialog.dismiss();
        switch (which) {
            case 0: {
                Logger.info("User pressed 'Past and Go' in dialog 'Address Bar Menu'", "USER_ACTION");
                String clipboardText = DeviceUtils.getClipboardText(builder.context);
                // Tracked before the empty check, so a tap with an empty clipboard still counts.
                builder.analytics.trackEvent(AnalyticsEventKey.ADDRESSBAR, AnalyticsEventValue.ADDR_MENU_PASTE_GO);
                if (TextUtils.isEmpty(clipboardText)) {
                    ToastUtils.showToastResource(R.string.nothing_to_paste);
                    break;
                }
                // Only non-empty clipboard text reaches callbacks[0].
                builder.callbacks[which].call(clipboardText);
                break;
            }
            case 1: {
                Logger.info("User pressed 'Past' in dialog 'Address Bar Menu'", "USER_ACTION");
                String clipboardText = DeviceUtils.getClipboardText(builder.context);
                builder.analytics.trackEvent(AnalyticsEventKey.ADDRESSBAR, AnalyticsEventValue.ADDR_MENU_PASTE);
                if (TextUtils.isEmpty(clipboardText)) {
                    ToastUtils.showToastResource(R.string.nothing_to_paste);
                    break;
                }
                // Same steps as case 0; only the log line, the event and the receiving
                // callbacks[1] differ.
                builder.callbacks[which].call(clipboardText);
                break;
            }
            case 2:
                Logger.info("User pressed 'Copy' in dialog 'Address Bar Menu'", "USER_ACTION");
                builder.analytics.trackEvent(AnalyticsEventKey.ADDRESSBAR, AnalyticsEventValue.ADDR_MENU_COPY);
                // A null or empty copyText shows a toast and leaves the clipboard untouched.
                if (TextUtils.isEmpty(builder.copyText)) {
                    ToastUtils.showToastResource(R.string.nothing_to_copy);
                    break;
                }
                DeviceUtils.copyToClipboard(builder.copyText);
                break;
            // Indexes above 2, for example when items has more than three entries, do nothing
            // beyond the dismiss.
            default:
                break;
        }
    }

    /**
     * Stateless, so a single instance serves every menu.
     */
    private static final class CancelLogger implements DialogInterface.OnCancelListener {
        private static final CancelLogger INSTANCE = new CancelLogger();

        private CancelLogger() {
        }

        static DialogInterface.OnCancelListener getInstance() {
            return INSTANCE;
        }

        public final void onCancel(DialogInterface dialogInterface) {
            Logger.info("User pressed 'dismiss' in dialog 'Address Bar Menu'", "USER_ACTION");
        }
    }
}
