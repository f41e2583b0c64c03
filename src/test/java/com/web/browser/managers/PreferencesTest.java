/*
 * Checks that PreferencesManager reads the cookie and external-app settings from the
 * "browser_preferences" store under the resource keys, and that the restore-session reminder stops
 * after a fixed number of increments. The test writes the same SharedPreferences file directly and
 * uses commit, so the reads that follow see the new values at once.
 */
package com.web.browser.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.web.browser.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import iron.web.jalepano.browser.R;

/** Settings written by the settings screen are read under the same keys. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Test
    public void settingsAreReadUnderTheKeysTheScreenWrites() {
        App app = (App) RuntimeEnvironment.getApplication();
        Preferences preferences = new PreferencesManager(app);
        SharedPreferences stored = app.getSharedPreferences("browser_preferences", Context.MODE_PRIVATE);
        // Cookies count as enabled while nothing is stored under their key.
        assertTrue(preferences.isCookiesEnabled());
        stored.edit().putBoolean(app.getString(R.string.key_cookies), false)
                .putString(app.getString(R.string.key_allow_opening_external_apps),
                        app.getString(R.string.allow_opening_external_apps_negative_value)).commit();
        // The manager built before the write must see the change, so the value has to be read from
        // the store on each call and not kept from construction.
        assertFalse(preferences.isCookiesEnabled());
        // Storing the negative value string under the external-apps key maps to
        // ExternalAppConfig.BLOCK.
        assertEquals(ExternalAppConfig.BLOCK, preferences.getExternalAppConfig());

        // The restore hint is shown three times at most.
        for (int i = 0; i < 3; i++) {
            // Each check is followed by an increment, so the counter reaches 1, 2 and 3 across the
            // loop, and the check after the loop, at count 3, answers false.
            assertTrue(preferences.shouldShowRestoreSessionReminder());
            preferences.incrementRestoreSessionReminder();
        }
        assertFalse(preferences.shouldShowRestoreSessionReminder());
    }
}
