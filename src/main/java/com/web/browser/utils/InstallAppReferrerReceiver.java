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
 * The system creates this receiver through the no-arg constructor, so its fields are filled from
 * the App component there. App.getInstance() must already be set.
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

    public InstallAppReferrerReceiver() {
        App.getInstance().appComponent.inject(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Acts only when a "referrer" extra exists. The referrer is saved before tracking runs,
        // because tracking is handed the preferences.
        if(intent != null && intent.getExtras() != null && intent.hasExtra("referrer")) {
            preferences.setReferrer(intent.getExtras().getString("referrer"));
            TrackingManager.trackInstallReferrer(preferences, sessionManager, analytics, apiService);
        }

    }
}
