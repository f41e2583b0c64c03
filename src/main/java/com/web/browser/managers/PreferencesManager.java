/*
 * Implements Preferences by reading and writing the inherited SharedPreferences under string keys.
 * Some keys are resource strings and some are literals, and defaults come either from literals or
 * from resources. It also adds four key migration entries to the base class's map.
 */
package com.web.browser.managers;

import android.app.Application;

import com.web.browser.App;
import com.web.browser.utils.MigrationHelper;

import iron.web.jalepano.browser.R;

import java.util.Map;

public class PreferencesManager extends BasePreferencesManager implements Preferences {

    /**
     * Resolved once when the class loads, so App.getInstance() must already return the application
     * by then.
     */
    private static final String adblockKey = App.getInstance().getResources().getString(R.string.key_enable_adblock);

    public PreferencesManager(Application app) {
        super(app);
    }

    @Override
    public void setAdblockEnabled(boolean adblockEnabled) {
        // apply() updates memory at once and writes to disk asynchronously.
        preferences.edit().putBoolean(adblockKey, adblockEnabled).apply();
    }

    @Override
    public boolean isAdblockEnabled() {
        return preferences.getBoolean(adblockKey, false);
    }

    @Override
    public int getAdblockErrorCounter() {
        // Returns 0 until a counter has been stored.
        return preferences.getInt("key_error_adblock_data_counter", 0);
    }

    @Override
    public void setAdblockErrorCounter(int adblockErrorCounter) {
        preferences.edit().putInt("key_error_adblock_data_counter", adblockErrorCounter).apply();
    }

    @Override
    public String getBlackDataSignature() {
        // Returns null until a signature has been stored.
        return preferences.getString("key_adblock_black_data_signature", null);
    }

    @Override
    public void setBlackDataSignature(String blackDataSignature) {
        preferences.edit().putString("key_adblock_black_data_signature", blackDataSignature).apply();
    }

    @Override
    public String getDataSignature() {
        return preferences.getString("key_adblock_data_signature", null);
    }

    @Override
    public void setDataSignature(String dataSignature) {
        preferences.edit().putString("key_adblock_data_signature", dataSignature).apply();
    }

    @Override
    public boolean isUpdateOnWifiOnly() {
        // When the user has not chosen a value, the default comes from a boolean resource.
        return preferences.getBoolean(App.getInstance().getString(R.string.key_update_on_wi_fi_only),
                App.getInstance().getResources().getBoolean(R.bool.update_on_wi_fi_only_default_value));
    }

    @Override
    public boolean isNotifyOnUpdate() {
        return preferences.getBoolean(App.getInstance().getString(R.string.key_notify_on_update), false);
    }

    @Override
    public String getAdblockFromBottom() {
        return preferences.getString(App.getInstance().getString(R.string.key_adblock_from_bottom),
                App.getInstance().getString(R.string.adblock_from_bottom_default_value));
    }

    @Override
    protected Map<Integer, MigrationHelper.KeyMigrationDesc> createMigrationDescs() {
        Map<Integer, MigrationHelper.KeyMigrationDesc> descs = super.createMigrationDescs();
        descs.put(594253371, new MigrationHelper.KeyMigrationDesc(adblockKey, Boolean.class));
        descs.put(937049807, new MigrationHelper.KeyMigrationDesc("key_error_adblock_data_counter", Integer.class));
        descs.put(-2133569228, new MigrationHelper.KeyMigrationDesc("key_adblock_black_data_signature", String.class));
        descs.put(-1116024396, new MigrationHelper.KeyMigrationDesc("key_adblock_data_signature", String.class));
        return descs;
    }
}
