/*
 * No-op base class, so callers override only the callbacks they need; UrlActionBottomDialog calls
 * onPositiveClick and onNaturalClick.
 */
package com.web.browser.ui.dialogs;

import android.content.DialogInterface;

public class DialogButtonListener {
    public void onPositiveClick(DialogInterface dialogInterface) {
    }

    public void onDismiss(DialogInterface dialogInterface) {
    }

    public void onNaturalClick(DialogInterface dialogInterface) {
    }
}
