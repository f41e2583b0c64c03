/*
 * Checks that what the user sets on the settings screen reaches the code that reads it, including
 * cookies, search provider, session lifetime, tab order, suggestions, ad blocking, the about
 * dialog and opening external apps. Helpers open settings from the home or tabs menu, tap switches
 * or pick list entries, and return the settings result to the calling activity the way Back does.
 * openSettings stores the settings controller in the shared settingsScreen field, and back
 * destroys it, so each back must follow an openSettings. Other helpers type into the address bar,
 * list the tabs screen's URLs, simulate a page link, and register apps that can handle a URI.
 */
package com.web.browser.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.web.browser.standin.StandIns;
import com.web.browser.ui.adapters.TabsRecyclerAdapter;
import com.web.browser.ui.fragments.SettingsFragment;
import com.web.browser.ui.models.BaseAdapterLabelItem;
import com.web.browser.ui.models.TabDataItem;
import com.web.browser.ui.widgets.CustomAdBlockWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import iron.web.jalepano.browser.R;

public class SettingsJobsTest extends BrowserTest {

    /** Opens the menu under the button and taps the item with the label, as the user does. */
    static void tapMenu(View menuButton, String label) throws Exception {
        // The menu is a popup window, so the test waits until one is showing before reading its
        // list.
        menuButton.performClick();
        idleUntil(() -> popup() != null && popup().isShowing());
        ListView list = popup().getContentView().findViewById(R.id.submenu_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Only label items are compared, and the first item whose label matches is clicked. If
            // no row matches, the helper throws AssertionError.
            if (item instanceof BaseAdapterLabelItem && label.equals(((BaseAdapterLabelItem) item).label)) {
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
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
        // Settings is started for a result, so the intent is taken from the for-result queue and
        // used to build the real activity.
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        settingsScreen = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        return settingsScreen.get();
    }

    static ActivityController<SettingsActivity> settingsScreen;

    static Preference pref(SettingsActivity settings, int key) {
        // Preference keys are string resources, so they are resolved through the activity before
        // the lookup.
        return ((SettingsFragment) settings.fragment).findPreference(settings.getString(key));
    }

    /** Taps a list preference and picks the entry with the value in its dialog. */
    static void pick(SettingsActivity settings, int key, String value) {
        ListPreference list = (ListPreference) pref(settings, key);
        list.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The value must be one of the list's stored values. Its index selects the matching row in
        // the dialog.
        int index = list.findIndexOfValue(value);
        items.performItemClick(null, index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Leaves settings with Back and hands its result to the browser screen. */
    static void back(HomeActivity home, SettingsActivity settings) {
        // Back lets settings set its result, which is read after the activity is torn down and
        // handed to the home screen.
        settings.onBackPressed();
        settingsScreen.pause().stop().destroy();
        shadowOf(home).receiveResult(new Intent(home, SettingsActivity.class),
                shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        // Clearing the started-activity queue means a later started() call sees only activities
        // launched after settings closed.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @Test
    public void aboutFromMainAndTabsMenusAndSettingsShowsVersion() throws Exception {
        HomeActivity home = startHome(new Intent(Intent.ACTION_MAIN)).get();
        tapMenu(home.addressBarContainer.getMenuBtn(), "About");
        // The same about text must appear from the home menu, the tabs menu and the settings
        // entry.
        assertEquals("3.5.9", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        TabsActivity tabs = openTabs(home);
        tapMenu(tabs.findViewById(R.id.toolbar_menu), "About");
        assertEquals("3.5.9", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Resetting the dialog shadow means the check that follows sees the dialog opened from
        // settings, not an earlier one.
        ShadowAlertDialog.reset();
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
        // Each click flips the switch, and the cookie manager follows right away, without leaving
        // settings.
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
        // The provider takes effect in the browser only once the settings result is delivered.
        back(home, settings);
        go(home, "hello");
        assertEquals("http://127.0.0.1:18080/search/lite?q=hello",
                shadowOf(home.tabsManager.currentTab.getWebView()).getLastLoadedUrl());
    }

    static void go(HomeActivity home, String text) throws Exception {
        // The text is set on the focused view and submitted with Go, as a keyboard would.
        home.addressBarContainer.getAddressSearchView().requestFocus();
        home.addressBarContainer.getAddressSearchView().setText(text);
        home.addressBarContainer.getAddressSearchView().onEditorAction(EditorInfo.IME_ACTION_GO);
        // String.valueOf turns a null URL into "null", so the wait does not fail before anything
        // has loaded.
        idleUntil(() -> home.tabsManager.currentTab != null
                && String.valueOf(shadowOf(home.tabsManager.currentTab.getWebView()).getLastLoadedUrl()).contains(text));
    }

    static TabsActivity openTabs(HomeActivity home) {
        home.addressBarContainer.getTabsCountBtn().performClick();
        // The tabs screen is built from the intent the tab-count button started for a result.
        return Robolectric.buildActivity(TabsActivity.class, shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
    }

    static List<String> tabUrls(TabsActivity tabs) {
        List<String> urls = new ArrayList<>();
        for (TabDataItem item : ((TabsRecyclerAdapter) ((RecyclerView) tabs.findViewById(R.id.base_recycler_list)).getAdapter()).getItems()) {
            // URLs are listed in adapter order, which is the order the tabs screen shows.
            urls.add(item.urlParser.url);
        }
        return urls;
    }

    @Test
    public void sessionLifetimeDecidesWhetherTheLastSessionIsKept() throws Exception {
        HomeActivity home = startHome(new Intent(Intent.ACTION_MAIN)).get();
        // The app is made to look closed two hours (7,200,000 ms) ago, so each lifetime is
        // compared with that gap.
        home.preferences.setAppCloseTime(System.currentTimeMillis() - 7200000);
        SettingsActivity settings = openSettings(home);
        String[] values = {"-1", "0", "1800000", "86400000"};
        // -1 keeps the session. 0 does not. 1,800,000 ms (30 minutes) is shorter than the two-hour
        // gap, so that session is dropped. 86,400,000 ms (24 hours) is longer, so that one is
        // kept.
        boolean[] kept = {true, false, false, true};
        for (int i = 0; i < values.length; i++) {
            pick(settings, R.string.key_session_lifetime, values[i]);
            // The value is the assert message, so a failure names the lifetime that broke.
            assertEquals(values[i], kept[i], home.isSessionAlive(home.preferences.getSessionLifetime()));
        }
    }

    @Test
    public void tabOrderSwitchReordersTheTabsScreen() throws Exception {
        HomeActivity home = startHome(new Intent(Intent.ACTION_MAIN)).get();
        go(home, "a.example");
        tapMenu(home.addressBarContainer.getMenuBtn(), home.getString(R.string.menu_new_tab));
        // The short pause gives the two tabs different times, so their order is fixed.
        Thread.sleep(5);
        go(home, "b.example");
        TabsActivity tabs = openTabs(home);
        assertEquals(Arrays.asList("b.example", "a.example"), tabUrls(tabs));
        ((RecyclerView) tabs.findViewById(R.id.base_recycler_list)).findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(home).receiveResult(tabs.getIntent(), shadowOf(tabs).getResultCode(), shadowOf(tabs).getResultIntent());
        idleUntil(() -> home.tabsManager.currentTabItem.urlParser.url.contains("a.example"));
        TabsActivity tabs2 = openTabs(home);
        // After a.example was used last, it is listed first.
        assertEquals(Arrays.asList("a.example", "b.example"), tabUrls(tabs2));
        tapMenu(tabs2.findViewById(R.id.toolbar_menu), "Settings");
        Intent intent = shadowOf(tabs2).getNextStartedActivityForResult().intent;
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // The order switch is reached from the tabs screen's own menu. Once the settings result
        // comes back, that same screen shows the tabs in the opposite order.
        pref(settings, R.string.key_tabs_order).performClick();
        settings.onBackPressed();
        shadowOf(tabs2).receiveResult(intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        assertEquals(Arrays.asList("b.example", "a.example"), tabUrls(tabs2));
    }

    @Test
    public void setAsDefaultAsksForTheBrowserChooser() throws Exception {
        ActivityController<HomeActivity> controller = startHome(new Intent(Intent.ACTION_MAIN));
        HomeActivity home = controller.get();
        tapMenu(home.addressBarContainer.getMenuBtn(), "Set as default browser");
        assertEquals("Select Web Browser from the list and press Always", ShadowToast.getTextOfLatestToast());
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chooser.getAction());
        assertEquals("http://", chooser.getDataString());
        assertTrue(chooser.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, home.getPackageManager().getComponentEnabledSetting(
                new ComponentName(home, ResetDefaultAppActivity.class)));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://")));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.tabsManager.hasTabs());
    }

    @Test
    public void cookiesFollowTheStoredSettingAtStart() throws Exception {
        // The value is written to the preference file before the activity starts, so the check
        // covers the start-up path rather than the switch.
        RuntimeEnvironment.getApplication().getSharedPreferences("browser_preferences", 0).edit()
                .putBoolean("key_cookies", false).commit();
        HomeActivity home = startHome(new Intent(Intent.ACTION_MAIN)).get();
        assertFalse(CookieManager.getInstance().acceptCookie());
    }

    @Test
    public void switchesTakeEffectWhereTheyAreRead() throws Exception {
        HomeActivity home = startHome(new Intent(Intent.ACTION_MAIN)).get();
        go(home, "a.example");
        home.historyManager.saveSearchQuery("brown bear");
        // Typing with a saved query first proves that suggestions do appear before the switches
        // change.
        typeBro(home);
        idleUntil(() -> home.addressBarContainer.getAddressSearchView().getAdapter().getCount() > 0);
        SettingsActivity settings = openSettings(home);
        // Each click flips the switch from its current value: full screen, search history and
        // search suggestions.
        pref(settings, R.string.key_full_screen).performClick();
        pref(settings, R.string.key_search_history).performClick();
        pref(settings, R.string.key_search_suggestions).performClick();
        pick(settings, R.string.key_language, "en");
        back(home, settings);
        // With full screen off, a scroll leaves the bar's top margin at 0.
        home.onScrollChanged(100, 0);
        assertEquals(0, ((LinearLayout.LayoutParams) home.addressBarContainer.getLayoutParams()).topMargin);
        // Clearing the request log before typing means any "/suggest" entry must come from this
        // new typing.
        StandIns.requests.clear();
        typeBro(home);
        // The pause and idle give a suggestion request or a late result time to appear.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, home.addressBarContainer.getAddressSearchView().getAdapter().getCount());
        assertFalse(StandIns.requests.toString().contains("/suggest"));
        assertEquals("en", home.preferences.getLanguage());
    }

    static void typeBro(HomeActivity home) {
        home.addressBarContainer.getAddressSearchView().requestFocus();
        home.addressBarContainer.getAddressSearchView().setText("bro");
    }

    @Test
    public void adBlockSwitchesReachTheAdBlockerAndItsUpdates() throws Exception {
        HomeActivity home = startHome(new Intent(Intent.ACTION_MAIN)).get();
        go(home, "a.example");
        SettingsActivity settings = openSettings(home);
        pref(settings, R.string.key_enable_adblock).performClick();
        pref(settings, R.string.key_update_on_wi_fi_only).performClick();
        pref(settings, R.string.key_notify_on_update).performClick();
        back(home, settings);
        CustomAdBlockWebView webView = (CustomAdBlockWebView) home.tabsManager.currentTab.getWebView();
        // Starting a page load makes the web view read the current settings, so the switch is
        // checked after this call.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://a.example/", null);
        assertTrue(webView.getAdBlockEnable());
        assertTrue(home.preferences.isUpdateOnWifiOnly());
        // A broadcast on this action reports a successful ad-block download, and the browser
        // answers it with a toast.
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("download_adblock_file_with_success_action"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(home.getString(R.string.adblock_db_successfully_updated), ShadowToast.getTextOfLatestToast());
    }

    /** The page's link to the url, as the web view hands it to the app. */
    static boolean link(HomeActivity home, String url) {
        // Builds a main-frame GET request with a user gesture and no headers, and returns true
        // when the browser takes the link over from the web view.
        WebView webView = home.tabsManager.currentTab.getWebView();
        boolean handled = shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    static void install(String uri, String pkg) {
        // Registers a fake activity that resolves a view intent for this exact URI, so the browser
        // sees an app that can open it.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }

    static Intent started() {
        // Returns null when nothing was started since the last call.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void tapDialogButton(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void externalAppLinksFollowTheSetting() throws Exception {
        HomeActivity home = startHome(new Intent(Intent.ACTION_MAIN)).get();
        go(home, "a.example");
        install("tel:123", "phone.app");
        assertTrue(link(home, "tel:123"));
        // By default the browser takes the link and asks first, and nothing opens until the
        // dialog's positive button is tapped.
        assertEquals(null, started());
        tapDialogButton(R.id.positive_button);
        assertEquals("tel:123", started().getDataString());

        SettingsActivity settings = openSettings(home);
        // Flipping the message switch and allowing external apps opens the link at once, and a
        // toast names the link.
        pref(settings, R.string.key_show_message_on_external_app).performClick();
        pick(settings, R.string.key_allow_opening_external_apps, "allow");
        back(home, settings);
        link(home, "tel:123");
        assertEquals("tel:123", started().getDataString());
        assertEquals("Opened an external app for:\ntel:123", ShadowToast.getTextOfLatestToast());

        policy(home, "block");
        link(home, "tel:123");
        assertEquals(null, started());
        assertEquals("An attempt to open an external app was blocked", ShadowToast.getTextOfLatestToast());

        // A second app now handles "tel:", so the link has two apps that can open it.
        install("tel:123", "dialer.app");
        policy(home, "ask_always");
        link(home, "tel:123");
        // The natural button cancels, so nothing starts.
        tapDialogButton(R.id.natural_button);
        assertEquals(null, started());
        install("mailto:a@b.example", "mail.app");
        // The "mailto:" link has one registered app, and it starts here without a button tap.
        link(home, "mailto:a@b.example");
        assertEquals("mailto:a@b.example", started().getDataString());

        // With this policy, "tel:", which has two apps, starts at once.
        policy(home, "ask_when_no_app_chooser");
        link(home, "tel:123");
        assertEquals("tel:123", started().getDataString());

        install("market://search?q=phone", "store.app");
        // No app handles "sms:", so nothing starts until the positive button opens the store
        // search registered above.
        link(home, "sms:5");
        assertEquals(null, started());
        tapDialogButton(R.id.positive_button);
        assertEquals("market://search?q=phone", started().getDataString());
    }

    static void policy(HomeActivity home, String value) throws Exception {
        // Each change goes through the real settings screen and its result, as a user's would.
        SettingsActivity settings = openSettings(home);
        pick(settings, R.string.key_allow_opening_external_apps, value);
        back(home, settings);
    }
}
