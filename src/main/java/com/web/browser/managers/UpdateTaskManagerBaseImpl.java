/*
 * Schedules and performs the periodic download of the remote config, and decides when the
 * app-update prompt is due. checkRemoteConfig adds the configured interval to the time of the last
 * successful load and compares the sum with GMT now. When a load is due it builds a request URL,
 * fetches the config on an IO thread and applies the result on the main thread. Applying it means
 * persisting it, passing it to the session, search, scheme and logging components, and downloading
 * new top sites when their version rose. isUpdateDue reads the current config plus a dialog
 * counter and time kept in Preferences, and onRemoteConfigUpdated resets that counter.
 */
package com.web.browser.managers;

import android.net.Uri;
import android.text.TextUtils;

import com.web.browser.App;
import com.web.browser.db.DBStorage;
import com.web.browser.network.ApiService;
import com.web.browser.network.models.RemoteConfig;
import com.web.browser.network.models.TopSitesConfig;
import com.web.browser.utils.AnalyticsEventKey;
import com.web.browser.utils.AnalyticsEventValue;
import com.web.browser.utils.SecureUtils;
import com.web.browser.utils.SimpleSubscriber;
import com.web.browser.utils.TimeUtils;

import iron.web.jalepano.browser.R;

import java.text.ParseException;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import okhttp3.HttpUrl;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpdateTaskManagerBaseImpl implements UpdateTaskManager {

    @Inject
    protected Preferences preferences;
    @Inject
    protected ApiService apiService;
    @Inject 
    protected SessionManager sessionManager;
    @Inject
    protected SearchManager searchManager;
    @Inject
    protected Analytics analytics;
    @Inject
    protected ReportManager reportManager;
    @Inject
    protected LogsHolder logsHolder;
    @Inject
    protected DBStorage dbStorage;
    @Inject
    protected SchemeManager schemeManager;

    /**
     * Non-null while a download is in flight and set back to null in both onNext and onError, so a
     * later checkRemoteConfig can start a new one.
     */
    protected Subscription configSubscription;

    /**
     * Injection must come first because computeNextUpdateTime reads sessionManager. With no
     * recorded update (0), the logged next time is now plus the interval rather than the epoch
     * plus the interval.
     */
    public UpdateTaskManagerBaseImpl() {
        inject();
        long lastUpdateTime = preferences.getLastUpdateTime();
        Logger.debug("Last remoteConfig update was at:" + ((lastUpdateTime == 0) ? "" : TimeUtils.formatDateTime(lastUpdateTime))
                + ", next update planned at:" + TimeUtils.formatDateTime(computeNextUpdateTime(lastUpdateTime != 0 ? lastUpdateTime : System.currentTimeMillis())));
    }

    /**
     * Protected so a subclass can inject through its own component. Because the constructor calls
     * it, an override runs before that subclass's field initializers.
     */
    protected void inject() {
        App.getInstance().appComponent.inject(this);
    }


    @Override
    public final void checkRemoteConfig() {

        // With no successful load yet the stored time is 0, so the due time is the interval after
        // the epoch and the check below passes at once.
        long updateTime = computeNextUpdateTime(preferences.getLastUpdateTime());

        if (TimeUtils.getGmtTimeMillis() >= updateTime) {

            // Blocks a second concurrent download; a call made while one is running only logs.
            if (configSubscription == null || configSubscription.isUnsubscribed()) {

                // Each attempt waits one second, decrypts the config_url resource and takes the
                // result of reportManager.sendReport(null). It encrypts that result into the
                // params query value and adds package, version and affiliate tag to the URL. Uri
                // reports a missing port as -1, which falls back to the scheme's default port.
                // retry(3) resubscribes at most three times, giving up to four attempts, and a
                // null body is filtered out before onNext.
                Logger.info("Loading remote config", "CONFIGS");
                // we use such complex construction for fetching in order to retry all steps at once, not only final download

                Observable<String> configObservable =
                        Observable.just(1000L).delay(1000, TimeUnit.MILLISECONDS)
                                .flatMap(aLong -> Observable.just(App.getInstance().getString(R.string.config_url))
                                        .map(SecureUtils::decrypt)
                                        .map(Uri::parse)
                                        .flatMap(srcUri -> reportManager.sendReport(null)
                                                .map(SecureUtils::encryptParams)
                                                .map(params -> new HttpUrl.Builder().scheme(srcUri.getScheme()).host(srcUri.getHost()).port(srcUri.getPort() > 0 ? srcUri.getPort() : HttpUrl.defaultPort(srcUri.getScheme())).encodedPath(srcUri.getEncodedPath())
                                                                            .addQueryParameter("pkg", App.getInstance().getPackageName()).addQueryParameter("v", "3.5.9")
                                                                            .addQueryParameter("pv", "1").addQueryParameter("params", params).addQueryParameter("aflt", sessionManager.buildAffiliateTag())
                                                        .build().toString())))
                                .doOnNext(url -> {long lastUpdate = preferences.getLastUpdateTime();
                                    // An empty lastTime marks a first-ever load, for which the
                                    // "last update" line is skipped.
                                    String lastTime = lastUpdate == 0 ? "" : TimeUtils.formatDateTime(lastUpdate);
                                    if (!TextUtils.isEmpty(lastTime)) {
                                        Logger.info("Last remoteConfig update was at: " + lastTime + ",going to retrieve an update now", "CONFIGS");
                                    }
                                    Logger.debug("Update url for RemoteConfig is " + url, "CONFIGS");
                                })
                                .flatMap(url -> apiService.fetchConfig(url, headers -> {
                                    // The server time is taken only from a response that arrives
                                    // while none is stored. A Date header that fails to parse is
                                    // logged and leaves it unset, so the next fetch tries again.
                                    if(!preferences.hasServerTime()) {
                                        String date = headers.get("Date");
                                        try {
                                            long time = TimeUtils.parseHttpDate(date);
                                            preferences.setServerTime(time);
                                        } catch (ParseException e) {
                                            Logger
                                                    .error(new LogException(
                                                                    "Error parsing time of server srcDate: " + date,
                                                                    e)
                                                    );
                                        }
                                    }
                                }).subscribeOn(Schedulers.io())).retry(3L)
                                .filter(s -> s != null)
                                .observeOn(AndroidSchedulers.mainThread());

                // onNext and onError both run on the main thread because of the observeOn above.
                configSubscription = configObservable.subscribe(new SimpleSubscriber<String>() {

                    @Override
                    public void onNext(String remoteConfigString) {
                        configSubscription = null;
                        Logger.debug("remoteConfig download complete", "CONFIGS");

                        // Assigned only while no positive value is stored, so a device keeps the
                        // same percent across later loads.
                        if(preferences.getRandomDevicePercent() <= 0) {
                            int randomValue = new Random().nextInt(RANDOM_NUMBER_RANGE) + 1;
                            preferences.setRandomDevicePercent(randomValue);
                        }

                        // Seeded from the config held before this download is applied at
                        // updateRemoteConfig, so curTopSitesVersion reflects the old config. Only
                        // a higher version in the new config triggers the top-sites download
                        // below.
                        if(!preferences.hasTopSitesVersion()) {
                            preferences.setTopSitesVersion(sessionManager.getRemoteConfig().getInteger("homepage/topSitesVersion"));
                        }
                        int curTopSitesVersion = preferences.getTopSitesVersion();

                        // The time, config and load count are stored only on success. The next due
                        // time therefore moves only after a successful download.
                        preferences.setLastUpdateTime(TimeUtils.getGmtTimeMillis());
                        preferences.setLastUpdateResult(SecureUtils.encrypt(remoteConfigString));
                        preferences.setRemoteConfigSuccessUpdateCount(preferences.getRemoteConfigSuccessUpdateCount() + 1);

                        // Everything after this reads the newly applied config through
                        // sessionManager, so this call must precede those consumers.
                        sessionManager.updateRemoteConfig(remoteConfigString);

                        analytics.refreshReactionLevel();
                        analytics.trackEvent(AnalyticsEventKey.MISC, AnalyticsEventValue.REMOTE_CONFIG_LOADED);

                        TrackingManager
                                .trackInstallReferrer(preferences, sessionManager, analytics, apiService);

                        // The config decides whether log lines are kept in logsHolder; when the
                        // flag is off, the holder is released.
                        if (sessionManager.getRemoteConfig().getBoolean("settings/allowReportProblem"))
                            Logger.setHolder(logsHolder);
                        else Logger.release();

                        searchManager.updateProviders(sessionManager.getRemoteConfig());
                        schemeManager.loadProtocols(sessionManager.getRemoteConfig());
                        // Hook for subclasses; the base version resets the update-dialog counter.
                        onRemoteConfigUpdated(sessionManager.getRemoteConfig());

                        // Example: stored version 4 and a new config saying 5 start a download. If
                        // the download fails or decrypts to an empty string, the preference stays
                        // 4, so the next successful config load tries again.
                        if (sessionManager.getRemoteConfig().getInteger("homepage/topSitesVersion") > curTopSitesVersion) {
                            String topSitesConfigUrl = sessionManager.getRemoteConfig().getString("homepage/topSitesUrl", "");

                            if (!TextUtils.isEmpty(topSitesConfigUrl)) {
                                Observable topSites =
                                        DownloadFileManager.downloadFileBytes(topSitesConfigUrl, apiService)
                                                .map(SecureUtils::decryptBytes)
                                                .filter(s -> !TextUtils.isEmpty(s))
                                                .flatMap(s -> dbStorage.replaceTopSites(new TopSitesConfig(s).getTopSites()));

                                // The subscription is not stored, so a later config load does not
                                // cancel it.
                                topSites.subscribe(new SimpleSubscriber<List<?>>() {

                                    public void onNext(List<?> newTopSites) {
                                        super.onNext(newTopSites);
                                        Logger
                                                .info("New top sites are saved, size:" + newTopSites.size(),
                                                        "CONFIGS");
                                        // The version is saved only after replaceTopSites has
                                        // emitted, so it never runs ahead of what the database
                                        // holds.
                                        preferences.setTopSitesVersion(sessionManager.getRemoteConfig().getInteger("homepage/topSitesVersion"));
                                    }

                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        Logger
                                                .error(new LogException("error in download top sites", e),
                                                        "CONFIGS");
                                    }
                                });
                            }
                        }

                        int abratio = sessionManager.getRemoteConfig().getInteger("settings/searchABRatio");
                        Logger.debug("Random number of device is: " + preferences.getRandomDevicePercent() + " searchABratio: " + abratio, "SEARCH");
                    }

                    // HTTP status errors are only warned about, while other failures are logged as
                    // errors. Either way the guard is cleared and the failure is counted, and
                    // lastUpdateTime is left unchanged.
                    public void onError(Throwable e) {
                        if (e instanceof HttpException) {
                            HttpException httpException = (HttpException)e;
                            Logger
                                    .warn("Failure getting Remote config" + " httpErrorCode:" + httpException.code() + " message:" + httpException.message(),
                                            "CONFIGS");
                        } else
                            Logger.error(new LogException("Failure getting Remote config", e), "CONFIGS");
                        configSubscription = null;
                        preferences.setRemoteConfigFailUpdateCount(preferences.getRemoteConfigFailUpdateCount() + 1);
                        analytics.trackEvent(AnalyticsEventKey.MISC, AnalyticsEventValue.REMOTE_CONFIG_FAILED);
                    }
                });


            } else
                Logger.info("Loading of config is already run", "CONFIGS");

            }
        }


    /**
     * Exclusive bound passed to nextInt; with the +1 the stored device percent ranges from 1 to
     * 99.
     */
    private static final int RANDOM_NUMBER_RANGE = 99;

    /**
     * Example: an interval of 6 gives last + 6 h, while 0 or 200 both give last + 24 h.
     */
    private long computeNextUpdateTime(long lastUpdateTime) {
        int hours = sessionManager.getRemoteConfig().getInteger("settings/configUpdateInterval");
        // fall back to 24 hours when the interval is unset or longer than a week
        if (hours == 0 || hours > 168)
        {
            hours=24;
        }
        return lastUpdateTime + TimeUtils.hoursToMillis(hours);
    }

    /**
     * While the config advertises a version code above 305009, the counter is reset to 0 on every
     * successful config load, so the next isUpdateDue returns true at once.
     */
    protected void onRemoteConfigUpdated(RemoteConfig remoteConfig) {
        int latestVerCode = remoteConfig.getInteger("app/latestVerCode");
        if(latestVerCode > 305009) preferences.setLastUpdateDialogCounter(0);
    }

    /**
     * Not a pure query: each call that returns true records now as the showing time and raises the
     * counter.
     */
    @Override
    public final boolean isUpdateDue() {
        int latestVerCode = sessionManager.getRemoteConfig().getInteger("app/latestVerCode");
        if (latestVerCode > 305009) {
            int shownTimes = preferences.getLastUpdateDialogCounter();
            long lastShowingTime = preferences.getLastUpdateDialogTime();
            long now = TimeUtils.getGmtTimeMillis();
            boolean shouldShow = false;

            // A counter of 0 shows the prompt without any time check.
            if (shownTimes == 0) {
                shouldShow = true;
            } else if (shownTimes == 1 && (now > (lastShowingTime + 1_000 * 60 * 60 * 24)) || (now > (lastShowingTime +
                            1_000 * 60 * 60 * 24 * 7))
                    || sessionManager.getRemoteConfig().getBoolean("app/isMandatory")) {
                shouldShow = true;
            }

            if (shouldShow) {
                preferences.setLastUpdateDialogTime(now);
                // The counter stops at 3: from 2 it becomes 3 and then stays there, while the
                // showing time is still updated each time.
                if (shownTimes < 3)
                    preferences.setLastUpdateDialogCounter(shownTimes+1);
                return true;
            }
        }
        return false;
    }
}
