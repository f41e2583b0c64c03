package com.web.browser.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import iron.web.jalepano.browser.R;

/** Every screen opens through the app's own start and shows its main views. */
public class ScreensTest extends BrowserTest {

    @Test
    public void browserScreenShowsTheAddressBarAndTheHomeGrid() throws Exception {
        HomeActivity activity = startHome(new Intent(Intent.ACTION_MAIN)).get();
        idleUntil(() -> activity.homeView.getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, activity.homeView.getVisibility());
        assertNotNull(activity.findViewById(R.id.home_address_search));
        assertEquals("", activity.getAddressText());
    }

    @Test
    public void tabsScreenShowsItsTitleAndTheEmptyView() throws Exception {
        startHome(new Intent(Intent.ACTION_MAIN));
        TabsActivity activity = Robolectric.buildActivity(TabsActivity.class, new Intent()).setup().get();
        idleUntil(() -> activity.findViewById(R.id.tabs_empty) != null);
        assertEquals(activity.getString(R.string.tabs), ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tabs_empty).getVisibility());
    }

    @Test
    public void bookmarksScreenShowsItsList() throws Exception {
        startHome(new Intent(Intent.ACTION_MAIN));
        BookmarksActivity activity = Robolectric.buildActivity(BookmarksActivity.class).setup().get();
        idleUntil(() -> activity.findViewById(R.id.bookmark_list) != null);
        assertEquals(activity.getString(R.string.bookmarks), ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void settingsScreenShowsThePreferences() throws Exception {
        startHome(new Intent(Intent.ACTION_MAIN));
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) activity.fragment;
        assertNotNull(fragment.findPreference(activity.getString(R.string.key_session_lifetime)));
        assertNotNull(activity.getSupportActionBar());
    }

    @Test
    public void reportScreenShowsTheReasons() throws Exception {
        startHome(new Intent(Intent.ACTION_MAIN));
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class, new Intent()).setup().get();
        Spinner reasons = activity.findViewById(R.id.report_reason);
        assertTrue(reasons.getAdapter().getCount() > 0);
        assertNotNull(activity.findViewById(R.id.report_send_btn));
    }
}
