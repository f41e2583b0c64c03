package com.web.browser.managers;

import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.web.browser.App;
import com.web.browser.db.DBStorage;
import com.web.browser.network.models.BaseRemoteConfig;
import com.web.browser.network.models.RemoteConfig;
import com.web.browser.ui.models.Session;
import com.web.browser.utils.DeviceUtils;
import com.web.browser.utils.FileUtils;
import com.web.browser.utils.SecureUtils;
import com.web.browser.utils.SimpleSubscriber;
import com.web.browser.utils.StringUtils;
import com.web.browser.utils.TimeUtils;
import com.web.browser.utils.UrlUtils;

import iron.web.jalepano.browser.R;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.schedulers.Schedulers;

/**
 * Manage sessions of activity.
 * Loads information such as GA_ID, RemoteConfig
 * Manages cases of launches and sessions
 * Restores tabs from database
 * Resolve launch parameters values (referrer, affiliate tag, gaId, etc)
 */
public class SessionManagerImpl implements SessionManager {

    /**
     * Stays empty until the background lookup finishes, and after a failed lookup.
     */
    private String advertisingId = "";
    private long creationTime = TimeUtils.getGmtTimeMillis();
    DBStorage database;
    private long lastActivityTime;
    /**
     * Null until the background pipeline below delivers the encrypted string on the main thread.
     */
    String userData;
    Preferences preferences;
    Session session;
    private RemoteConfig remoteConfig;
    boolean restoring;
    boolean merged;

    public SessionManagerImpl(
            DBStorage dbStorage,
            final Preferences preferences) {

        database = dbStorage;
        this.preferences = preferences;

        //Check for the saved remoteConfig
        String config = preferences.getLastUpdateResult();
        if (!TextUtils.isEmpty(config)) Logger.info("Get remote config from preferences", "CONFIGS");

        // The config object is built even from an empty saved JSON, so getRemoteConfig always
        // returns an instance.
        remoteConfig = new RemoteConfig(config);

        //When there are more than 14 tabs, trim them and delete cache files of the removed tabs
        Observable<Boolean> removeCacheObs =
                database.countTabs()
                        .filter(count -> count > 14)
                        .flatMap(count -> database.getOldestSessionIds(count - 14 + 4))
                        .filter(ids -> ids != null)
                        .flatMap(ids -> Observable.zip(database.getTabIdsBySessionIds(ids), database.deleteTabsBySessionIds(ids), (removedIds, removedCount) -> {
                            Logger.debug("Trim tabs to limit, " + removedCount + " tabs removed from DB", "DB");
                            return removedIds;
                        }))
                        .filter(ids -> ids != null)
                        .flatMap(ids -> Observable.from(ids).map(id -> {
                            // Tab ids arrive as strings. The result is false both when no file
                            // exists and when deletion fails.
                            File file = FileUtils.getWebViewFile(Long.parseLong(id));
                            return file.exists() && file.delete();
                        }));

        removeCacheObs.subscribe(new SimpleSubscriber<Boolean>() {
            @Override
            public void onNext(Boolean fileDeleted) {
                Logger.debug("Remove tab cache files status:" + fileDeleted.toString(), "DB");
            }

            @Override
            public void onError(Throwable e) {
                Logger.error(new LogException("Try to remove cache files of tabs", e), "DB");
            }
        });

        //Load AdvertisingId and build user data parameter from device info
        Observable.fromCallable(this::loadAdvertisingId)
                .flatMap(gaId -> Observable.<Pair<String, String>>create(subscriber -> {
                    subscriber.onNext(new Pair<>("uid", gaId));
                    subscriber.onNext(new Pair<>("phone_model", Build.MODEL));
                    subscriber.onNext(new Pair<>("os_ver", Build.VERSION.RELEASE));
                    subscriber.onNext(new Pair<>("bv", "3.5.9"));
                    subscriber.onNext(new Pair<>("inst_time", String.valueOf(DeviceUtils.getInstallTime() / 1000L)));
                    subscriber.onNext(new Pair<>("elng", DeviceUtils.getLanguageCode()));
                    subscriber.onNext(new Pair<>("ulng", preferences.getLanguage()));
                    // The install GUID is generated once, stored, and reused on every later
                    // launch.
                    String installGuid = preferences.getDeviceUuid();
                    if (TextUtils.isEmpty(installGuid)) {
                        installGuid = DeviceUtils.generateUuid();
                        preferences.setDeviceUuid(installGuid);
                    }
                    subscriber.onNext(new Pair<>("ins_guid", installGuid));
                    subscriber.onCompleted();
                }))
                .map(pair -> pair.first + "=" + UrlUtils.encode(pair.second))
                .toList()
                .map(params -> TextUtils.join("&", params))
                //Append CRC32 checksum of the query
                .map(query -> {
                    // CRC32 over the query bytes, formatted as 8 uppercase hex digits,
                    // zero-padded: 0x1A2B becomes "00001A2B". Locale.US keeps the digits ASCII.
                    CRC32 crc = new CRC32();
                    crc.update(query.getBytes());
                    return query + "&c=" + String.format(Locale.US, "%08X", crc.getValue());
                })
                .map(SecureUtils::encrypt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> userData = data);
    }

    /**
     * Blocks on Play Services, so it must run off the main thread; the caller uses
     * Schedulers.io(). It never throws despite the signature and leaves the field empty on
     * failure.
     */
    final String loadAdvertisingId() throws Exception {
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(App.getInstance());
            if (adInfo != null) {
                advertisingId = adInfo.getId();
            }
        } catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
            advertisingId = "";
            Logger.warn("Error of getting gaId we have problem with GooglePlayServices", "SESSION");
        } catch (Exception e) {
            advertisingId = "";
            Logger.warn("Error of getting gaId", "SESSION");
        }

        return advertisingId;
    }

    @Override
    public final void setLastActivityTime(long lastActivityTime) {
        this.lastActivityTime = lastActivityTime;
    }

    @Override
    public final long getLastActivityTime() {
        return lastActivityTime;
    }

    @Override
    public final int getPagesCount() {
        return preferences.getTotalPagesCount();
    }

    @Override
    public final int getSessionCount() {
        return preferences.getTotalSessionsCount();
    }

    @Override
    public final long getSessionTime() {
        // Requires subscribeToSession to have delivered a session first.
        return session.time;
    }

    @Override
    public final void incrementPagesCount() {
        int pagesCount = preferences.getTotalPagesCount();
        preferences.setTotalPagesCount(++pagesCount);
    }

    @Override
    public final String getAdvertisingId() {
        return advertisingId;
    }

    @Override
    public final Session getSession() {
        return session;
    }

    @Override
    public final RemoteConfig getRemoteConfig() {
        return remoteConfig;
    }

    @Override
    public final long getCreationTime() {
        return creationTime;
    }

    /**
     * Updates remote config from json
     *
     * @param json Json with config params
     */
    @Override
    public final void updateRemoteConfig(String json) {
        // Replaces the parsed content inside the same RemoteConfig instance, so existing holders
        // see the new values. The search provider list changes only when updateProviders is called
        // again.
        remoteConfig.remoteConfig = BaseRemoteConfig.parseJson(json);
    }

    /**
     * Define if we are getting list of tabs from DB now or not.
     *
     * @return True if restoring is in progress and tabs are not merged yet, otherwise false
     */
    @Override
    public final boolean isRestoring() {
        // Turns false after a successful merge, and also once restoration ends without one.
        return restoring && !merged;
    }

    /**
     * Subscribes to app's Session class, which contains various information about current session
     * See {@link Session} for details
     *
     * @param orderedSubscriber Action, which will be executed when session object becomes available;
     *                          the flag is true when the previous session with tabs is passed
     * @return Subscription
     */
    @Override
    public final Subscription subscribeToSession(Action2<Session, Boolean> orderedSubscriber) {
        // Later calls reuse the existing session, always pass false, and do not count a new
        // session.
        if (session != null)
            return Observable.just(session).observeOn(AndroidSchedulers.mainThread()).subscribe((s) -> orderedSubscriber.call(s, false));
        else {
            int sessionCount = preferences.getTotalSessionsCount();
            // The session count grows once per created session.
            preferences.setTotalSessionsCount(++sessionCount);

            // The last session is read before the new one is inserted. The subscriber gets that
            // earlier session with true only when it has tabs; otherwise it gets the new session
            // with false.
            return database.hasNoSessions()
                    .flatMap(result -> database.getCurrentSession())
                    .subscribe(lastSession -> database.saveSession(new Session(TimeUtils.getGmtTimeMillis()))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(newSession -> {
                                session = newSession;
                                Logger.debug("New session created id: " + session.id, "SESSION");
                                if (lastSession != null) {
                                    if (!lastSession.tabs.isEmpty()) {
                                        Logger.debug("We have tabs in last session id: " + lastSession.id, "SESSION");
                                        // Set before the callback, so isRestoring is true while
                                        // the callback runs.
                                        restoring = true;
                                        orderedSubscriber.call(lastSession, true);
                                    } else {
                                        Logger.debug("We don't have tabs in last session use current session id:" + session.id, "SESSION");
                                        orderedSubscriber.call(session, false);
                                    }
                                } else {
                                    Logger.debug("We don't have previous sessions use current id:" + session.id, "SESSION");
                                    orderedSubscriber.call(session, false);
                                }
                            }));
        }
    }

    /**
     * Starts tabs restoration from Database
     * When finished, restoring status is reset
     *
     * @param mergedSubscriber Action, which will be executed with the session merged with the previous one
     * @return Subscription
     */
    @Override
    public final Subscription restoreTabs(Action1<Session> mergedSubscriber) {
        // Requires the current session, so subscribeToSession must have completed first.
        return database.mergeTabsIntoSession(session.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((mergedSession) -> {
                    // A null merge keeps the current session and leaves merged false, but
                    // restoring is still cleared.
                    if (mergedSession != null) {
                        session = mergedSession;
                        mergedSubscriber.call(session);
                        Logger.debug("Current session is merged with previous, id: " + session.id + ", tab count:" + session.tabs.size(), "SESSION");
                        // Set after the callback, so isRestoring still returns true inside
                        // mergedSubscriber.
                        merged = true;
                    }
                    restoring = false;
                });
    }

    /**
     * Returns unique affiliate tag identifier
     *
     * @return affiliate tag as a string with special format
     */
    @Override
    public final String buildAffiliateTag() {
        // Built once from the install time, then returned from preferences on every later call.
        String aflTag = preferences.getAflt();

        if (TextUtils.isEmpty(aflTag)) {
            Calendar calendar = new GregorianCalendar();
            long installTime = TimeUtils.getAffiliateTime(preferences);

            //Building week string
            Date date = new Date(installTime);
            // Day of week with Monday as 0 and Sunday as 6.
            int dayOfWeek = (date.getDay() + 6) % 7;
            // Moves to the Thursday of the same Monday-based week; the Thursday's year decides the
            // week numbering.
            date.setDate(date.getDate() - dayOfWeek + 3);
            long firstThursday = date.getTime();
            //Build year string: the year of that Thursday, the year the week is counted in
            calendar.setTimeInMillis(firstThursday);
            String year = String.valueOf(calendar.get(Calendar.YEAR) % 100);
            date.setMonth(0);
            date.setDate(1);
            // Finds the first Thursday of that year. If January 1 is a Monday (1), the result is 1
            // + ((4 - 1) + 7) % 7 = 4, so January 4.
            if (date.getDay() != 4) {
                date.setMonth(0);
                date.setDate(1 + ((4 - date.getDay()) + 7) % 7);
            }
            // 604800000 ms is one week. Adding 1 makes the week holding the first Thursday week 1,
            // so a Thursday three weeks later is week 4.
            // The division is done in floating point and rounded, so a daylight-saving hour
            // between the two Thursdays does not cost a week.
            int weekCount = (int) Math.round((firstThursday - date.getTime()) / 604800000d) + 1;     //calculating of week count since the first calendar week of a year
            // Pads to two digits: 7 becomes "07".
            String week = (weekCount < 10 ? "0" : "") + weekCount;

            List<String> param = new ArrayList<>();
            param.add(App.getInstance().getString(R.string.project_name));
            param.add("org");
            param.add(year);
            param.add(week);

            // Format is project name, "org", year modulo 100 and week, joined with underscores.
            aflTag = TextUtils.join("_", param);

            preferences.setAflt(aflTag);
        }

        return aflTag;
    }

    /**
     * Resolves parameter value, which using as variables in various paths and urls
     *
     * @param key key of parameter to resolve
     * @return value of parameter
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public final String resolveParam(String key) {
        // Keys are matched case-insensitively.
        switch (key.toLowerCase()) {
            case "ud":
                return UrlUtils.encode(userData);
            case "brw_code":
                return UrlUtils.encode(App.getInstance().getString(R.string.app_name).replace(" ", "_").toLowerCase());
            case "lang":
                return UrlUtils.encode(Locale.getDefault().getLanguage());
            case "gaid":
                // gaid, device_model and pkg_id are returned as is, without URL encoding.
                return getAdvertisingId();
            case "device_model":
                return Build.MODEL;
            case "os_ver":
                // The SDK level, not the release string that the user data uses for os_ver.
                return String.valueOf(Build.VERSION.SDK_INT);
            case "pkg_id":
                return App.getInstance().getPackageName();
            case "aflt":
                return buildAffiliateTag();
        }

        // A key of the form "referrer.<name>" returns that named value from the stored install
        // referrer.
        if (key.toLowerCase().startsWith("referrer.")) {

            String referrerData = preferences.getReferrer();
            if (!TextUtils.isEmpty(referrerData)) {

                String paramName = key.substring("referrer.".length());
                String referrerMap = preferences.getReferrerEncodeMode();

                // With a stored referrer map, the referrer is mapped through it; otherwise it is
                // just URL-decoded.
                String params = !TextUtils.isEmpty(referrerMap) ? StringUtils.decodeChain(referrerData, referrerMap) :
                        URLDecoder.decode(referrerData);

                // A URL is searched for a query parameter; anything else is read as '&'-separated
                // pairs.
                String referrerValue = UrlUtils.isUrl(params) ?
                        UrlUtils.getQueryParameter(params, paramName) :
                        StringUtils.getParamValue(params, "&", paramName);

                if (!TextUtils.isEmpty(referrerValue)) return referrerValue;
            }
        }

        // Unknown keys, and referrer values that are missing or empty, return null.
        return null;
    }
}
