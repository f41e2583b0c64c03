/*
 * Extends the base receiver with two ad-block download actions. On success it shows a toast only
 * when update notifications are enabled in preferences. On failure it shows a message through the
 * registered ShowMessage.
 */
package com.web.browser.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.web.browser.App;
import com.web.browser.ui.utils.ToastUtils;

import iron.web.jalepano.browser.R;

public class ActionBroadcastReceiver extends BaseActionBroadcastReceiver {

    public ActionBroadcastReceiver() {
        // Fills the injected analytics, preferences and dialog manager fields, which the base
        // class reads in onReceive without checks.
        App.getInstance().appComponent.inject(this);
    }

    @Override
    protected final IntentFilter createIntentFilter() {
        IntentFilter filter = super.createIntentFilter();
        filter.addAction("download_adblock_file_with_error_action");
        filter.addAction("download_adblock_file_with_success_action");
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Base handling runs first, and its switch has no case for the ad-block actions, so each
        // intent is handled by exactly one of the two switches.
        super.onReceive(context, intent);
        if (intent != null) {
            switch (intent.getAction()) {
                case "download_adblock_file_with_success_action": {
                    if (preferences.isNotifyOnUpdate()) {
                        ToastUtils.showToastResource(R.string.adblock_db_successfully_updated);
                    }
                    break;
                }
                case "download_adblock_file_with_error_action": {
                    // showMessage is null outside register and unregister, so a failure broadcast
                    // received then shows nothing.
                    if (showMessage != null) {
                        showMessage.showMessage(App.getInstance().getString(R.string.adblock_update_failed_bottom_dialog), false);
                    }
                    break;
                }
            }
        }
    }
}
