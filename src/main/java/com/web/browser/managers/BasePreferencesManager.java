/*
 * Stores browser settings and bookkeeping values in a private preferences file named
 * "browser_preferences", through final typed getters and setters. Most keys are string literals.
 * User-facing settings take their key names, and usually their defaults, from app resources looked
 * up through App.getInstance(). Before the file is opened, the constructor passes MigrationHelper
 * a map of key descriptors built by an overridable method, so subclasses can add entries. Writes
 * use apply(), which updates the in-memory values at once and saves to disk in the background, so
 * a getter called right after a setter already sees the new value.
 */
package com.web.browser.managers;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.preference.PreferenceManager;
import android.text.TextUtils;

import com.web.browser.App;
import com.web.browser.utils.MigrationHelper;

import iron.web.jalepano.browser.R;

import java.util.HashMap;
import java.util.Map;

public class BasePreferencesManager implements BasePreferences {
    /**
     * Assigned once in the constructor and shared by every accessor in this class; subclasses can
     * use it directly. It is still null while the migration call runs.
     */
    protected SharedPreferences preferences;

    /**
     * Migration is started before this field is assigned. Because createMigrationDescs is called
     * from this constructor, an override in a subclass runs before that subclass's own field
     * initialisers have run.
     */
    public BasePreferencesManager(Application application) {
        MigrationHelper.migrateSharedPreferences(application, createMigrationDescs());
        preferences = application.getSharedPreferences("browser_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Reads the app's default shared preferences rather than the browser_preferences file, and
     * returns true when either install key holds something other than -1. Example: only a day
     * count of 5 stored gives 5 != -1, so true; neither key stored gives -1 and -1, so false.
     */
    @Override
    public final boolean hasInstallationDate() {
	    SharedPreferences oldPrefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
	    long installationDate = oldPrefs.getLong("key_installation_date_time", -1);
	    // getInt's result is widened to long here, so the same -1 fallback still marks "not
	    // stored".
	    long numOfDaysSinceInstall = oldPrefs.getInt("key_num_of_days_since_install", -1);

	    return (installationDate != -1 || numOfDaysSinceInstall != -1);
    }

    /**
     * The reminder counter reads as 0 when absent, so a fresh install gets true. It stays true for
     * counts 0, 1 and 2, and false from 3 on.
     */
    @Override
    public final boolean shouldShowRestoreSessionReminder() {
        int currentVal = preferences.getInt("key_restore_session_reminder", 0);
        return currentVal < 3;
    }

    /**
     * Adds one to the stored count. Three calls from a fresh start leave 3, after which
     * shouldShowRestoreSessionReminder returns false. Later calls keep raising the count past 3.
     */
    @Override
    public final void incrementRestoreSessionReminder() {
        int currentVal = preferences.getInt("key_restore_session_reminder", 0);
        preferences.edit().putInt("key_restore_session_reminder", currentVal + 1).apply();
    }

    /**
     * Sets the count straight to the threshold of 3, which stops the reminder however many
     * increments happened before.
     */
    @Override
    public final void markRestoreSessionReminderDone() {
        preferences.edit().putInt("key_restore_session_reminder", 3).apply();
    }

    @Override
    public final void setLastUpdateTime(long time) {
        preferences.edit().putLong("key_last_update_time", time).apply();
    }

    /**
     * Returns 0 when no time has been stored, so a caller cannot tell "never set" from a stored 0.
     */
    @Override
    public final long getLastUpdateTime() {
        return preferences.getLong("key_last_update_time", 0);
    }

    @Override
    public final void setLastUpdateDialogTime(long time) {
        preferences.edit().putLong("key_last_update_dialog_time", time).apply();
    }

    @Override
    public final long getLastUpdateDialogTime() {
        return preferences.getLong("key_last_update_dialog_time", 0);
    }

    @Override
    public final void setLastUpdateDialogCounter(int counter) {
        preferences.edit().putInt("key_last_update_dialog_counter", counter).apply();
    }

    @Override
    public final int getLastUpdateDialogCounter() {
        return preferences.getInt("key_last_update_dialog_counter", 0);
    }

    @Override
    public final void setLastUpdateResult(String result)  {
        preferences.edit().putString("key_last_update_result", result).apply();
    }

    @Override
    public final String getLastUpdateResult()  {
        // Null until setLastUpdateResult has stored a value.
        return preferences.getString("key_last_update_result", null);
    }

    @Override
    public final String getLastTrackedVersion() {
        return preferences.getString("key_last_tracked_version", null);
    }

    @Override
    public final void setLastTrackedVersion(String version) {
        preferences.edit().putString("key_last_tracked_version", version).apply();
    }

    /**
     * Returns 0 when never stored. The setter below writes any int it is given, with no range
     * check.
     */
    @Override
    public final int getRandomDevicePercent() {
        return preferences.getInt("key_random_device_percent", 0);
    }

    @Override
    public final void setRandomDevicePercent(int percent) {
        preferences.edit().putInt("key_random_device_percent", percent).apply();
    }

    /**
     * Both the key name and the fallback come from resources, so an unset value reads as whatever
     * tabs_order_default_value resolves to.
     */
    @Override
    public final boolean isTabsOrderEnabled() {
        return preferences.getBoolean(App.getInstance().getString(R.string.key_tabs_order),
                App.getInstance().getResources().getBoolean(R.bool.tabs_order_default_value));
    }

    /**
     * Unlike most resource-keyed flags here, the fallback is a literal true rather than a resource
     * value.
     */
    @Override
    public final boolean isFullScreenEnabled() {
        return preferences.getBoolean(App.getInstance().getString(R.string.key_full_screen), true);
    }

    @Override
    public final String getSearchProvider() {
        return preferences.getString(App.getInstance().getString(R.string.key_search_provider), "");
    }

    @Override
    public final boolean isSearchSuggestionsEnabled() {
        return preferences.getBoolean(App.getInstance().getString(R.string.key_search_suggestions),
                App.getInstance().getResources().getBoolean(R.bool.search_suggestions_default_value));
    }

    @Override
    public final boolean isSearchHistoryEnabled() {
        return preferences.getBoolean(App.getInstance().getString(R.string.key_search_history),
                App.getInstance().getResources().getBoolean(R.bool.search_history_default_value));
    }

    @Override
    public final boolean isCookiesEnabled() {
        return preferences.getBoolean(App.getInstance().getString(R.string.key_cookies),
                App.getInstance().getResources().getBoolean(R.bool.cookies_default_value));
    }

    /**
     * An unset value reads as false. This is a literal, not a resource default.
     */
    @Override
    public final boolean isNoBrowsingHistory() {
        return preferences.getBoolean(App.getInstance().getString(R.string.key_no_browsing_history), false);
    }

    @Override
    public final boolean isShowMessageOnExternalApp() {
        return preferences.getBoolean(App.getInstance().getString(R.string.key_show_message_on_external_app), false);
    }

    @Override
    public final String getLanguage() {
        return preferences.getString(App.getInstance().getString(R.string.key_language), App.getInstance().getString(R.string.language_default_value));
    }

    @Override
    public final void setDeviceUuid(String uuid) {
        preferences.edit().putString("key_uuid_device", uuid).apply();
    }

    /**
     * Null until setDeviceUuid has stored a value. Nothing in this class generates one.
     */
    @Override
    public final String getDeviceUuid() {
        return preferences.getString("key_uuid_device", null);
    }

    /**
     * The count and session/search counters read 0 when absent. Their setters overwrite the value
     * rather than add to it, so any increment is a read-then-write done by the caller.
     */
    @Override
    public final int getTotalPagesCount() {
        return preferences.getInt("key_total_pages_count", 0);
    }

    @Override
    public final void setTotalPagesCount(int pagesCount) {
        preferences.edit().putInt("key_total_pages_count", pagesCount).apply();
    }

    @Override
    public final int getTotalSessionsCount() {
        return preferences.getInt("key_total_sessions_count", 0);
    }

    @Override
    public final void setTotalSessionsCount(int sessionsCount) {
        preferences.edit().putInt("key_total_sessions_count", sessionsCount).apply();
    }

    @Override
    public final int getTotalSearchCount() {
        return preferences.getInt("key_total_search_count", 0);
    }

    @Override
    public final void setTotalSearchCount(int searchCount) {
        preferences.edit().putInt("key_total_search_count", searchCount).apply();
    }

    @Override
    public final int getTopSitesVersion() {
        return preferences.getInt("key_top_sites_version", 0);
    }

    /**
     * Uses contains so that a stored version of 0 can be told apart from no version.
     * getTopSitesVersion returns 0 in both cases.
     */
    @Override
    public final boolean hasTopSitesVersion() {
        return preferences.contains("key_top_sites_version");
    }

    /**
     * Maps the stored string to the enum by comparing it with four resource strings through
     * TextUtils.equals, which accepts a null value without throwing. If the key is absent, or the
     * value matches none of the four, the method falls through to ASK_WHEN_NO_APP_CHOOSER.
     * Example: a stored value equal to allow_opening_external_apps_negative_value returns BLOCK.
     */
    @Override
    public final ExternalAppConfig getExternalAppConfig() {
        String key = App.getInstance().getString(R.string.key_allow_opening_external_apps);
        // Checking contains first skips the four resource lookups when nothing has been saved.
        if (preferences.contains(key)) {
            String value = preferences.getString(key, null);
            String allowOpeningExternalAppsPositiveValue = App.getInstance().getString(R.string.allow_opening_external_apps_positive_value);
            String allowOpeningExternalAppsNegativeValue = App.getInstance().getString(R.string.allow_opening_external_apps_negative_value);
            String allowOpeningExternalAppsAskAlwaysValue = App.getInstance().getString(R.string.allow_opening_external_apps_ask_always_value);
            String allowOpeningExternalAppsAskWhenNoAppChooserValue = App.getInstance().getString(R.string.allow_opening_external_apps_ask_when_no_app_chooser_value);
            if (TextUtils.equals(value, allowOpeningExternalAppsPositiveValue)) {
                return ExternalAppConfig.ALLOW;
            } else if (TextUtils.equals(value, allowOpeningExternalAppsNegativeValue)) {
                return ExternalAppConfig.BLOCK;
            } else if (TextUtils.equals(value, allowOpeningExternalAppsAskAlwaysValue)) {
                return ExternalAppConfig.ASK_ALWAYS;
            } else if (TextUtils.equals(value, allowOpeningExternalAppsAskWhenNoAppChooserValue)) {
                return ExternalAppConfig.ASK_WHEN_NO_APP_CHOOSER;
            }
        }
        return ExternalAppConfig.ASK_WHEN_NO_APP_CHOOSER;
    }

    @Override
    public final void setTopSitesVersion(int version) {
        preferences.edit().putInt("key_top_sites_version", version).apply();
    }

    @Override
    public final void setServerTime(long time) {
        preferences.edit().putLong("key_server_time", time).apply();
    }

    @Override
    public final long getServerTime() {
        return preferences.getLong("key_server_time", 0);
    }

    @Override
    public final boolean hasServerTime() {
        // contains separates "no server time stored" from a stored 0, which getServerTime cannot
        // do.
        return preferences.contains("key_server_time");
    }

    @Override
    public final void setFirstLaunchTime(long time) {
        preferences.edit().putLong("key_first_launch_time", time).apply();
    }

    @Override
    public final long getFirstLaunchTime() {
        return preferences.getLong("key_first_launch_time", 0);
    }

    @Override
    public final boolean hasFirstLaunchTime() {
        // Like hasServerTime, this is the only way to tell "first launch time never stored" from a
        // stored 0.
        return preferences.contains("key_first_launch_time");
    }

    @Override
    public final void setRemoteConfigSuccessUpdateCount(int counter) {
        preferences.edit().putInt("key_remote_config_success_update_count", counter).apply();
    }

    @Override
    public final int getRemoteConfigSuccessUpdateCount() {
        return preferences.getInt("key_remote_config_success_update_count", 0);
    }

    @Override
    public final void setRemoteConfigFailUpdateCount(int counter) {
        preferences.edit().putInt("key_remote_config_fail_update_count", counter).apply();
    }

    @Override
    public final int getRemoteConfigFailUpdateCount() {
        return preferences.getInt("key_remote_config_fail_update_count", 0);
    }

    /**
     * The lifetime is kept as a string, not a number. The default comes from the
     * session_lifetime_default_value resource.
     */
    @Override
    public final String getSessionLifetime() {
        String key = App.getInstance().getString(R.string.key_session_lifetime);
        String defaultValue = App.getInstance().getResources().getString(R.string.session_lifetime_default_value);
        return preferences.getString(key, defaultValue);
    }

    @Override
    public final void setAppCloseTime(long time) {
        preferences.edit().putLong("key_app_close_time", time).apply();
    }

    @Override
    public final long getAppCloseTime() {
        return preferences.getLong("key_app_close_time", 0);
    }

    @Override
    public final void setReferrer(String referrer) {
        preferences.edit().putString("key_referrer", referrer).apply();
    }

    @Override
    public final String getReferrer() {
        return preferences.getString("key_referrer", null);
    }

    @Override
    public final void setReferrerEncodeMode(String encodeMode) {
        preferences.edit().putString("key_referrer_encode_mode", encodeMode).apply();
    }

    @Override
    public final String getReferrerEncodeMode() {
        return preferences.getString("key_referrer_encode_mode", null);
    }

    @Override
    public final void setAflt(String aflt) {
        preferences.edit().putString("key_aflt", aflt).apply();
    }

    @Override
    public final String getAflt() {
        return preferences.getString("key_aflt", null);
    }

    /**
     * Reads true until clearAfltChangedByReferrer writes false. No method in this class sets it
     * back to true.
     */
    @Override
    public final boolean isAfltChangedByReferrer() {
        return preferences.getBoolean("key_aflt_changed_by_referrer", true);
    }

    @Override
    public final void clearAfltChangedByReferrer() {
        preferences.edit().putBoolean("key_aflt_changed_by_referrer", false).apply();
    }

    /**
     * This flag and the install-referrer analytics flag below are one-way. They read false until
     * marked, and nothing in this class resets them.
     */
    @Override
    public final void markInstallReportSent() {
        preferences.edit().putBoolean("key_install_report_sent", true).apply();
    }

    @Override
    public final boolean isInstallReportSent() {
        return preferences.getBoolean("key_install_report_sent", false);
    }

    @Override
    public final void setInstallReportCount(int count) {
        preferences.edit().putInt("key_install_report_count", count).apply();
    }

    @Override
    public final int getInstallReportCount() {
        return preferences.getInt("key_install_report_count", 0);
    }

    @Override
    public final boolean isInstallReferrerAnalytics() {
        return preferences.getBoolean("key_install_referrer_analytics", false);
    }

    @Override
    public final void markInstallReferrerAnalytics() {
        preferences.edit().putBoolean("key_install_referrer_analytics", true).apply();
    }

    /**
     * Builds a new mutable HashMap on each call, so an override can call super and add entries.
     * Each integer identifier is paired with a preference key name and the value type
     * MigrationHelper is given for that key.
     */
    protected Map<Integer, MigrationHelper.KeyMigrationDesc> createMigrationDescs() {
        Map<Integer, MigrationHelper.KeyMigrationDesc> rv = new HashMap<>();
        rv.put(453990216, new MigrationHelper.KeyMigrationDesc("key_restore_session_reminder", Integer.class));
        rv.put(691553814, new MigrationHelper.KeyMigrationDesc("key_last_update_time", Long.class));
        rv.put(1108775931, new MigrationHelper.KeyMigrationDesc("key_last_update_dialog_time", Long.class));
        rv.put(1222139406, new MigrationHelper.KeyMigrationDesc("key_last_update_dialog_counter", Integer.class));
        rv.put(-1197470426, new MigrationHelper.KeyMigrationDesc("key_last_update_result", String.class));
        rv.put(-1580263686, new MigrationHelper.KeyMigrationDesc("key_last_tracked_version", String.class));
        // These two install keys are the ones hasInstallationDate reads. Their Long and Integer
        // types match its getLong and getInt calls.
        rv.put(252101835, new MigrationHelper.KeyMigrationDesc("key_installation_date_time", Long.class));
        rv.put(-1601327605, new MigrationHelper.KeyMigrationDesc("key_num_of_days_since_install", Integer.class));
        return rv;
    }
}
