/*
 * Handles confirmation of the close-all-tabs dialog. On confirm it dismisses the dialog, returns
 * RESULT_OK with a "close_all" extra of 1 through the fragment's activity, and finishes that
 * activity.
 */
package com.web.browser.ui.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.web.browser.ui.dialogs.ConfirmDialogListener;

class CloseAllTabsListener extends ConfirmDialogListener {
    final TabsFragment fragment;

    CloseAllTabsListener(final TabsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm(DialogInterface dialog, boolean checked) {
        dialog.dismiss();
        Intent intent = new Intent();
        intent.putExtra("close_all", 1);
        // The caller acts on the "close_all" extra.
        this.fragment.getActivity().setResult(Activity.RESULT_OK, intent);
        // The result set just above is sent back when the activity finishes.
        this.fragment.getActivity().finish();
    }
}
