package com.web.browser.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.preference.Preference;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.web.browser.ui.models.BaseAdapterLabelItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import iron.web.jalepano.browser.R;

public class SettingsJobsTest extends BrowserTest {

    /** Opens the menu under the button and taps the item with the label, as the user does. */
    static void tapMenu(android.view.View menuButton, String label) throws Exception {
        menuButton.performClick();
        idleUntil(() -> popup() != null && popup().isShowing());
        ListView list = popup().getContentView().findViewById(R.id.submenu_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof BaseAdapterLabelItem && label.equals(((BaseAdapterLabelItem) item).label)) {
                list.performItemClick(null, i, i);
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("No menu item " + label);
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The settings screen the browser menu starts, and its fragment. */
    static SettingsActivity openSettings(HomeActivity home) throws Exception {
        tapMenu(home.addressBarContainer.getMenuBtn(), "Settings");
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    static Preference pref(SettingsActivity settings, int key) {
        return ((com.web.browser.ui.fragments.SettingsFragment) settings.fragment).findPreference(settings.getString(key));
    }

    /** Taps a list preference and picks the entry with the value in its dialog. */
    static void pick(SettingsActivity settings, int key, String value) {
        android.support.v7.preference.ListPreference list = (android.support.v7.preference.ListPreference) pref(settings, key);
        list.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView items = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        int index = list.findIndexOfValue(value);
        items.performItemClick(null, index, index);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Leaves settings with Back and hands its result to the browser screen. */
    static void back(HomeActivity home, SettingsActivity settings) {
        settings.onBackPressed();
        shadowOf(home).receiveResult(new Intent(home, SettingsActivity.class),
                shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
    }

    @Test
    public void aboutFromMainMenuAndSettingsShowsVersion() throws Exception {
        HomeActivity home = startHome(new Intent(Intent.ACTION_MAIN)).get();
        tapMenu(home.addressBarContainer.getMenuBtn(), "About");
        assertEquals("3.5.9", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        SettingsActivity settings = openSettings(home);
        pref(settings, R.string.key_about).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("3.5.9", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void cookiesFollowTheSwitch() throws Exception {
        HomeActivity home = startHome(new Intent(Intent.ACTION_MAIN)).get();
        assertTrue(CookieManager.getInstance().acceptCookie());
        SettingsActivity settings = openSettings(home);
        pref(settings, R.string.key_cookies).performClick();
        assertFalse(CookieManager.getInstance().acceptCookie());
        pref(settings, R.string.key_cookies).performClick();
        assertTrue(CookieManager.getInstance().acceptCookie());
    }

    @Test
    public void searchEngineChosenInSettingsBuildsTheSearch() throws Exception {
        HomeActivity home = startHome(new Intent(Intent.ACTION_MAIN)).get();
        SettingsActivity settings = openSettings(home);
        pick(settings, R.string.key_search_provider, "standin-lite");
        back(home, settings);
        home.addressBarContainer.getAddressSearchView().requestFocus();
        home.addressBarContainer.getAddressSearchView().setText("hello");
        home.addressBarContainer.getAddressSearchView().onEditorAction(EditorInfo.IME_ACTION_GO);
        idleUntil(() -> home.tabsManager.currentTab != null);
        assertEquals("http://127.0.0.1:18080/search/lite?q=hello",
                shadowOf(home.tabsManager.currentTab.getWebView()).getLastLoadedUrl());
    }
}
