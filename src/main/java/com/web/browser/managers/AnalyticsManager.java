/*
 * Sends analytics events to the Reaction SDK and logs every event locally, sending only those
 * whose weight passes a threshold read from remote config. The SDK client is created and
 * registered on first use. The injected SessionManager supplies both the threshold and the
 * credentials, so the constructor's injection must run before either is read.
 */
package com.web.browser.managers;

import com.zendalix.sdk.Reaction;
import com.web.browser.App;
import com.web.browser.utils.AnalyticsEventKey;
import com.web.browser.utils.AnalyticsEventValue;

import javax.inject.Inject;

public class AnalyticsManager implements Analytics {

    /**
     * volatile so that the double-checked creation in getReaction publishes a fully registered
     * client to other threads.
     */
    private volatile Reaction reaction;
    /**
     * Events whose weight is at or below this level are sent; it is read at construction and again
     * by refreshReactionLevel.
     */
    private int reactionLevel;

    @Inject
    SessionManager sessionManager;

    public AnalyticsManager() {
        App.getInstance().appComponent.inject(this);

        reactionLevel = sessionManager.getRemoteConfig().getInteger("settings/reactionLevel");
    }

    private Reaction getReaction() {
        if (reaction == null) {
            synchronized (this) {
                if (reaction == null) {
                    String senderId = sessionManager.getRemoteConfig().getString("settings/gcmSenderID", "");
                    String appKey = sessionManager.getRemoteConfig().getString("settings/reactionAppKey", "");

                    Reaction newReaction = Reaction.create(App.getInstance(), senderId, appKey);

                    // Log the outcome of the analytics registration
                    Reaction.TokenListener tokenListener = new Reaction.TokenListener() {
                        @Override
                        public final void onRegistered() {
                            Logger.info("Success registration of Analytics", "ANALYTICS");
                        }

                        @Override
                        public final void onRegistrationFailed() {
                            Logger.warn("Failure registration of Analytics", "ANALYTICS");
                        }
                    };
                    newReaction.register(tokenListener);
                    // Assigned only after register is called, so no thread gets a client that has
                    // not started registration.
                    reaction = newReaction;
                }
            }
        }
        return reaction;
    }

    @Override
    public final void refreshReactionLevel() {
        reactionLevel = sessionManager.getRemoteConfig().getInteger("settings/reactionLevel");
    }

    @Override
    public final void trackEvent(final AnalyticsEventKey eventKey, final AnalyticsEventValue eventValue) {
        trackEventWithSuffix(eventKey, eventValue, "");
    }

    @Override
    public final void trackEventWithSuffix(final AnalyticsEventKey eventKey, final AnalyticsEventValue eventValue, String suffix) {
        if (eventValue.weight <= reactionLevel) {
            // The client is created lazily here, so no SDK client exists until some event passes
            // the level check.
            getReaction().trackEvent(eventKey.name().toLowerCase(), eventValue.name().toLowerCase() + suffix);
        }

        // Example: with weight 3 and level 2 the event is not sent but is logged as "Analytics
        // Event(3): key.value" plus the suffix; weight 1 adds no bracket.
        String coefficient = eventValue.weight != 1 ? "(" + eventValue.weight + ")" : "";
        Logger.info("Analytics Event" + coefficient + ": " + eventKey.name().toLowerCase() + "." + eventValue.name().toLowerCase() + suffix, "ANALYTICS");
    }
}
