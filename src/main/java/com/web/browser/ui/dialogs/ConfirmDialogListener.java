package com.web.browser.ui.dialogs;

import android.content.DialogInterface;

/**
 * Both callbacks only dismiss the dialog; checked is not used here.
 */
public class ConfirmDialogListener {
    public void onConfirm(DialogInterface dialogInterface, boolean checked) {
        dialogInterface.dismiss();

    }
    public void onCancel(DialogInterface dialogInterface, boolean checked) {
        dialogInterface.dismiss();

    }
}
