/*
 * Settings screen that adds ad-block handling to the base settings. onCreate finds the enable
 * switch inside the ad-block category and passes each change to the AdBlocker, accepting it so the
 * preference keeps the value. onSharedPreferenceChanged reports changes to three ad-block keys to
 * analytics as on/off events. Injection goes through the inject() override.
 */
package com.web.browser.ui.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.preference.PreferenceCategory;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.text.TextUtils;

import com.web.browser.App;
import com.web.browser.managers.AdBlocker;
import com.web.browser.utils.AnalyticsEventKey;
import com.web.browser.utils.AnalyticsEventValue;

import iron.web.jalepano.browser.R;

import javax.inject.Inject;

public class SettingsFragment extends BaseSettingsFragment {

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Inject
    AdBlocker adBlocker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on super.onCreate having set up the preference screen, because it is read right
        // after; the casts expect that key to name a category and the enable key to name a switch
        // inside it.
        PreferenceCategory adBlockCategory = (PreferenceCategory) getPreferenceManager().getPreferenceScreen()
                .findPreference(getResources().getString(R.string.key_adblock));
        SwitchPreferenceCompat adBlockPref = (SwitchPreferenceCompat) adBlockCategory
                .findPreference(getResources().getString(R.string.key_enable_adblock));
        // The AdBlocker is updated first; returning true accepts the new value so the switch
        // stores it.
        adBlockPref.setOnPreferenceChangeListener((preference, newValue) -> {
            adBlocker.setEnabled((Boolean) newValue);
            return true;
        });
    }

    @Override
    protected final void inject() {
        App.getInstance().appComponent.inject(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        super.onSharedPreferenceChanged(sharedPreferences, key);

        // Keys are compared with the localized resource strings, and getBoolean's default of true
        // applies only when no value is stored. For example, turning off the Wi-Fi-only setting
        // sends SETT_ADBLOCK_WIFI_ with the suffix "off"; other keys send nothing here.
        if (TextUtils.equals(key, getLocalizedString(R.string.key_enable_adblock))) {
            boolean enabled = sharedPreferences.getBoolean(key, true);
            String value = enabled ? "on" : "off";
            analytics.trackEventWithSuffix(AnalyticsEventKey.SETTINGS,
                    AnalyticsEventValue.SETT_ADBLOCK_, value);

        } else if (TextUtils.equals(key, getLocalizedString(R.string.key_update_on_wi_fi_only))) {
            boolean enabled = sharedPreferences.getBoolean(key, true);
            String value = enabled ? "on" : "off";
            analytics.trackEventWithSuffix(AnalyticsEventKey.SETTINGS,
                    AnalyticsEventValue.SETT_ADBLOCK_WIFI_, value);

        } else if (TextUtils.equals(key, getLocalizedString(R.string.key_notify_on_update))) {
            boolean enabled = sharedPreferences.getBoolean(key, true);
            String value = enabled ? "on" : "off";
            analytics.trackEventWithSuffix(AnalyticsEventKey.SETTINGS,
                    AnalyticsEventValue.SETT_ADBLOCK_NOTIFY_UPDATE_, value);
        }
    }

}
