/*
 * Handles a broadcast that carries a "referrer" extra: the value is stored in Preferences and
 * passed to TrackingManager for install tracking.
 */
package com.web.browser.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.web.browser.App;
import com.web.browser.managers.Analytics;
import com.web.browser.managers.Preferences;
import com.web.browser.managers.SessionManager;
import com.web.browser.managers.TrackingManager;
import com.web.browser.network.ApiService;

import javax.inject.Inject;

/**
 * Its fields are filled from the App component when a broadcast arrives, once App has started.
 */
public class InstallAppReferrerReceiver extends BroadcastReceiver {
    @Inject
    Analytics analytics;
    @Inject
    Preferences preferences;
    @Inject
    SessionManager sessionManager;
    @Inject
    ApiService apiService;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Injection has to run before any field is used, or every field would still be null.
        App.getInstance().appComponent.inject(this);
        // Broadcasts without extras or without the referrer key are ignored after injection.
        if(intent != null && intent.getExtras() != null && intent.hasExtra("referrer")) {
            preferences.setReferrer(intent.getExtras().getString("referrer"));
            TrackingManager.trackInstallReferrer(preferences, sessionManager, analytics, apiService);
        }

    }
}
