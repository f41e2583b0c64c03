/*
 * Shows a full-width bottom sheet that asks about ad blocking for the page in the current tab. The
 * prompt is chosen by whether the ad blocker reports that tab's original URL as blocked. Each of
 * the three buttons forwards to one DialogButtonListener callback and then closes the sheet. The
 * dialog never changes ad blocker state itself; the listener decides what each choice does.
 */
package com.web.browser.ui.dialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.web.browser.App;
import com.web.browser.managers.AdBlocker;
import com.web.browser.managers.Analytics;
import com.web.browser.managers.Preferences;
import com.web.browser.managers.TabsManager;

import iron.web.jalepano.browser.R;

import javax.inject.Inject;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class AdBlockerConfigBottomDialog extends BottomSheetDialog {
    @Inject protected TabsManager tabsManager;
    @Inject protected Preferences preferences;
    @Inject protected Analytics analytics;
    @Inject protected AdBlocker adBlocker;
/**
 * Must be non-null, because every button calls it without a check.
 */
DialogButtonListener listener;
    public AdBlockerConfigBottomDialog(@NonNull Context context,DialogButtonListener dialogButtonListener) {
        super(context, R.style.Widget_BottomSheet_Full);
        this.listener=dialogButtonListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection has to run before the ad blocker and tab manager are read below; until
        // onCreate they are null.
        App.getInstance().appComponent.inject(this);

        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(getContext()).inflate(R.layout.adblock_config_bottom_sheet, null);


        // Needs a current tab with a WebView.
        boolean isThisPageBlocked = adBlocker.isUrlBlocked(tabsManager.currentTab.getWebView().getOriginalUrl());
        // A blocked page gets the offer to disable blocking; an unblocked one gets the offer to
        // enable it.
        int adBlockerDescription = isThisPageBlocked
                ? R.string.would_like_to_disable_adblock
                : R.string.would_like_to_enable_adblock;

        TextView tvMessage = view.findViewById(R.id.adblock_config_message);

        tvMessage.setText(view.getResources().getString(adBlockerDescription));
        // Cancel maps to onDismiss. The listener runs before dismiss(), so it still sees an open
        // dialog.
        view.findViewById(R.id.adblock_config_cancel).setOnClickListener(v -> {
            listener.onDismiss(this);
            dismiss();
        });
        // "This page" maps to onNaturalClick.
        view.findViewById(R.id.adblock_config_this).setOnClickListener(v -> {
            listener.onNaturalClick(this);
            dismiss();
        });
        // "General" maps to onPositiveClick.
        view.findViewById(R.id.adblock_config_general).setOnClickListener(v -> {
            listener.onPositiveClick(this);
            dismiss();
        });

        setContentView(view);
        // Applied after setContentView: full width, with height fitted to the content.
        getWindow().setLayout(MATCH_PARENT, WRAP_CONTENT);
    }


}
