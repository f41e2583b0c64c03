/*
 * Shows a bottom sheet with a single item that toggles ad blocking for the current page's host and
 * reloads the tab. The item's icon shows its activated state from the global adBlocker.isEnabled()
 * flag when the sheet is built. Dependencies are injected in onCreate, so they stay null until the
 * dialog is created.
 */
package com.web.browser.ui.dialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.web.browser.App;
import com.web.browser.managers.AdBlocker;
import com.web.browser.managers.Analytics;
import com.web.browser.managers.Preferences;
import com.web.browser.managers.TabsManager;
import com.web.browser.utils.AnalyticsEventKey;
import com.web.browser.utils.AnalyticsEventValue;
import com.web.browser.utils.UrlUtils;

import iron.web.jalepano.browser.R;

import javax.inject.Inject;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class AdBlockerDisableBottomDialog extends BottomSheetDialog {
    @Inject
    Preferences   preferences;
    @Inject
    AdBlocker     adBlocker;
    @Inject
    TabsManager   tabsManager;
    @Inject
    Analytics     analytics;

    public AdBlockerDisableBottomDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        App.getInstance().appComponent.inject(this);


        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(getContext()).inflate(R.layout.home_bottom_sheet_adblock_off, null);

        View adBlockOffIcon = view.findViewById(R.id.home_bottom_sheet_adblock_off_icon);
        // Reflects the global enabled flag, not whether this host is excluded.
        adBlockOffIcon.setActivated(adBlocker.isEnabled());

        view.findViewById(R.id.home_bottom_sheet_adblock_off_item).setOnClickListener(v -> {
            dismiss();
            // Flips the icon to the opposite of the global flag, whether or not the host toggle
            // below runs.
            adBlockOffIcon.setActivated(!adBlocker.isEnabled());

            // When the tab manager is idle, a tap only dismisses the sheet and flips the icon.
            if (!tabsManager.isIdle()) {
                // Toggles ad blocking for the host of the current page and reloads it
                String host = UrlUtils.getDomain(tabsManager.currentTab.getWebView().getOriginalUrl());
                // If getDomain yields null or empty, the toggle, the reload and the analytics
                // event are all skipped.
                if (!TextUtils.isEmpty(host)) {
                    adBlocker.toggleDomain(host);
                    // Reloading makes the page load again under the toggled rule for its host.
                    tabsManager.currentTab.reload();
                    analytics.trackEvent(AnalyticsEventKey.ADBLOCK, AnalyticsEventValue.ADBLOCK_DIALOG_OFF);
                }
            }
        });

        setContentView(view);

        // Set after setContentView: full width, height wrapped to the content.
        getWindow().setLayout(MATCH_PARENT, WRAP_CONTENT);
    }
}
