package com.web.browser.managers;

import android.content.DialogInterface;

import com.web.browser.ui.dialogs.DialogButtonListener;

import rx.functions.Action0;

/**
 * The positive click dismisses first and then runs the callback. The neutral click only dismisses,
 * and other buttons keep the base behaviour.
 */
public class DialogManager$4 extends DialogButtonListener {
    final DialogManager this$0;
    final Action0 val$callback;

    public DialogManager$4(DialogManager this$0, Action0 callback) {
        this.this$0 = this$0;
        this.val$callback = callback;
    }

    @Override
    public final void onPositiveClick(DialogInterface dialog) {
        dialog.dismiss();
        this.val$callback.call();
    }

    @Override
    public final void onNaturalClick(DialogInterface dialog) {
        dialog.dismiss();
    }
}
