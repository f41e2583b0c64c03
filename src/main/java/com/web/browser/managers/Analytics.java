package com.web.browser.managers;

import com.web.browser.utils.AnalyticsEventKey;
import com.web.browser.utils.AnalyticsEventValue;

/**
 * Logs analytics events and sends those within the config's reaction level.
 */
public interface Analytics {
    void trackEvent(AnalyticsEventKey eventKey, AnalyticsEventValue eventValue);

    void trackEventWithSuffix(AnalyticsEventKey eventKey, AnalyticsEventValue eventValue, String suffix);

    void refreshReactionLevel();
}
