/*
 * Records the first launch time once. The first time each app version runs, it reports an install
 * or update event and then remembers the current version string in preferences.
 */
package com.web.browser.utils;

import com.web.browser.managers.Analytics;
import com.web.browser.managers.Preferences;

public class AnalyticsUtils {

    public static void trackInstallOrUpdate(Preferences preferences, Analytics analytics) {
        if (!preferences.hasFirstLaunchTime()) {
            preferences.setFirstLaunchTime(TimeUtils.getGmtTimeMillis());
        }
        String lastTrackedVersion = preferences.getLastTrackedVersion();

        if (!"3.5.9".equalsIgnoreCase(lastTrackedVersion)) {
            // No tracked version but an installation date is reported as an update with suffix
            // "2.x". No tracked version and no date is reported as a fresh install.
            if (preferences.hasInstallationDate() && lastTrackedVersion == null) {
                analytics.trackEventWithSuffix(AnalyticsEventKey.INSTALL, AnalyticsEventValue.UPDATE_V, "2.x");
            } else if (lastTrackedVersion == null) {
                analytics.trackEvent(AnalyticsEventKey.INSTALL, AnalyticsEventValue.INSTALL_FRESH);
            } else {
                // Example: a stored version "3.5.8" is reported as UPDATE_V with suffix "3.5.8",
                // and the last update time is reset to 0.
                analytics.trackEventWithSuffix(AnalyticsEventKey.INSTALL, AnalyticsEventValue.UPDATE_V, lastTrackedVersion);
                preferences.setLastUpdateTime(0L);
            }
            // Storing the version last makes every later call with the same version skip all
            // tracking.
            preferences.setLastTrackedVersion("3.5.9");
        }
    }
}
