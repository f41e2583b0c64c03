/*
 * Shows a bottom-sheet confirmation dialog with a title, a message, an optional icon, an optional
 * checkbox and two buttons. DialogBuilder collects the values with defaults, and build passes them
 * to the private constructor, which only stores them. The views are inflated and filled in
 * onCreate when the dialog is first created for showing. Button taps report the choice and the
 * checkbox state to a ConfirmDialogListener. Every cancel is logged through the overridden
 * setOnCancelListener.
 */
package com.web.browser.ui.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.web.browser.managers.Logger;

import iron.web.jalepano.browser.R;

public class ConfirmationBottomDialog extends BottomSheetDialog {

    /**
     * Unlike the other fields, title, listener and the two button labels are package-private, so
     * same-package code can reach them on the dialog.
     */
    String title;
    private String message;
    ConfirmDialogListener listener;
    private String checkboxText;
    private boolean checkboxChecked;
    @DrawableRes
    private int iconRes;
    String positiveText;
    String negativeText;
    /**
     * -1 means the message has no line limit; onCreate applies a limit only for other values.
     */
    private int maxLines;

    private ConfirmationBottomDialog(@NonNull Context context, @StyleRes int theme, String title, String message,
                                     String positiveText, String negativeText, String checkboxText, boolean checkboxChecked,
                                     @DrawableRes int iconRes, ConfirmDialogListener listener, int maxLines) {
        super(context, theme);

        this.title = title;
        this.message = message;
        this.listener = listener;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.checkboxText = checkboxText;
        this.checkboxChecked = checkboxChecked;
        this.iconRes = iconRes;
        this.maxLines = maxLines;

        // The no-op listener goes through the override below, so cancelling is still logged even
        // when no caller sets its own listener.
        setOnCancelListener(dialog -> {
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.confirmation_bottom_dialog_with_image, null);

        final TextView titleView = dialogView.findViewById(R.id.confirmation_bottom_dialog_title);
        titleView.setText(title);
        TextView messageView = dialogView.findViewById(R.id.confirmation_bottom_dialog_description);
        messageView.setText(message);
        // A limit truncates the message with a trailing ellipsis. With maxLines 3, a longer
        // message shows three lines ending in "…".
        if (maxLines != -1) {
            messageView.setMaxLines(maxLines);
            messageView.setEllipsize(TextUtils.TruncateAt.END);
        }
        final CheckBox checkBox = dialogView.findViewById(R.id.confirmation_bottom_dialog_checkbox);
        checkBox.setChecked(checkboxChecked);
        Button negative = dialogView.findViewById(R.id.confirm_cancel);

        // Neither button handler dismisses the dialog. The listener receives this dialog and
        // decides what to do with it. With no listener set, a tap does nothing.
        negative.setOnClickListener((view) -> {
            if (listener != null) {
                // The checkbox state is added to the log only when the checkbox is visible, which
                // this class arranges only for a non-empty checkboxText.
                Logger.info("User pressed '" + negativeText + "' in dialog '" + title + "'"
                                + (checkBox.getVisibility()==View.VISIBLE ? (" checkBox is:"+checkBox.isChecked()) : ""),
                        "USER_ACTION");
                listener.onCancel(ConfirmationBottomDialog.this, checkBox.isChecked());
            }
        });
        // An empty or null label leaves the layout's own button text in place.
        if (!TextUtils.isEmpty(negativeText)) {
            negative.setText(negativeText);
        }
        Button positive = dialogView.findViewById(R.id.confirm_ok);
        positive.setOnClickListener((view) -> {
            if (listener != null) {
                Logger.info("User pressed '" + positiveText + "' in dialog '" + title + "'"
                                + (checkBox.getVisibility() == View.VISIBLE ? (" checkBox is:" + checkBox.isChecked()) : ""),
                        "USER_ACTION");
                listener.onConfirm(ConfirmationBottomDialog.this, checkBox.isChecked());
            }
        });
        if (!TextUtils.isEmpty(positiveText)) {
            positive.setText(positiveText);
        }
        // Without a label the checkbox keeps the layout's visibility, yet both buttons still pass
        // its isChecked value to the listener.
        if (!TextUtils.isEmpty(checkboxText)) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setText(checkboxText);
        }
        // -1 is the builder's "no icon" marker. Any other value is used as a drawable id, and the
        // image is made visible.
        if (iconRes != -1) {
            final ImageView imageView = dialogView.findViewById(R.id.confirmation_bottom_dialog_image);
            imageView.setImageResource(iconRes);
            imageView.setVisibility(View.VISIBLE);
        }
        setContentView(dialogView);
        // Runs after setContentView so the sheet spans the full width and takes the height of its
        // content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void setOnCancelListener(@Nullable DialogInterface.OnCancelListener listener) {
        super.setOnCancelListener(dialog -> {
            Logger.info("User pressed 'dismiss' in dialog '" + title + "'", "USER_ACTION");
            if (listener != null) {
                listener.onCancel(dialog);
            }
        });
    }

    /**
     * Callers in the same package assign most fields directly. Only title and message have
     * setters, which take string resource ids.
     */
    public static class DialogBuilder {
        public ConfirmDialogListener listener;
        Context context;
        String title;
        String message;
        String checkboxText;
        boolean checkboxChecked;
        @DrawableRes
        int iconRes;
        /**
         * Nothing in this class assigns styleRes, so build passes 0 as the theme.
         */
        @StyleRes
        private int styleRes;
        String positiveText;
        String negativeText;
        /**
         * -1 leaves the message lines unlimited unless a caller in the package sets it.
         */
        private int maxLines = -1;

        public DialogBuilder(Context context) {
            this.context = context;

            this.title = "";
            this.message = "";

            iconRes = -1;

            // The buttons default to the platform OK and Cancel strings. checkboxText stays null,
            // so no checkbox is shown unless it is assigned.
            positiveText = context.getString(android.R.string.ok);
            negativeText = context.getString(android.R.string.cancel);
        }

        public final ConfirmationBottomDialog.DialogBuilder setTitle(@StringRes int titleId) {
            this.title = context.getString(titleId);
            return this;
        }

        public final ConfirmationBottomDialog.DialogBuilder setMessage(@StringRes int messageId) {
            this.message = context.getString(messageId);
            return this;
        }

        public final ConfirmationBottomDialog build() {
            // The log line is written at build time rather than at show time, so a dialog that is
            // built but never shown is still logged.
            Logger.info("Show dialog: '" + title + "'", "LIFECYCLE");

            return new ConfirmationBottomDialog(context, styleRes, title, message, positiveText, negativeText, checkboxText,
                    checkboxChecked, iconRes, listener, maxLines);
        }
    }
}
