/*
 * Tracks app launch and refocus events from activity lifecycle callbacks, acting only in
 * onActivityStarted.
 */
package com.web.browser.managers;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.web.browser.utils.AnalyticsEventKey;
import com.web.browser.utils.AnalyticsEventValue;

public class AppRefocusManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Public and only ever set to true in this class; after the first activity start, nothing more
     * is tracked until this flag is set back to false.
     */
    public boolean startedOnce = false;
    public Preferences preferences;
    /**
     * Chooses the event for each tracked start: the first sends APP_LAUNCH, every later one
     * APP_REFOCUS.
     */
    private boolean firstLaunch = true;
    private Analytics analytics;

    public AppRefocusManager(Analytics analytics, Preferences preferences) {
        this.analytics = analytics;
        this.preferences = preferences;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (!startedOnce) {
            startedOnce = true;


            if (firstLaunch) {
                firstLaunch = false;

                analytics.trackEvent(AnalyticsEventKey.APP_LAUNCH, AnalyticsEventValue.APP_LAUNCH);
            } else {
                analytics.trackEvent(AnalyticsEventKey.APP_LAUNCH, AnalyticsEventValue.APP_REFOCUS);
                Logger.info("App gained focus", "LIFECYCLE", Logger.Level.DEFAULT);
            }
        }
    }

    /**
     * The remaining callbacks are required by the interface and do nothing.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
