/*
 * Collects diagnostic key/value pairs into one shared, ordered map and returns them as a report.
 * sendReport builds a chain that fills the map first on the main thread (app, user agent, times,
 * build fields) and then on the io scheduler (storage, memory, CPU, network, page, log, session
 * and search counts). It then merges a size-capped copy with the caller's map. setParam normalises
 * and shortens each value, and getTruncatedParams caps the total size. The map lives as long as
 * the instance, so values from earlier reports stay until they are overwritten or removed with
 * null.
 */
package com.web.browser.managers;

import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;

import com.web.browser.App;
import com.web.browser.ui.models.Session;
import com.web.browser.utils.DeviceUtils;
import com.web.browser.utils.StringUtils;
import com.web.browser.utils.TimeUtils;
import com.web.browser.utils.WebUtils;

import iron.web.jalepano.browser.R;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import static com.web.browser.managers.ReportParamKey.*;

public class ReportManager {

    @Inject protected SessionManager sessionManager;
    @Inject protected SearchManager searchManager;
    @Inject LogsHolder logsHolder;
    @Inject Preferences preferences;
    @Inject TabsManager tabsManager;
    /**
     * Written from both the main and the io thread, hence the synchronized wrapper. Insertion
     * order decides which entries survive the 2048 cap in getTruncatedParams.
     */
    private final Map<String, String> params = Collections.synchronizedMap(new LinkedHashMap<>());

    public ReportManager() {
        App.getInstance().appComponent.inject(this);
    }

    /**
     * Copies entries in insertion order while summing key plus value lengths. Once the running
     * total passes 2048, it adds "repTrunc"="1" and stops, so that entry and every later one are
     * dropped. Example: three entries of 1000 characters each give 1000, then 2000 (both kept),
     * then 3000, which is replaced by repTrunc. The marker itself is not counted against the
     * limit.
     */
    final Map<String, String> getTruncatedParams() {
        Map<String, String> newParams = new LinkedHashMap<>();
        // Iterating a synchronizedMap is not guarded by the wrapper. Holding its monitor blocks
        // setParam from changing the map during the copy.
        synchronized (params) {
            int totalLength = 0;
            for (Map.Entry<String, String> item : params.entrySet()) {
                int valueLength = item.getValue().length();
                totalLength += valueLength + item.getKey().length();

                if (totalLength > 2048) {
                    newParams.put("repTrunc", "1");
                    break;
                } else {
                    newParams.put(item.getKey(), item.getValue());
                }
            }
        }
        return newParams;
    }

    /**
     * A null value removes the key. A Boolean becomes "1" or "0", and anything else uses toString.
     * The string then goes through StringUtils.truncateWithSuffix with the key's maxLength and a
     * "/" suffix.
     */
    public final void setParam(ReportParamKey paramKey, Object rawValue) {
        if (rawValue == null) {
            params.remove(paramKey.paramName);
        } else {
            String value;
            if (rawValue instanceof Boolean) {
                value = (Boolean) rawValue ? "1" : "0";
            } else {
                value = rawValue.toString();
            }
            String key = paramKey.paramName;
            value = StringUtils.truncateWithSuffix(value, paramKey.maxLength, "/");
            // Removing before putting moves a re-set key to the end of the LinkedHashMap. A plain
            // put would keep its old position, so recently updated keys are the first to be cut by
            // truncation.
            params.remove(key);
            params.put(key, value);
        }
    }

    public final Observable<Map<String, String>> sendReport(
            final Map<String, String> paramsViewsSize
    ) {
        // Nothing runs until the result is subscribed. The caller's map is emitted once and passed
        // unchanged through both doOnNext steps to the final map.
        return Observable
                .just(paramsViewsSize)

                /* Execute on MainThread and access Views information here immediately. */
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(newParams -> {
                    setParam(APP_NAME, App.getInstance().getString(R.string.app_name));
                    setParam(APP_ID, "iron.web.jalepano.browser");
                    setParam(APP_VERSION, "3.5.9");
                    setParam(WEB_VIEW_VERSION, WebUtils.getWebViewVersion());

                    // A null user agent is skipped rather than passed to setParam, so any value
                    // from an earlier report stays in the map.
                    String userAgent = tabsManager.getActiveUserAgent();
                    if (userAgent != null) {
                        setParam(WEB_VIEW_UA, userAgent);
                    }
                    setParam(START_TIME, TimeUtils.formatDateTime(sessionManager.getCreationTime()));
                    setParam(INSTALL_TIME, TimeUtils.formatDateTime(DeviceUtils.getInstallTime()));
                    setParam(SERVER_TIME, TimeUtils.formatDateTime(preferences.getServerTime()));
                    setParam(LAUNCH_TIME, TimeUtils.formatDateTime(preferences.getFirstLaunchTime()));
                    setParam(AFLT_TIME, TimeUtils.formatDateTime(TimeUtils.getAffiliateTime(preferences)));
                    setParam(GA_ID, sessionManager.getAdvertisingId());
                    setParam(IS_SYS_NOTIF, NotificationManagerCompat.from(App.getInstance()).areNotificationsEnabled());
                    setParam(DEVICE_BRAND, Build.BRAND);
                    setParam(DEVICE_MODEL, Build.MODEL);
                    setParam(DEVICE_PRODUCT, Build.PRODUCT);
                    setParam(DEVICE_IND_NAME, Build.DEVICE);
                    setParam(DEVICE_DISPLAY, Build.DISPLAY);
                    setParam(OS_VERSION, Build.VERSION.RELEASE);
                })

                /* Execute on IoThread and access cpuInfo here. */
                .observeOn(Schedulers.io())
                .doOnNext(newParams -> {

                    // Storage array: index 0 is total and 1 is available. Memory array: 0 is
                    // usage, 1 is max and 2 is available.
                    Long[] storageSizes = DeviceUtils.getStorageSizes();
                    setParam(MEMORY_TOTAL, storageSizes[0]);
                    setParam(MEMORY_AVAILABLE, storageSizes[1]);

                    Long[] memorySizes = DeviceUtils.getMemorySizes();
                    setParam(HEAP_MAX, memorySizes[1]);
                    setParam(HEAP_USAGE, memorySizes[0]);
                    setParam(HEAP_AVAILABLE, memorySizes[2]);
                    setParam(CPU_USAGE, DeviceUtils.getCpuUsage());
                    setParam(CONNECTION_TYPE, DeviceUtils.getNetworkType());

                    setParam(PAGES_COUNT, sessionManager.getPagesCount());
                    Session session = sessionManager.getSession();
                    // Without a session, PAGES_FAIL and PAGES_OK keep whatever values earlier
                    // reports left.
                    if (session != null) {
                        setParam(PAGES_FAIL, session.failedPageCount);
                        setParam(PAGES_OK, session.loadedPageCount);
                    }
                    setParam(LOG_COUNT, logsHolder.getTotalCount());
                    setParam(LOG_WARN_COUNT, logsHolder.getWarnCount());
                    setParam(LOG_ERROR_COUNT, logsHolder.getErrorCount());

                    setParam(SESSIONS_COUNT, sessionManager.getSessionCount());
                    setParam(REMOTE_CONFIG_SUCCESS_UPDATES_COUNT, preferences.getRemoteConfigSuccessUpdateCount());
                    setParam(REMOTE_CONFIG_FAIL_UPDATES_COUNT, preferences.getRemoteConfigFailUpdateCount());
                    // LAST_SESSION_TIME likewise is only updated when a session exists.
                    if (sessionManager.getSession() != null) {
                        setParam(LAST_SESSION_TIME,
                                TimeUtils.formatDateTime(sessionManager.getSessionTime()));
                    }
                    setParam(SEARCH_PROVIDER, searchManager.getSelectedProvider().name);
                    setParam(SEARCH_COUNT, searchManager.getSearchCount());
                    setParam(AFLT, sessionManager.buildAffiliateTag());
                })

                /* Still on IoThread, merge the collected params with the given ones. */
                .map(newParams -> {
                    Map<String, String> allParams;
                    // Caller entries are put after the collected ones, so they win on duplicate
                    // keys and do not count toward the 2048 cap. With a null caller map, only the
                    // truncated collected params are returned.
                    if (newParams != null) {
                        allParams = new LinkedHashMap<>();
                        allParams.putAll(getTruncatedParams());
                        allParams.putAll(newParams);
                    } else {
                        allParams = getTruncatedParams();
                    }
                    return allParams;
                });
    }
}
