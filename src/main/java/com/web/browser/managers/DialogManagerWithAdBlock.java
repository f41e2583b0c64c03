/*
 * Adds three factories for the ad blocker's bottom dialogs to the inherited dialog factories. Each
 * one is a direct constructor call that returns an unshown dialog, and only the config dialog
 * takes a button listener for its clicks.
 */
package com.web.browser.managers;

import android.content.Context;

import com.web.browser.ui.dialogs.AdBlockerConfigBottomDialog;
import com.web.browser.ui.dialogs.AdBlockerDisableBottomDialog;
import com.web.browser.ui.dialogs.DialogButtonListener;
import com.web.browser.ui.dialogs.DownloadAdBlockDataBottomDialog;

public class DialogManagerWithAdBlock extends DialogManager {

    public static AdBlockerDisableBottomDialog createAdBlockerDisableDialog(Context context) {
        return new AdBlockerDisableBottomDialog(context);
    }

    public static DownloadAdBlockDataBottomDialog createDownloadAdBlockDataDialog(Context context) {
        return new DownloadAdBlockDataBottomDialog(context);
    }

    public static AdBlockerConfigBottomDialog createAdBlockerConfigDialog(Context context, DialogButtonListener callback) {
        return new AdBlockerConfigBottomDialog(context, callback);
    }
}
