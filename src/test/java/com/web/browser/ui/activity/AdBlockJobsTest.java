/*
 * Drives the ad-blocking flow of HomeActivity under Robolectric: opening a page, downloading block
 * data from the menu dialog, and asking the WebView client whether a resource request is
 * intercepted. There is no renderer, so helpers send the page-start and page-finish events by hand
 * and idle the main looper afterwards. A null answer from the client means the request goes out,
 * and a response with an empty body means it was blocked. Config overrides in
 * StandIns.configChanges and RxJava hooks are reset after each test, so no test runs with
 * another's settings or scheduler.
 */
package com.web.browser.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.web.browser.App;
import com.web.browser.db.DBAdBlockStorage;
import com.web.browser.db.models.AdBlockDomainItem;
import com.web.browser.managers.AdBlockerImp;
import com.web.browser.standin.StandIns;
import com.web.browser.ui.models.BaseAdapterLabelItem;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import iron.web.jalepano.browser.R;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

public class AdBlockJobsTest extends BrowserTest {

    /**
     * Stored site entries are keyed by this page's host, as in "news.localhost:1".
     */
    static final String PAGE = "http://news.localhost/";
    /**
     * The ad-host list the tests download contains the host of this URL, so it is blocked whenever
     * blocking applies to PAGE.
     */
    static final String AD = "http://ads.localhost/banner.js";

    /**
     * Runs after every test; the scheduler hook set by configLoadWithoutDataDownloadsItAndNotifies
     * would otherwise leave later tests on virtual time.
     */
    @After
    public void reset() {
        StandIns.configChanges.clear();
        RxJavaHooks.reset();
    }

    /**
     * Opens PAGE through a VIEW intent, waits for a tab because the tab appears only after later
     * work, then sends the page events so the client knows which page is current.
     */
    static HomeActivity openPage() throws Exception {
        HomeActivity activity = startHome(new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE))).get();
        idleUntil(() -> activity.tabsManager.currentTab != null);
        pageLoaded(activity);
        return activity;
    }

    /** Opens the page with the ad-block data downloaded from the dialog, which turns blocking on. */
    static HomeActivity openPageWithData() throws Exception {
        HomeActivity activity = openPage();
        tapMenu(activity, R.string.adblock);
        click(ShadowDialog.getLatestDialog(), R.id.download_adblock_ok);
        // Blocking is switched on as part of the download, so waiting for the flag also waits for
        // the download; the page events are sent again so the page picks up the new state.
        idleUntil(() -> activity.preferences.isAdblockEnabled());
        pageLoaded(activity);
        return activity;
    }

    /** The renderer's page events for PAGE, as the WebView sends them. */
    static void pageLoaded(HomeActivity activity) {
        // The client is read from the shadow, which holds whatever client the activity set on the
        // WebView.
        WebViewClient client = shadowOf(webView(activity)).getWebViewClient();
        client.onPageStarted(webView(activity), PAGE, null);
        client.onPageFinished(webView(activity), PAGE);
        // Runs the work the page callbacks posted to the main thread before the caller checks any
        // request.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the page's client answers for a resource request (null: the request goes out). */
    static WebResourceResponse request(HomeActivity activity, String url) {
        // A sub-resource GET with no headers and no gesture; isForMainFrame is false, so it is
        // checked as something loaded by the page and not as a navigation.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        return shadowOf(webView(activity)).getWebViewClient().shouldInterceptRequest(webView(activity), request);
    }

    /**
     * Finds the menu row whose label equals the string resource and clicks it by position; fails
     * with an AssertionError naming the label when no row matches.
     */
    static void tapMenu(HomeActivity activity, int label) throws Exception {
        ListView list = openMenu(activity);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // String.valueOf lets a CharSequence label be compared, and turns a null label into
            // "null" rather than throwing.
            if (activity.getString(label).equals(String.valueOf(((BaseAdapterLabelItem) list.getAdapter().getItem(i)).label))) {
                list.performItemClick(null, i, i);
                // Idling here runs the dialog or activity start the click posted, so the caller
                // can fetch it at once.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("No menu item " + activity.getString(label));
    }

    /**
     * Clicks the view with that id inside the dialog and runs the main-thread work the click
     * posted.
     */
    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Renders the stored rows as "domain:type" pairs joined by single spaces, for example
     * "news.localhost:1 black.localhost:2", or an empty string when there are none;
     * toBlocking().first() blocks until the storage observable emits.
     */
    static String storedSites(HomeActivity activity) {
        StringBuilder sites = new StringBuilder();
        for (AdBlockDomainItem item : ((DBAdBlockStorage) activity.dbStorage).getAdBlockDomains().toBlocking().first()) {
            sites.append(item.domain).append(':').append(item.type).append(' ');
        }
        return sites.toString().trim();
    }

    /**
     * Gives the text of the snackbar in the window's view tree, or null while none is shown.
     */
    static String snackbar(HomeActivity activity) {
        TextView text = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void forcedDownloadFromTheDialogLoadsTheDataAndBlocksAdHosts() throws Exception {
        HomeActivity activity = openPage();
        assertNull(request(activity, AD));
        tapMenu(activity, R.string.adblock);
        click(ShadowDialog.getLatestDialog(), R.id.download_adblock_ok);
        idleUntil(() -> ShadowToast.showedToast(activity.getString(R.string.adblock_database_ready)));
        assertTrue(new File(App.getInstance().getFilesDir(), "adblock.db").exists());
        pageLoaded(activity);
        WebResourceResponse blocked = request(activity, AD);
        // A blocked request gets an empty body, so its first read is already end of stream.
        assertEquals(-1, blocked.getData().read());
        assertNull(request(activity, "http://cdn.localhost/app.js"));

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Preference blockAds = ((PreferenceFragmentCompat) settings.fragment).findPreference(activity.getString(R.string.key_enable_adblock));
        // The preference click flips the stored switch; HomeActivity applies it once the next page
        // events arrive.
        blockAds.performClick();
        pageLoaded(activity);
        assertNull(request(activity, AD));
    }

    @Test
    public void configLoadWithoutDataDownloadsItAndNotifies() throws Exception {
        TestScheduler clock = new TestScheduler();
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        App.getInstance().getSharedPreferences("browser_preferences", 0).edit()
                .putBoolean(App.getInstance().getString(R.string.key_notify_on_update), true).commit();
        HomeActivity activity = startHome(new Intent(Intent.ACTION_MAIN)).get();
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        idleUntil(() -> activity.preferences.getLastUpdateTime() > 0);
        File data = new File(App.getInstance().getFilesDir(), "adblock.db");
        clock.advanceTimeBy(29, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(data.exists());
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        idleUntil(() -> ShadowToast.showedToast(activity.getString(R.string.adblock_db_successfully_updated)));
        // The file must equal the served hosts file byte for byte, so the data is stored
        // unchanged.
        assertArrayEquals(Files.readAllBytes(new File(StandIns.DATA, "adblock_hosts.txt").toPath()), Files.readAllBytes(data.toPath()));
        assertFalse(activity.preferences.isAdblockEnabled());
    }

    /**
     * Shared by the two failure tests: it waits for the config so the overrides apply, forces a
     * download, then expects the failure snackbar, no adblock.db and blocking still off.
     */
    static void forceDownloadAfterConfig() throws Exception {
        HomeActivity activity = openPage();
        idleUntil(() -> activity.preferences.getLastUpdateTime() > 0);
        tapMenu(activity, R.string.adblock);
        click(ShadowDialog.getLatestDialog(), R.id.download_adblock_ok);
        idleUntil(() -> activity.getString(R.string.adblock_update_failed_bottom_dialog).equals(snackbar(activity)));
        assertFalse(new File(App.getInstance().getFilesDir(), "adblock.db").exists());
        assertFalse(activity.preferences.isAdblockEnabled());
    }

    @Test
    public void dataWithAnotherSignatureIsRejectedWithTheFailureNotice() throws Exception {
        // The config's signature is overridden, so the downloaded data does not match it.
        StandIns.configChanges.put("adBlock/signature", "0000");
        forceDownloadAfterConfig();
    }

    @Test
    public void downloadGivesUpWithTheFailureNoticeAfterThreeAttempts() throws Exception {
        // The update URL points to a path the server does not serve; the request log must then
        // hold exactly three requests for it.
        StandIns.configChanges.put("adBlock/updateUrl", "http://127.0.0.1:18080/adblock/missing.txt");
        forceDownloadAfterConfig();
        assertEquals(3, StandIns.requests.stream().filter(r -> r.equals("/adblock/missing.txt")).count());
    }

    @Test
    public void siteAndAllSitesTogglesFromTheMenuAndTheConfigDialog() throws Exception {
        HomeActivity activity = openPageWithData();
        tapMenu(activity, R.string.adblock);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.would_like_to_disable_adblock),
                ((TextView) dialog.findViewById(R.id.adblock_config_message)).getText().toString());
        click(dialog, R.id.adblock_config_this);
        idleUntil(() -> "news.localhost:1".equals(storedSites(activity)));
        pageLoaded(activity);
        assertNull(request(activity, AD));

        tapMenu(activity, R.string.adblock);
        // No dialog button is clicked here: with an entry already stored, the menu tap itself
        // removes it.
        idleUntil(() -> storedSites(activity).isEmpty());
        pageLoaded(activity);
        assertNotNull(request(activity, AD));

        tapMenu(activity, R.string.adblock);
        click(ShadowDialog.getLatestDialog(), R.id.adblock_config_general);
        assertFalse(activity.preferences.isAdblockEnabled());
        pageLoaded(activity);
        assertNull(request(activity, AD));

        tapMenu(activity, R.string.adblock);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.would_like_to_enable_adblock),
                ((TextView) dialog.findViewById(R.id.adblock_config_message)).getText().toString());
        click(dialog, R.id.adblock_config_this);
        idleUntil(() -> "news.localhost:2".equals(storedSites(activity)));
        pageLoaded(activity);
        assertNotNull(request(activity, AD));
    }

    @Test
    public void repeatedReloadsOfferToDisableBlockingForTheSite() throws Exception {
        HomeActivity activity = openPageWithData();
        for (int i = 0; i < 3; i++) {
            ListView menu = openMenu(activity);
            menu.getAdapter().getView(0, null, menu).findViewById(R.id.menu_reload).performClick();
        }
        click(ShadowDialog.getLatestDialog(), R.id.home_bottom_sheet_adblock_off_item);
        idleUntil(() -> "news.localhost:1".equals(storedSites(activity)));
        pageLoaded(activity);
        assertNull(request(activity, AD));
    }

    @Test
    public void storedSitesAreReadBackAndDecisionsFollowTheMode() throws Exception {
        HomeActivity activity = openPageWithData();
        DBAdBlockStorage store = (DBAdBlockStorage) activity.dbStorage;
        store.insertAdBlockDomain(new AdBlockDomainItem("white.localhost", 0, 1)).toBlocking().first();
        store.insertAdBlockDomain(new AdBlockDomainItem("black.localhost", 0, 2)).toBlocking().first();
        store.insertAdBlockDomain(new AdBlockDomainItem("both.localhost", 0, 3)).toBlocking().first();
        AdBlockerImp restarted = new AdBlockerImp(activity.preferences, store, activity.analytics);
        idleUntil(() -> restarted.isWhitelisted("both.localhost") && restarted.isAdHost(AD));
        assertTrue(restarted.isUrlBlocked("http://other.localhost/"));
        assertFalse(restarted.isUrlBlocked("https://www.white.localhost/a"));
        assertFalse(restarted.isBlacklisted("black.localhost"));
        // Host matching ignores case: ADS.localhost counts as ads.localhost.
        assertTrue(restarted.isAdHost("http://ADS.localhost/x.js"));
        // A subdomain of a listed host is not matched; the host must be equal.
        assertFalse(restarted.isAdHost("http://cdn.ads.localhost/x.js"));
        restarted.setEnabled(false);
        assertFalse(restarted.isUrlBlocked("http://other.localhost/"));
        assertTrue(restarted.isUrlBlocked("http://both.localhost/"));
        assertTrue(restarted.isBlacklisted("black.localhost"));
        assertFalse(restarted.isWhitelisted("white.localhost"));
        try {
            // toggleDomain takes a bare host, so a full URL makes it throw
            // IllegalArgumentException.
            restarted.toggleDomain(PAGE);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        restarted.setEnabled(true);
        // Toggling in enabled mode clears the type 1 part of the entry, so type 3 becomes type 2.
        restarted.toggleDomain("both.localhost");
        idleUntil(() -> storedSites(activity).endsWith("both.localhost:2"));
        restarted.clearDomains();
        idleUntil(() -> storedSites(activity).isEmpty());
    }
}
