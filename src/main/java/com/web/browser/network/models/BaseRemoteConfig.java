/*
 * Resolves configuration values by key path from two JSON objects: a config string given to the
 * constructor and a bundled default read from an encrypted asset. The constructor builds both
 * objects once. Each typed getter then runs lookup, which tries the remote object before the
 * default, and hands the found value to a JsonParserUtils converter. Keys that match SEARCH_PATHS
 * are treated as required: a miss is logged, and the same flag is passed on to the converter.
 */
package com.web.browser.network.models;

import android.text.TextUtils;

import com.web.browser.managers.LogException;
import com.web.browser.managers.Logger;
import com.web.browser.utils.FileUtils;
import com.web.browser.utils.JsonParserUtils;
import com.web.browser.utils.SecureUtils;
import com.web.browser.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseRemoteConfig {

    /**
     * Key templates for the search settings, where %s stands for a provider index. A key that
     * matches one of them makes lookup log missing entries.
     */
    public static final String[] SEARCH_PATHS = {"settings/searchProviderId",
                            "settings/searchProviders/%s/id",
                            "settings/searchProviders/%s/url"};

    /**
     * Null when the constructor got an empty string or text that did not parse; every lookup then
     * falls through to the default object.
     */
    public JSONObject remoteConfig;
    private JSONObject defaultConfig;

    public BaseRemoteConfig(String remoteConfig) {
        defaultConfig = parseJson(SecureUtils.decrypt(FileUtils.readAssetFile("default_config.enc")));
        if (!TextUtils.isEmpty(remoteConfig)) {
            // Only text that StringUtils.isPlainText accepts goes through SecureUtils.decrypt; any
            // other text is parsed as given.
            if (StringUtils.isPlainText(remoteConfig)) {
                remoteConfig = SecureUtils.decrypt(remoteConfig);
            }
            this.remoteConfig = parseJson(remoteConfig);
        }
    }

    /**
     * Returns null for an empty string or invalid JSON and logs the bad text under CONFIGS, so
     * callers must handle a null object.
     */
    public static JSONObject parseJson(String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                return new JSONObject(jsonString);
            } catch (JSONException e) {
                Logger.error(new LogException("Error convert to json: " + jsonString, e), "CONFIGS");
            }
        }
        return null;
    }

    // Remote config first, then the bundled default; missing keys are logged only when force is set
    private Object lookup(String key, boolean force) {
        Object json;
        if (this.remoteConfig != null) {
            json = JsonParserUtils.getJsonValue(this.remoteConfig, key);
            if (json != null) {
                return json;
            } else if (force) {
                Logger.error(new LogException("Remote config JSON doesn't have key:" + key), "CONFIGS");
            }
        }

        if (this.defaultConfig != null) {
            json = JsonParserUtils.getJsonValue(this.defaultConfig, key);
            if (json != null) {
                return json;
            } else if (force) {
                Logger.error(new LogException("Default config JSON doesn't have key:" + key),"CONFIGS");
            }
        }

        return null;
    }

    public final String getString(String key, String defaultValue) {
        // The match result does two jobs: it turns on missing-key logging in lookup, and it is
        // passed to the converter. Here the caller's defaultValue is used when nothing is found.
        boolean matches = JsonParserUtils.matchesAnyPattern(key, SEARCH_PATHS);
        return JsonParserUtils.getStringOrDefault(lookup(key, matches), defaultValue);
    }

    public final Boolean getBoolean(String key) {
        boolean matches = JsonParserUtils.matchesAnyPattern(key, SEARCH_PATHS);
        return JsonParserUtils.getBooleanValue(lookup(key, matches), matches);
    }

    public final Integer getInteger(String key) {
        boolean matches = JsonParserUtils.matchesAnyPattern(key, SEARCH_PATHS);
        return JsonParserUtils.getIntegerValue(lookup(key, matches), matches);
    }

    public final int getArrayLength(String key) {
        boolean matches = JsonParserUtils.matchesAnyPattern(key, SEARCH_PATHS);
        return JsonParserUtils.getJsonArrayLength(lookup(key, matches), matches);
    }
}
