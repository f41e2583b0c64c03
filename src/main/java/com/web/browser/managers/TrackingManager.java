/*
 * Reports the app install to a tracking partner at most once, using rules read from remote config.
 * trackInstallReferrer() returns early if the work is already marked done or if the referrer or
 * aflt is missing. Otherwise it builds one Rx chain on a shared instance: read the rules, pick the
 * one whose token appears in the decoded referrer (or else a default rule), store its encoding,
 * maybe rewrite the aflt, send an analytics install event once, then call the rule's postback URL.
 * Progress is kept in Preferences (a done flag, an install-report flag and an attempt counter
 * capped at ten), so repeated calls across launches resume instead of starting over.
 */
package com.web.browser.managers;

import android.text.TextUtils;

import com.web.browser.network.ApiService;
import com.web.browser.network.models.TrackingRuleItem;
import com.web.browser.utils.AnalyticsEventKey;
import com.web.browser.utils.AnalyticsEventValue;
import com.web.browser.utils.DeviceUtils;
import com.web.browser.utils.SimpleSubscriber;
import com.web.browser.utils.StringUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TrackingManager {

    /**
     * Created on the first trackInstallReferrer() call; getInstance() keeps the dependencies
     * passed then and ignores those of later calls.
     */
    private static TrackingManager instance;

    Preferences preferences;
    SessionManager sessionManager;
    ApiService apiService;
    private Subscription subscription;

    private TrackingManager(Preferences preferences, SessionManager sessionManager, ApiService apiService) {
        this.preferences = preferences;
        this.sessionManager = sessionManager;
        this.apiService = apiService;
    }

    private static TrackingManager getInstance(final Preferences preferences, final SessionManager sessionManager, final ApiService apiService) {
        synchronized (TrackingManager.class) {
            if (instance == null) {
                instance = new TrackingManager(preferences, sessionManager, apiService);
            }
        }
        return instance;
    }

    /**
     * Static and synchronized on the class, so callers enter one at a time; the chain is scheduled
     * on the main thread, so the lock covers only setup and the in-flight check.
     */
    public static synchronized void trackInstallReferrer(final Preferences preferences, final SessionManager sessionManager, final Analytics analytics, final ApiService apiService) {

        final String referrer = preferences.getReferrer();

        // isInstallReferrerAnalytics() is the done flag set by each final outcome below; an empty
        // referrer or aflt leaves it unset, so a later call can still run once both exist.
        if (preferences.isInstallReferrerAnalytics() || TextUtils.isEmpty(referrer) || TextUtils.isEmpty(preferences.getAflt())) {
            return;
        }

        final TrackingManager instance = getInstance(preferences, sessionManager, apiService);

        // We don't need to track referrer when previous subscription isn't finished yet.
        if (instance.subscription != null && !instance.subscription.isUnsubscribed()) {
            return;
        }

        // Rule i is read from keys under tracking/rules/i/, with an empty string for any missing
        // field. With a rule count of 0 the list is empty, no rule matches and the chain stops at
        // the filter with the done flag set. Matching lowercases both sides, so token "abc"
        // matches a decoded referrer containing "xABCy", and the first match in index order wins.
        Observable<Boolean> operation =
                // Rules count from remote config
                Observable.just(sessionManager.getRemoteConfig().getArrayLength("tracking/rules"))
                        .observeOn(AndroidSchedulers.mainThread())
                        // Collecting tracking rules
                        .flatMap(rulesCount ->

                                // Build a tracking rule for every index
                                Observable.range(0, rulesCount).

                                        map(rulesIndex ->

                                                new TrackingRuleItem(

                                                            // Getting encoding
                                                        instance.sessionManager.getRemoteConfig()
                                                                .getString(String.format("tracking/rules/%s/encoding", rulesIndex), ""),

                                                            // Getting referrer token
                                                        instance.sessionManager.getRemoteConfig()
                                                                .getString(String.format("tracking/rules/%s/referrerToken", rulesIndex), ""),

                                                            // Getting post back url
                                                        instance.sessionManager.getRemoteConfig()
                                                                .getString(String.format("tracking/rules/%s/postBackUrl", rulesIndex), ""),

                                                            // Getting analytics key
                                                        instance.sessionManager.getRemoteConfig()
                                                                .getString(String.format("tracking/rules/%s/analyticsKey", rulesIndex), ""),

                                                            // Getting AFLT key
                                                        instance.sessionManager.getRemoteConfig()
                                                                .getString(String.format("tracking/rules/%s/afltKey", rulesIndex), "")

                                                )

                                        )
                                        .toList()
                        )
                        // Find suitable rule
                        .flatMap(rules ->

                               Observable.from(rules)
                                       .filter(trackingRuleItem -> StringUtils.decodeChain(referrer, trackingRuleItem.encoding).toLowerCase().contains(trackingRuleItem.referrerToken.toLowerCase()))
                                       .toList()
                                       .map(possibleRules -> !possibleRules.isEmpty() ? possibleRules.get(0) : null)
                                       .flatMap((ruleItem) -> {

                                           // A referrer match takes precedence; only when none
                                           // matches is the first rule whose token is exactly
                                           // $DEFAULT$ used, and with no such rule the chain
                                           // carries null.
                                           if (ruleItem != null) {
                                               return Observable.just(ruleItem);
                                           }

                                           // Falling back to the default rule
                                           return Observable.from(rules)
                                                   .filter(r -> r.referrerToken.equals("$DEFAULT$"))
                                                   .toList()
                                                   .map((possibleRules) -> !possibleRules.isEmpty() ? possibleRules.get(0) : null);
                                       }))

                        // if no rule is suitable: finish referrer tracking and return false
                        .filter(trackingRuleItem -> {

                            // Null means neither a token match nor a default rule; the done flag
                            // stops all future calls, and nothing is emitted, so the subscriber's
                            // onNext does not run.
                            if (trackingRuleItem == null) {
                                preferences.markInstallReferrerAnalytics();
                                // No suitable rule, no reason for further processing
                                return false;
                            } else if (!TextUtils.isEmpty(trackingRuleItem.encoding)) {
                                // Saving referrer encoding of the rule.
                                preferences.setReferrerEncodeMode(trackingRuleItem.encoding);
                            }

                            return true;
                        })
                        // Update aflt if necessary
                        .doOnNext(trackingRuleItem -> {

                            // Getting aflt key from tracking rule and update aflt
                            if (!TextUtils.isEmpty(trackingRuleItem.afltKey) && preferences.isAfltChangedByReferrer()) {

                                // Every "_org_" in the built tag becomes "_<afltKey>_", so afltKey
                                // "k7" turns "a_org_b" into "a_k7_b". This runs only while
                                // isAfltChangedByReferrer() holds.
                                String aflt = sessionManager.buildAffiliateTag()
                                        .replace("_org_", "_" + trackingRuleItem.afltKey + "_");

                                // Storing the aflt and clearing the changed-by-referrer flag
                                // together makes the rewrite happen at most once, even if the
                                // chain runs again after a failed postback.
                                preferences.setAflt(aflt);
                                preferences.clearAfltChangedByReferrer();

                                Logger.info("Aflt was changed according to Tracking rule to: " + aflt, "TRACKING");
                            }
                        })
                        // Send install event with analytics key
                        .doOnNext(trackingRuleItem -> {

                            // We need to send install event only once at all time.
                            // After the first sending we are set the flag to true.
                            if (!preferences.isInstallReportSent()) {

                                // If analytics key exists
                                if (!TextUtils.isEmpty(trackingRuleItem.analyticsKey)) {

                                    // The rule's analyticsKey is appended as a suffix to the
                                    // REFERRER_ value; a rule without a key still marks the report
                                    // as sent, so that install never gets an event.
                                    analytics.trackEventWithSuffix(AnalyticsEventKey.INSTALL, AnalyticsEventValue.REFERRER_, trackingRuleItem.analyticsKey);
                                } else {
                                    Logger.warn("There is not AnalyticsKey for current rule", "TRACKING");
                                }

                                preferences.markInstallReportSent();
                            }
                        })
                        // Sending post back
                        .observeOn(Schedulers.io())
                        .flatMap(trackingRuleItem -> {
                              // Если есть постбек и нужно делать повторные запросы
                                if (!TextUtils.isEmpty(trackingRuleItem.postBackUrl) && preferences.getInstallReportCount() < 10) {

                                    // Runs on an io thread. If the network is down, the filter
                                    // drops the URL and the chain emits nothing, leaving the
                                    // counter and done flag unchanged so the next call tries
                                    // again. Placeholders are filled by
                                    // sessionManager.resolveParam(). retry(2) resubscribes after
                                    // an exception up to two more times, so one call can make
                                    // three requests; a non-200 reply is not an exception and goes
                                    // to the map below.
                                    return Observable.just(trackingRuleItem.postBackUrl).filter(postBackUrlRaw -> DeviceUtils.isNetworkAvailable())

                                            // Now we going to resolve important param from url
                                            .map(postBackUrlRaw -> StringUtils.replacePlaceholders(postBackUrlRaw, paramToResolve -> instance.sessionManager.resolveParam(paramToResolve)))
                                            .doOnNext(postBackUrlReady -> Logger.info("Final tracking url: " + postBackUrlReady, "TRACKING"))
                                            .flatMap(instance.apiService::reportInstall).retry(2L)
                                            .map(response -> {

                                                if (response.code() == 200) {
                                                    Logger.debug("Succeed sending tracking postback on attempt: " + (instance.preferences.getInstallReportCount() + 1) + "/10", "TRACKING");
                                                    instance.preferences.markInstallReferrerAnalytics();
                                                    return true;
                                                }

                                                // Attempts are counted across calls: with a stored
                                                // count of 9, a failed reply stores 10, sets the
                                                // done flag and ends retries, while a lower count
                                                // leaves the flag unset so the next call sends
                                                // again.
                                                int attempts = instance.preferences.getInstallReportCount() + 1;
                                                Logger.warn("Failed sending tracking postback on attempt: " + attempts + "/10, httpCode: " + response.code(), "TRACKING");
                                                instance.preferences.setInstallReportCount(attempts);

                                                if (attempts >= 10) {
                                                    Logger.error(new LogException("Sending tracking postback failed on all attempts, aborting further retries"), "TRACKING");
                                                    instance.preferences.markInstallReferrerAnalytics();
                                                }
                                                return false;
                                            });
                                }

                                // Reached when there is no postback URL or ten attempts are
                                // already stored; for example, a stored count of 10 skips sending
                                // and marks the work done.
                                preferences.markInstallReferrerAnalytics();
                                return Observable.just(true);
                        }).subscribeOn(AndroidSchedulers.mainThread());

        // Both callbacks clear the stored subscription so the in-flight guard lets the next call
        // through.
        instance.subscription = operation.subscribe(new SimpleSubscriber() {
            @Override
            public void onNext(Object o) {
                instance.subscription = null;
                Logger.debug("Install referrer sending is success", "TRACKING");
            }

            @Override
            public void onError(Throwable e) {
                instance.subscription = null;
                // An exception that outlasts the retries also counts as one attempt toward the cap
                // of ten.
                preferences.setInstallReportCount(preferences.getInstallReportCount() + 1);
                Logger.warn(e, "Fail to report install referrer", "TRACKING");
            }
        });
    }
}
