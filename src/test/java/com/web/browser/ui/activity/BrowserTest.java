package com.web.browser.ui.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.web.browser.standin.StandIns;

import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import iron.web.jalepano.browser.R;

import rx.Observable;

/**
 * Starts the stand-in servers for the test class and the browser screen the way Android does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BrowserTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @AfterClass
    public static void stopStandIns() {
        StandIns.stop();
    }

    /** Each test is a fresh process: the support library's broadcast manager must not keep the last test's app. */
    @Before
    public void freshBroadcastManager() {
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    /** Runs the main looper until the condition holds, letting background work finish. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("Condition not met in time");
    }

    public static ActivityController<HomeActivity> startHome(Intent intent) throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        HomeActivity activity = controller.get();
        idleUntil(() -> activity.sessionManager.getSession() != null);
        return controller;
    }

    public static WebView webView(HomeActivity activity) {
        return activity.tabsManager.currentTab.getWebView();
    }

    /** Opens the browser screen's main menu and returns its list. */
    public static ListView openMenu(HomeActivity activity) throws Exception {
        activity.addressBarContainer.getMenuBtn().performClick();
        idleUntil(() -> activity.listSubMenu != null && activity.listSubMenu.isShowing());
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.submenu_list);
    }

    /** The one result of a storage call; a failed call emits nothing and times out here. */
    public static <T> T read(Observable<T> call) {
        return call.timeout(20, TimeUnit.SECONDS).toBlocking().first();
    }

    /** Writes a setting where the settings screen keeps it. */
    public static void setPreference(String key, Object value) {
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences("browser_preferences", Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.commit();
    }

    public static void setPreference(int key, Object value) {
        setPreference(RuntimeEnvironment.getApplication().getString(key), value);
    }
}
