/*
 * Static helpers that send telemetry. Event reports go through sendEvent, which sets up one shared
 * tracker on first use, merges the caller's fields with identity data, and passes the JSON to the
 * tracker under a topic. The identity data are the session id, the stored token and app key, the
 * Android ID, the package name, the app version, the SDK version and a UTC timestamp. Reports sent
 * with force make a second tracker call. reportError works differently: it posts form parameters
 * over HTTP and, on failure, schedules itself again on a Handler with one attempt fewer.
 */
package com.zendalix.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.provider.Settings;
import android.webkit.URLUtil;

import com.zendalix.sdk.Config;
import com.zendalix.sdk.http.AsyncHttpClient;
import com.zendalix.sdk.http.HttpParams;

import io.ironsourceatom.sdk.IronSourceAtomFactory;
import io.ironsourceatom.sdk.IronSourceAtomTracker;
import io.ironsourceatom.sdk.IsaConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class AtomUtils {

    /**
     * Sent as session_id with every tracked event; its initial value is empty.
     */
    public static String sessionId = "";

    public static void reportEvent(Context context, JSONObject event, String topic) {
        // force is false here, so the second tracker call in sendEvent is skipped.
        sendEvent(context, event, topic, false);
    }

    /**
     * Both are created together on the first send and reused afterwards; if either is null, both
     * are rebuilt.
     */
    private static IronSourceAtomFactory atomFactory;
    private static IronSourceAtomTracker atomTracker;

    private static void sendEvent(Context context, JSONObject event, String topic,
                                  boolean force) {
        // Missing preferences default to empty strings, which are then sent as they are.
        String token = PreferencesUtils.getPreferences(context).getString("com.zendalix.sdk.token", "");
        String appKey = PreferencesUtils.getPreferences(context).getString("com.zendalix.sdk.app_key", "");

        // One-time setup. Values are written to the config and also stored under the keys
        // allowed_network_types (3) and allow_roaming_flush (true).
        if (atomFactory == null || atomTracker == null) {
            atomFactory = IronSourceAtomFactory.a(context);
            IsaConfig networkConfig = atomFactory.a;
            networkConfig.e = 3;
            networkConfig.b.a("allowed_network_types", Integer.valueOf(networkConfig.e));
            IsaConfig roamingConfig = atomFactory.a;
            roamingConfig.d = true;
            roamingConfig.b.a("allow_roaming_flush", Boolean.valueOf(roamingConfig.d));
            atomTracker = atomFactory.a("YOUR_ATOM_AUTH_KEY");
            // The endpoint is registered under the tracker's auth string and stored under a key
            // formed as ib_end_point_ followed by that string; for an auth string k, the key is
            // ib_end_point_k.
            if (URLUtil.isValidUrl("https://track.atom-data.io/")) {
                // Register the tracking endpoint for this tracker's auth key
                IsaConfig trackerConfig = atomTracker.c;
                String auth = atomTracker.a;
                trackerConfig.h.put(auth, "https://track.atom-data.io/");
                trackerConfig.b.a(String.format("%s_%s", "ib_end_point", auth), "https://track.atom-data.io/");
            }
        }


        String androidId = "";
        try {
            // Any failure leaves androidId empty.
            androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }

        String packageName = "";
        String appVersion = "";
        // If the package lookup fails, packageName may already be set while appVersion stays
        // empty.
        try {
            packageName = context.getPackageName();
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            appVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        } catch (Exception e) {
        }

        // 24-hour pattern at second precision. The time zone is set to UTC before formatting, so
        // the result does not depend on the device zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();

        // Format the timestamp in UTC
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String datetime = sdf.format(date);

        try {
            JSONObject jsMerged = new JSONObject();

            // Copy all data from the event
            for (Iterator keys = event.keys(); keys.hasNext(); ) {
                String key = (String) keys.next();

                try {
                    jsMerged.put(key, event.getString(key));
                } catch (JSONException e) {
                    // In case the JSONObject API calls throw an error, continue on without adding
                    // the entity
                }
            }

            // These are put after the copy, so they replace any caller key with the same name,
            // such as session_id or datetime.
            jsMerged.put("session_id", sessionId);
            jsMerged.put("reg_id", token);
            jsMerged.put("android_id", androidId);
            jsMerged.put("app_key", appKey);
            jsMerged.put("package", packageName);
            jsMerged.put("app_version", appVersion);
            jsMerged.put("sdk_version", Config.SDK_VERSION);
            jsMerged.put("datetime", datetime);

            String data = jsMerged.toString();

            // The topic, the merged JSON text and the tracker's auth string are passed into this
            // call chain on the tracker.
            IronSourceAtomTracker.a(atomTracker.b, 0)
                    .b(topic)
                    .c(atomTracker.a)
                    .a(data)
                    .a();

            // This second chain, called with 1 instead of 0, runs only when force is true. That
            // holds for reportVariantEvent, reportNewUser and reportLog, but not for reports made
            // through reportEvent.
            if (force)
                IronSourceAtomTracker.a(atomTracker.b, 1)
                .a();
        } catch (JSONException e) {
            // In case the JSONObject API calls throw an error, continue on without adding
            // the entity
        }
    }

    public static void reportVariantEvent(Context context, String campaignId, String variantId,
                                          String variantLanguage, String topic) {
        try {
            JSONObject jsEvent = new JSONObject();
            jsEvent.put("campaign_id", campaignId);
            jsEvent.put("variant_id", variantId);
            jsEvent.put("variant_language", variantLanguage);

            // Sent with force, unlike reportEvent.
            sendEvent(context, jsEvent, topic, true);

        } catch (JSONException e) {
            // In case the JSONObject API calls throw an error, continue on without adding
            // the entity
        }
    }

    /**
     * Reports whether the user is new.
     */
    public static void reportNewUser(Context context, boolean isNewUser) {
        try {
            JSONObject jsEvent = new JSONObject();
            jsEvent.put("new_user", isNewUser);
            // The topic is fixed, and the report is sent with force.
            sendEvent(context, jsEvent, "ironlabs.gcm.users", true);
        } catch (JSONException e) {
            // In case the JSONObject API calls throw an error, continue on without adding
            // the entity
        }
    }

    /*
     * Reports the advertising id.
     */

    public static void reportAdId(final Context context, String adId) {
        try {
            JSONObject jsEvent = new JSONObject();
            jsEvent.put("ad_id", adId);

            // Goes through reportEvent, so it is not forced.
            reportEvent(context, jsEvent, "ironlabs.gcm.adid");
        } catch (JSONException e) {
            // In case the JSONObject API calls throw an error, continue on without adding
            // the entity
        }
    }

    /*
     * Sends a log message to the server.
     */

    public static void reportLog(Context context, String msg) {
        try {
            JSONObject jsEvent = new JSONObject();
            jsEvent.put("message", msg);

            sendEvent(context, jsEvent, "ironlabs.gcm.logs", true);
        } catch (JSONException e) {
            // In case the JSONObject API calls throw an error, continue on without adding
            // the entity
        }
    }

    /**
     * Report an internal error
     */
    public static void reportErrorInternal(Context context, String errorName, String errorMessage,
                                           String errorStackTrace, float errorCode) {

        try {
            JSONObject jsEvent = new JSONObject();
            jsEvent.put("error_name", errorName);
            jsEvent.put("error_message", errorMessage);
            jsEvent.put("error_stack_trace", errorStackTrace);
            jsEvent.put("error_code", errorCode);
            // Goes through reportEvent without force. The float error code is stored as a JSON
            // number before merging, and the copy step in sendEvent turns it into a string.
            reportEvent(context, jsEvent, "ironlabs.gcm.errors_internal");

        } catch (JSONException e) {
            // In case the JSONObject API calls throw an error, continue on without adding
            // the entity
        }
    }

    /**
     * Report an error, retrying on failure while attempts are left
     */

    public static void reportError(final Context context, final String err, final String type,
                                   final int attempts) {
        // Collects the same identity fields as sendEvent but sends them as form parameters to
        // Config.BASE_URL plus user/reportError, not through the tracker.
        String token = PreferencesUtils.getPreferences(context).getString("com.zendalix.sdk.token", "");
        String appKey = PreferencesUtils.getPreferences(context).getString("com.zendalix.sdk.app_key", "");

        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }

        String packageName = "";
        String appVersion = "";
        try {
            packageName = context.getPackageName();
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            appVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        } catch (Exception e) {
        }

        HttpParams params = new HttpParams();
        params.put("token", token);
        params.put("app_key", appKey);
        params.put("android_id", androidId);
        params.put("package", packageName);
        params.put("app_version", appVersion);
        params.put("sdk_version", Config.SDK_VERSION);
        params.put("msg", err);
        params.put("type", type);

        // Send the application status
        params.put("app_status", String.valueOf(Utils.getAppStatus()));

        AsyncHttpClient client = new AsyncHttpClient();

        // Only onFailure leads to a retry; onSuccess and onError do nothing.
        client.post(Config.BASE_URL + "user/reportError", params, new AsyncHttpClient.HttpListener() {
            @Override
            public void onSuccess(String msg) {

            }

            @Override
            public void onFailure(int errorCode) {
                // Retries stop once attempts reaches 0. Example: starting at 2, failures lead to
                // calls with 1 and then 0, so there are at most two retries after the first post.
                if (attempts > 0) {
                    scheduleErrorRetry(context, err, type, attempts);
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    public static void scheduleErrorRetry(final Context context, final String err,
                                          final String type, final int attempts) {

        // new Handler() binds to the current thread's Looper and throws if that thread has none,
        // so this must run on a thread with a Looper.
        Handler handler = new Handler();
        // Example: attempts 3 waits 20000 ms and then calls reportError with 2. Ten or more
        // attempts wait only 10000 ms.
        int delayMillis = attempts < 10 ? 20000 : 10000;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reportError(context, err, type, attempts - 1);
            }
        }, delayMillis);
    }
}
