package com.web.browser.ui.dialogs;

import android.content.DialogInterface;

/**
 * Both callbacks only dismiss the dialog; isEnable is not used here.
 */
public class ConfirmDialogListener {
    public void onConfirm(DialogInterface dialogInterface, boolean isEnable) {
        dialogInterface.dismiss();

    }
    public void onCancel(DialogInterface dialogInterface, boolean isEnable) {
        dialogInterface.dismiss();

    }
}
