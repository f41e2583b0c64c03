/*
 * Extends AlertDialog.Builder to log user actions. Buttons set by string resource, cancellation
 * and create() each write a Logger line that includes the dialog's name. The name is the title set
 * through setTitle(int), or else the runtime class's simple name. Wrapped listeners may be null,
 * and the log line is written anyway.
 */
package com.web.browser.ui.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.web.browser.managers.Logger;

public class AlertDialogBuilder extends AlertDialog.Builder {


    /**
     * Only setTitle(int) records this; setTitle(CharSequence) leaves it null, so the name falls
     * back to the class name.
     */
    private String title;

    public AlertDialogBuilder(Context context) {
        super(context);
        // Goes through the overridden setOnCancelListener, so a cancel is logged even if the
        // caller never sets a listener. A later call replaces this no-op but keeps the logging.
        setOnCancelListener(dialog -> {
        });
    }

    final String getDialogName() {
        // getClass() gives the runtime class; for example, an untitled subclass Foo is logged as
        // "Foo".
        return TextUtils.isEmpty(title) ? this.getClass().getSimpleName() : title;
    }

    @Override
    public AlertDialog.Builder setTitle(@StringRes int titleId) {
        // The field is assigned before the CharSequence overload runs, so later log lines use the
        // resolved title.
        return setTitle(title = getContext().getString(titleId));
    }

    @Override
    public AlertDialog.Builder setTitle(CharSequence title) {
        return super.setTitle(title);
    }

    /**
     * Only this int overload is logged; the CharSequence overload passes straight through. The
     * button text is captured now, but getDialogName() runs at click time, so a title set later
     * still appears.
     */
    @Override
    public AlertDialog.Builder setPositiveButton(@StringRes int textId, final DialogInterface.OnClickListener listener) {
        final String text = getContext().getString(textId);
        return setPositiveButton(text, (dialog, which) -> {
            Logger.info("User pressed '" + text + "' in dialog '" + getDialogName() + "'", "USER_ACTION");
            if (listener != null) {
                listener.onClick(dialog, which);
            }
        });
    }

    @Override
    public AlertDialog.Builder setNegativeButton(@StringRes int textId, final DialogInterface.OnClickListener listener) {
        final String text = getContext().getString(textId);
        return setNegativeButton(text, (dialog, which) -> {
            Logger.info("User pressed '" + text + "' in dialog '" + getDialogName() + "'", "USER_ACTION");
            if (listener != null) {
                listener.onClick(dialog, which);
            }
        });
    }

    @Override
    public AlertDialog.Builder setNeutralButton(@StringRes int neutralTextId, final DialogInterface.OnClickListener listener) {
        final String text = getContext().getString(neutralTextId);
        return setNeutralButton(text, (dialog, which) -> {
            Logger.info("User pressed '" + text + "' in dialog '" + getDialogName() + "'", "USER_ACTION");
            if (listener != null) {
                listener.onClick(dialog, which);
            }
        });
    }

    @Override
    public AlertDialog.Builder setOnCancelListener(final DialogInterface.OnCancelListener listener) {
        return super.setOnCancelListener(dialog -> {
            Logger.info("User pressed 'dismiss' in dialog '" + getDialogName() + "'", "USER_ACTION");
            if (listener != null) {
                listener.onCancel(dialog);
            }
        });

    }

    @Override
    public AlertDialog create() {
        // Logged when the dialog is built, not when show() is called.
        Logger.info("Show dialog: '" + getDialogName() + "'", "LIFECYCLE");
        return super.create();
    }
}
