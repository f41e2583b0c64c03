package com.web.browser.managers;

import android.content.DialogInterface;

import com.web.browser.ui.dialogs.ConfirmDialogListener;

/**
 * Forwards only confirmations to the wrapped listener, with dialog and checked unchanged. It never
 * dismisses the dialog itself.
 */
public class DialogManager$3 extends ConfirmDialogListener {
    final DialogManager this$0;
    final ConfirmDialogListener val$listener;

    public DialogManager$3(DialogManager this$0, ConfirmDialogListener confirmDialogListener) {
        this.this$0 = this$0;
        this.val$listener = confirmDialogListener;
    }

    @Override
    public final void onConfirm(DialogInterface dialog, boolean checked) {
        this.val$listener.onConfirm(dialog, checked);
    }
}
