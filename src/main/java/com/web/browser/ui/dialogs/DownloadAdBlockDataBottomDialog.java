/*
 * Asks the user whether to turn on ad blocking before its data is ready and start downloading that
 * data. The update manager and analytics are injected in onCreate, before the buttons exist, so
 * click handlers always see them set. Cancel dismisses the sheet and records a cancellation event.
 * OK dismisses it, sets two flags on the update manager, forces an update and records a forced-on
 * event.
 */
package com.web.browser.ui.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.web.browser.App;
import com.web.browser.managers.Analytics;
import com.web.browser.managers.UpdateTaskManager;
import com.web.browser.managers.UpdateTaskManagerWithAdBlock;
import com.web.browser.utils.AnalyticsEventKey;
import com.web.browser.utils.AnalyticsEventValue;

import iron.web.jalepano.browser.R;

import javax.inject.Inject;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class DownloadAdBlockDataBottomDialog extends BottomSheetDialog {
    /**
     * Filled by injection in onCreate and null until then.
     */
    @Inject
    UpdateTaskManager updateTaskManager;

    @Inject
    Analytics analytics;

    public DownloadAdBlockDataBottomDialog(@NonNull Context context) {
        super(context, R.style.Widget_BottomSheet_Full);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before any handler below can fire, since both handlers use the injected fields.
        App.getInstance().appComponent.inject(this);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View viewDialog = inflater.inflate(R.layout.download_adblock_data_bottom_sheet, null);

        viewDialog.findViewById(R.id.download_adblock_cancel)
                .setOnClickListener(view -> {
                    dismiss();
                    analytics.trackEvent(AnalyticsEventKey.ADBLOCK, AnalyticsEventValue.ADBLOCK_CANCELLED);
                });

        viewDialog.findViewById(R.id.download_adblock_ok)
                .setOnClickListener(view -> {
                    // The casts below require the injected UpdateTaskManager to be an
                    // UpdateTaskManagerWithAdBlock, or a ClassCastException is thrown; both flags
                    // are set before forceUpdate is called.
                    dismiss();

                    ((UpdateTaskManagerWithAdBlock) updateTaskManager).activatedBeforeDataReady = true;
                    ((UpdateTaskManagerWithAdBlock) updateTaskManager).notifyOnError = true;
                    ((UpdateTaskManagerWithAdBlock) updateTaskManager).forceUpdate();

                    analytics.trackEvent(AnalyticsEventKey.ADBLOCK, AnalyticsEventValue.ADBLOCK_FORCE_ON);
                });


        setContentView(viewDialog);

        // Full screen width and wrap-content height.
        getWindow().setLayout(MATCH_PARENT, WRAP_CONTENT);
    }
}
