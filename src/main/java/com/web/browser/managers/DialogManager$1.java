package com.web.browser.managers;

import android.content.DialogInterface;

import com.web.browser.ui.dialogs.ConfirmDialogListener;

import rx.functions.Action0;

/**
 * On confirm, runs the callback first and then dismisses the dialog; the checked flag is ignored.
 */
public class DialogManager$1 extends ConfirmDialogListener {
    final DialogManager this$0;
    final Action0 val$callback;

    public DialogManager$1(DialogManager this$0, Action0 callback) {
        this.this$0 = this$0;
        this.val$callback = callback;
    }

    @Override
    public final void onConfirm(DialogInterface dialog, boolean checked) {
        this.val$callback.call();
        dialog.dismiss();
    }
}
