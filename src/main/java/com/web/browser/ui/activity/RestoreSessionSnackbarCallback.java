/*
 * When the snackbar this callback is attached to is dismissed, for any event code, it checks a
 * preference, may schedule a reminder toast one second later and bumps the reminder counter.
 */
package com.web.browser.ui.activity;

import android.support.design.widget.Snackbar;

import com.web.browser.ui.utils.ToastUtils;

import iron.web.jalepano.browser.R;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

class RestoreSessionSnackbarCallback extends Snackbar.Callback {
    final HomeActivity activity;

    RestoreSessionSnackbarCallback(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismissed(Snackbar snackbar, int event) {
        // The hint is marked shown right away, without waiting for the toast to appear.
        if (activity.preferences.shouldShowRestoreSessionReminder()) {
            // The one-second timer runs off the main thread, and observeOn brings the toast back
            // onto it.
            Observable
                    .timer(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ignored -> ToastUtils.showToastResource(R.string.restore_available_from_menu));
            activity.preferences.incrementRestoreSessionReminder();
        }
    }
}
