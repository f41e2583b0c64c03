/*
 * Shows a bottom sheet with a title, description, link text and two buttons, all taken from the
 * constructor. onCreate fills the views and sends each button tap to the DialogButtonListener,
 * after logging the button text and the dialog title. Neither button dismisses the sheet itself:
 * the listener receives the dialog as a DialogInterface and decides whether to close it. The
 * listener must be non-null, because both handlers call it without a check.
 */
package com.web.browser.ui.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.web.browser.managers.Logger;

import iron.web.jalepano.browser.R;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class UrlActionBottomDialog extends BottomSheetDialog {

    final String title;
    private final String description;
    final String positiveButtonText;
    final String naturalButtonText;
    private final String link;
    /**
     * Required non-null, since onPositiveClick and onNaturalClick are called on it directly.
     */
    final DialogButtonListener listener;


    public UrlActionBottomDialog(@NonNull Context context, String title, String description, String positiveButtonText,
                                 String naturalButtonText, String link, DialogButtonListener listener) {
        // Uses the default bottom sheet theme, while the other two sheets here pass
        // R.style.Widget_BottomSheet_Full.
        super(context);
        this.title = title;
        this.description = description;

        this.positiveButtonText = positiveButtonText;
        this.naturalButtonText = naturalButtonText;

        this.link = link;

        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View viewDialog = inflater.inflate(R.layout.url_action_bottom_dialog, null);

        TextView dialogTitle = viewDialog.findViewById(R.id.dialog_title);
        dialogTitle.setText(title);

        TextView dialogDescription = viewDialog.findViewById(R.id.dialog_description);
        dialogDescription.setText(description);

        Button dialogPositiveButton = viewDialog.findViewById(R.id.positive_button);
        dialogPositiveButton.setText(positiveButtonText);
        dialogPositiveButton.setOnClickListener(view -> {
            // The log text is built from the given strings, e.g. button "Open" in dialog "Open
            // link" logs "User pressed 'Open' in dialog 'Open link'".
            Logger.info("User pressed '" + positiveButtonText + "' in dialog '" + title + "'",
                    "USER_ACTION");
            // Passes the dialog itself so the listener can dismiss it; the tap alone leaves the
            // sheet open.
            listener.onPositiveClick(this);
        });

        Button dialogNaturalButton = viewDialog.findViewById(R.id.natural_button);
        dialogNaturalButton.setText(naturalButtonText);
        dialogNaturalButton.setOnClickListener(view -> {
            Logger.info("User pressed '" + naturalButtonText + "' in dialog '" + title + "'",
                    "USER_ACTION");
            listener.onNaturalClick(this);
        });

        TextView dialogLink = viewDialog.findViewById(R.id.link);
        // Shown only as text; this dialog attaches no click handling to the link.
        dialogLink.setText(link);

        setContentView(viewDialog);
        // Set after setContentView.
        getWindow().setLayout(MATCH_PARENT, WRAP_CONTENT);
        // The title doubles as the dialog name in the lifecycle log, as it does in the button
        // logs.
        Logger.info("Show dialog: '" + title + "'", "LIFECYCLE");
    }
}
