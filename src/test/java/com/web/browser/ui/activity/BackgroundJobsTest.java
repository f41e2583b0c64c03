/*
 * Tests background work around HomeActivity: problem reports sent by mail, remote config fetches
 * and what they change (search provider, update dialog, top sites, kept logs, analytics events),
 * the affiliate tag, the install-referrer postback, SDK error reports and moving old cache files.
 * StandIns holds the server side: its request log, config overrides and status, mail inbox,
 * postbacks and error reports. Config overrides are cleared after each test. Two App subclasses
 * prepare state before App.onCreate runs and are chosen per test through @Config.
 */
package com.web.browser.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;

import com.crashlytics.android.Crashlytics;
import com.web.browser.App;
import com.web.browser.managers.Logger;
import com.web.browser.standin.StandIns;
import com.web.browser.utils.IntentUtils;
import com.web.browser.utils.SecureUtils;
import com.zendalix.sdk.utils.AtomUtils;

import io.ironsourceatom.sdk.IronSourceAtomTracker;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.mail.internet.MimeMessage;

import iron.web.jalepano.browser.R;

public class BackgroundJobsTest extends BrowserTest {

    @After
    public void resetServer() {
        StandIns.configChanges.clear();
    }

    /**
     * Counts /config requests over the whole run, so tests compare against a count taken before
     * they act.
     */
    static long configRequests() {
        return StandIns.requests.stream().filter(r -> r.startsWith("/config")).count();
    }

    /**
     * Waits for the first config load, which is what sets the last update time.
     */
    static HomeActivity startWithConfig() throws Exception {
        HomeActivity activity = startHome(new Intent(Intent.ACTION_MAIN)).get();
        idleUntil(() -> activity.preferences.getLastUpdateTime() > 0);
        return activity;
    }

    /**
     * Lists the tracker's events from index from onward, one "stream data" pair per line; callers
     * pass the size taken before acting so earlier events are left out.
     */
    static String atomEvents(int from) {
        StringBuilder events = new StringBuilder();
        for (IronSourceAtomTracker.Event event : IronSourceAtomTracker.events.subList(from, IronSourceAtomTracker.events.size())) {
            events.append(event.stream).append(' ').append(event.data).append('\n');
        }
        return events.toString();
    }

    /**
     * Robolectric does not launch the report screen, so it is built from the intent HomeActivity
     * started after the menu tap.
     */
    static ReportActivity openReport(HomeActivity activity) throws Exception {
        AdBlockJobsTest.tapMenu(activity, R.string.report_problem);
        return Robolectric.buildActivity(ReportActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    static void send(ReportActivity report, String details) {
        ((EditText) report.findViewById(R.id.report_details)).setText(details);
        report.findViewById(R.id.report_send_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String body(MimeMessage mail) throws Exception {
        // Mail bodies use CRLF line breaks; turning them into \n lets the checks use plain \n.
        return ((String) mail.getContent()).replace("\r\n", "\n");
    }

    /**
     * Waits until more than count messages have arrived and returns the first new one, found at
     * index count.
     */
    static MimeMessage mailAfter(int count) throws Exception {
        idleUntil(() -> StandIns.greenMail.getReceivedMessages().length > count);
        return StandIns.greenMail.getReceivedMessages()[count];
    }

    @Test
    public void reportFromTheMenuReachesTheMailServerWithTheLinkAndLogs() throws Exception {
        HomeActivity activity = AdBlockJobsTest.openPage();
        ReportActivity report = openReport(activity);
        int mails = StandIns.greenMail.getReceivedMessages().length;
        send(report, "");
        assertFalse(report.isFinishing());
        ((Spinner) report.findViewById(R.id.report_reason)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, report.findViewById(R.id.report_link_container).getVisibility());
        send(report, "Ads still show");
        assertTrue(report.isFinishing());
        MimeMessage mail = mailAfter(mails);
        String body = body(mail);
        assertTrue(mail.getSubject().endsWith(": " + activity.getString(R.string.adblock_problem_tag)));
        assertEquals("support@localhost", mail.getAllRecipients()[0].toString());
        assertTrue(body, body.startsWith("Description: \nAds still show\n\nParams: \n"));
        assertTrue(body, body.contains("\nurl: " + AdBlockJobsTest.PAGE + "\nadblockerUrl: 0\n"));
        assertTrue(body, body.contains("Logs: \n") && body.contains("User pressed the \"Main Menu\" button"));
        idleUntil(() -> ShadowToast.showedToast(activity.getString(R.string.report_sent)));
        assertEquals(mails + 1, StandIns.greenMail.getReceivedMessages().length);
    }

    @Test
    public void reportThatCannotBeSentShowsTheErrorAndReachesCrashlytics() throws Exception {
        // With this SMTP port from the config the send fails, which the error toast confirms.
        StandIns.configChanges.put("settings/reportSmtpPort", 3466);
        HomeActivity activity = startWithConfig();
        int logged = Crashlytics.loggedExceptions.size();
        send(openReport(activity), "Crashes");
        idleUntil(() -> ShadowToast.showedToast(activity.getString(R.string.error_sending_report)));
        // Only exceptions logged after the test began are searched for the "Error sending report"
        // message.
        idleUntil(() -> Crashlytics.loggedExceptions.subList(logged, Crashlytics.loggedExceptions.size()).stream()
                .anyMatch(e -> "Error sending report".equals(e.getMessage())));
    }

    /** An App started again in a new process, with a stored config that disallows reports. */
    public static class RestartedApp extends App {
        @Override
        public void onCreate() {
            Logger.setHolder(null);
            getSharedPreferences("browser_preferences", MODE_PRIVATE).edit().putString("key_last_update_result",
                    SecureUtils.encrypt("{\"settings\":{\"allowReportProblem\":false}}")).commit();
            super.onCreate();
        }
    }

    @Test
    @Config(application = RestartedApp.class)
    public void logsAreNotKeptWhileTheConfigDisallowsThem() throws Exception {
        StandIns.configChanges.put("settings/allowReportProblem", false);
        HomeActivity activity = startWithConfig();
        idleUntil(() -> activity.preferences.getTopSitesVersion() == 2);
        int mails = StandIns.greenMail.getReceivedMessages().length;
        send(openReport(activity), "Slow pages");
        String body = body(mailAfter(mails));
        assertTrue(body, body.contains("Slow pages") && body.contains("logCnt: 0\n") && !body.contains("Logs:"));
    }

    @Test
    public void remoteConfigIsFetchedOncePerIntervalStoredAndApplied() throws Exception {
        StandIns.configChanges.put("settings/searchProviderId", "standin-lite");
        long before = configRequests();
        ActivityController<HomeActivity> controller = startHome(new Intent(Intent.ACTION_MAIN));
        HomeActivity activity = controller.get();
        idleUntil(() -> activity.preferences.getLastUpdateTime() > 0);
        String request = StandIns.requests.stream().filter(r -> r.startsWith("/config")).reduce((a, b) -> b).get();
        // The affiliate tag at the end has the form webbrowser_org_<year>_<week>, as the affiliate
        // test shows.
        assertTrue(request, request.matches("/config\\?pkg=iron\\.web\\.jalepano\\.browser&v=3\\.5\\.9&pv=1&params=[^&]+&aflt=webbrowser_org_\\d+_\\d+"));
        assertTrue(SecureUtils.decrypt(activity.preferences.getLastUpdateResult()).contains("\"searchProviderId\":\"standin-lite\""));
        activity.addressBarContainer.getAddressSearchView().requestFocus();
        activity.addressBarContainer.getAddressSearchView().setText("hello");
        activity.addressBarContainer.getAddressSearchView().onEditorAction(EditorInfo.IME_ACTION_GO);
        idleUntil(() -> activity.tabsManager.currentTab != null);
        assertEquals("http://127.0.0.1:18080/search/lite?q=hello", shadowOf(activity.tabsManager.currentTab.getWebView()).getLastLoadedUrl());
        controller.pause().resume();
        // A real sleep, as the fetch does not run on a test clock; resuming within the interval
        // must not fetch again.
        Thread.sleep(1500);
        assertEquals(before + 1, configRequests());

        // The next config drops the provider the user chose: the config's default takes over.
        setPreference(R.string.key_search_provider, "standin-lite");
        StandIns.configChanges.put("settings/searchProviderId", "standin");
        // The new provider list keeps only the first entry of the currently loaded list, which
        // drops the user's pick.
        StandIns.configChanges.put("settings/searchProviders", new JSONArray().put(activity.sessionManager
                .getRemoteConfig().remoteConfig.getJSONObject("settings").getJSONArray("searchProviders").get(0)));
        // Pushing the last update 24 hours back makes the next resume fetch again.
        activity.preferences.setLastUpdateTime(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(24));
        controller.pause().resume();
        idleUntil(() -> configRequests() == before + 2);
        idleUntil(() -> activity.preferences.getRemoteConfigSuccessUpdateCount() == 2);
        SettingsJobsTest.go(activity, "bye");
        assertEquals("http://127.0.0.1:18080/search?q=bye&src=web_browser", shadowOf(activity.tabsManager.currentTab.getWebView()).getLastLoadedUrl());

        // A server error fails the load: it is tried three times more, then counted as failed.
        StandIns.configStatus = 503;
        try {
            activity.preferences.setLastUpdateTime(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(24));
            controller.pause().resume();
            idleUntil(() -> activity.preferences.getRemoteConfigFailUpdateCount() == 1);
            // Two earlier fetches plus four tries that fail, one and three retries, give before +
            // 6.
            assertEquals(before + 6, configRequests());
            assertEquals(2, activity.preferences.getRemoteConfigSuccessUpdateCount());
        } finally {
            StandIns.configStatus = 200;
        }
    }

    @Test
    public void affiliateTagNamesTheIsoWeekAndItsYear() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            HomeActivity activity = startWithConfig();
            // First run on Thursday 18 June 2026, in ISO week 25; 1 January 2026 is a Thursday.
            activity.preferences.setFirstLaunchTime(ZonedDateTime.of(2026, 6, 18, 12, 0, 0, 0, ZoneId.of("Europe/Berlin")).toInstant().toEpochMilli());
            activity.preferences.setLastUpdateTime(0);
            // Emptying aflt before each call makes the tag come from the first launch time just
            // set.
            activity.preferences.setAflt("");
            assertEquals("webbrowser_org_26_25", activity.sessionManager.buildAffiliateTag());
            // Tuesday 30 December 2025 lies in the first week of 2026.
            activity.preferences.setFirstLaunchTime(ZonedDateTime.of(2025, 12, 30, 12, 0, 0, 0, ZoneId.of("Europe/Berlin")).toInstant().toEpochMilli());
            activity.preferences.setAflt("");
            assertEquals("webbrowser_org_26_01", activity.sessionManager.buildAffiliateTag());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void topSitesAreReplacedWhenTheConfigRaisesTheirVersion() throws Exception {
        HomeActivity activity = startHome(new Intent(Intent.ACTION_MAIN)).get();
        idleUntil(() -> activity.homeView.getAdapter().getItemCount() > 0);
        int sites = activity.homeView.getAdapter().getItemCount();
        idleUntil(() -> activity.preferences.getTopSitesVersion() == 2);
        HomeActivity again = startHome(new Intent(Intent.ACTION_MAIN)).get();
        idleUntil(() -> again.homeView.getAdapter().getItemCount() == sites + 1);
    }

    /**
     * A store activity is registered for the package intent so the update dialog has somewhere to
     * send the user. Opening a new tab from the tabs screen then brings up the dialog, titled with
     * version 3.6.0.
     */
    static AlertDialog newTabWithUpdateDialog() throws Exception {
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        shadowOf(App.getInstance().getPackageManager()).addResolveInfoForIntent(IntentUtils.buildPackageIntent("iron.web.jalepano.browser"), store);
        HomeActivity activity = startWithConfig();
        activity.addressBarContainer.getTabsCountBtn().performClick();
        // The tabs screen is not run, so its result, with new_tab set to 1, is handed back
        // directly.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("new_tab", 1));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.update_application, "3.6.0"), String.valueOf(shadowOf(dialog).getTitle()));
        return dialog;
    }

    @Test
    public void updateDialogOffersTheNewVersionAndCanBePutOff() throws Exception {
        AlertDialog dialog = newTabWithUpdateDialog();
        assertEquals("Faster tabs and a fresher home screen.", String.valueOf(shadowOf(dialog).getMessage()));
        assertTrue(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void mandatoryUpdateDialogCannotBePutOff() throws Exception {
        StandIns.configChanges.put("app/isMandatory", true);
        AlertDialog dialog = newTabWithUpdateDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=iron.web.jalepano.browser", shadowOf(App.getInstance()).getNextStartedActivity().getDataString());
    }

    @Test
    public void installReferrerIsMatchedToItsRuleAndThePostbackSent() throws Exception {
        HomeActivity activity = startWithConfig();
        int postbacks = StandIns.postbacks.size();
        int events = IronSourceAtomTracker.events.size();
        String aflt = activity.preferences.getAflt();
        App.getInstance().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source%3Dstandin%26utm_campaign%3Dspring"));
        idleUntil(() -> StandIns.postbacks.size() > postbacks);
        assertEquals("/postback?campaign=spring&aflt=" + aflt.replace("_org_", "_si_") + "&pkg=iron.web.jalepano.browser",
                StandIns.postbacks.get(postbacks));
        assertTrue(atomEvents(events).contains("\"action\":\"referrer_standin\""));
        idleUntil(() -> activity.preferences.isInstallReferrerAnalytics());
    }

    @Test
    public void eventsWithinTheConfiguredLevelReachTheAtomTracker() throws Exception {
        StandIns.configChanges.put("settings/reactionLevel", 2);
        int events = IronSourceAtomTracker.events.size();
        AdBlockJobsTest.openPage();
        String beforeConfig = atomEvents(events);
        assertTrue(beforeConfig, beforeConfig.contains("ironlabs.gcm.events {\"category\":\"app_launch\",\"action\":\"app_launch\""));
        assertTrue(beforeConfig, beforeConfig.contains("\"app_key\":\"standin-app-key\""));
        assertFalse(beforeConfig, beforeConfig.contains("new_tab_external"));
        idleUntil(() -> atomEvents(events).contains("\"action\":\"remote_config_loaded\""));
    }

    @Test
    public void errorReportReachesTheSdkServerWithItsMessageAndType() throws Exception {
        startWithConfig();
        AtomUtils.reportError(App.getInstance(), "some error", "crash", 0);
        idleUntil(() -> !StandIns.errorReports.isEmpty());
        assertTrue(StandIns.errorReports.get(0), StandIns.errorReports.get(0).contains("&msg=some+error&type=crash&"));
    }

    /** An App whose older version left its screenshots and favicons in the cache directory. */
    public static class OldVersionApp extends App {
        @Override
        public void onCreate() {
            for (String name : new String[]{"tab_screenshot_7.png", "favicon_news.png", "http_cache"}) {
                try {
                    new File(getCacheDir(), name).createNewFile();
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            super.onCreate();
        }
    }

    @Test
    @Config(application = OldVersionApp.class)
    public void cacheFilesOfAnOlderVersionMoveToFilesAtStart() throws Exception {
        startHome(new Intent(Intent.ACTION_MAIN));
        App app = App.getInstance();
        assertTrue(new File(app.getFilesDir(), "tab_screenshot_7.png").exists());
        assertTrue(new File(app.getFilesDir(), "favicon_news.png").exists());
        assertFalse(new File(app.getCacheDir(), "favicon_news.png").exists());
        assertTrue(new File(app.getCacheDir(), "http_cache").exists());
    }
}
