package com.web.browser.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;

import com.web.browser.standin.StandIns;
import com.web.browser.utils.SecureUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class BackgroundJobsTest extends BrowserTest {

    @After
    public void resetServer() {
        StandIns.configChanges.clear();
    }

    private static long configRequests() {
        return StandIns.requests.stream().filter(r -> r.startsWith("/config")).count();
    }

    private static HomeActivity startWithConfig() throws Exception {
        HomeActivity activity = startHome(new Intent(Intent.ACTION_MAIN)).get();
        idleUntil(() -> activity.preferences.getLastUpdateTime() > 0);
        return activity;
    }

    @Test
    public void remoteConfigIsFetchedStoredAndApplied() throws Exception {
        StandIns.configChanges.put("settings/searchProviderId", "standin-lite");
        long before = configRequests();
        ActivityController<HomeActivity> controller = startHome(new Intent(Intent.ACTION_MAIN));
        HomeActivity activity = controller.get();
        idleUntil(() -> activity.preferences.getLastUpdateTime() > 0);
        assertTrue(SecureUtils.decrypt(activity.preferences.getLastUpdateResult()).contains("standin-lite"));
        activity.addressBarContainer.getAddressSearchView().requestFocus();
        activity.addressBarContainer.getAddressSearchView().setText("hello");
        activity.addressBarContainer.getAddressSearchView().onEditorAction(EditorInfo.IME_ACTION_GO);
        idleUntil(() -> activity.tabsManager.currentTab != null);
        assertEquals("http://127.0.0.1:18080/search/lite?q=hello", shadowOf(activity.tabsManager.currentTab.getWebView()).getLastLoadedUrl());
        controller.pause().resume();
        Thread.sleep(1500);
        assertEquals(before + 1, configRequests());
    }
}
