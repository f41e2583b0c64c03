/*
 * Creates the SDK handle, stores the app key in the SDK's private preferences, hands out a random
 * device token on registration, and wraps each tracked event as a category/action JSON object
 * passed to AtomUtils. create must come first, since the constructor is private. register and
 * trackEvent both work through the same preferences file.
 */
package com.zendalix.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zendalix.sdk.utils.AtomUtils;
import com.zendalix.sdk.utils.PreferencesUtils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The analytics entry point: registers the device and sends events through AtomUtils.
 */
public class Reaction {

    public interface TokenListener {
        void onRegistered();

        void onRegistrationFailed();
    }

    private final Context context;
    private final String senderId;

    private Reaction(Context context, String senderId) {
        this.context = context;
        this.senderId = senderId;
    }

    public static Reaction create(Context context, String senderId, String appKey) {
        // apply writes asynchronously; calling create again overwrites the stored key.
        PreferencesUtils.getPreferences(context).edit().putString("com.zendalix.sdk.app_key", appKey).apply();
        return new Reaction(context, senderId);
    }

    /**
     * Registration needs a sender id; the token is made once and kept.
     */
    public void register(TokenListener listener) {
        // A null or empty sender id fails at once, without touching preferences.
        if (TextUtils.isEmpty(senderId)) {
            listener.onRegistrationFailed();
            return;
        }
        SharedPreferences preferences = PreferencesUtils.getPreferences(context);
        // The token is written only when absent, so later calls keep the first UUID and still
        // report onRegistered.
        if (!preferences.contains("com.zendalix.sdk.token")) {
            preferences.edit().putString("com.zendalix.sdk.token", UUID.randomUUID().toString()).apply();
        }
        listener.onRegistered();
    }

    public void trackEvent(String category, String action) {
        try {
            JSONObject event = new JSONObject();
            event.put("category", category);
            event.put("action", action);
            // A null category or action makes JSONObject.put drop that key instead of failing.
            AtomUtils.reportEvent(context, event, "ironlabs.gcm.events");
        } catch (JSONException e) {
            // The event is dropped, as AtomUtils does with JSON failures
        }
    }
}
