/*
 * Checks the rules behind address-bar browsing: how a search URL and history follow the settings,
 * where suggestions come from, what Back does in find mode and in popup tabs, how the address bar
 * hides while scrolling, and which HTTP errors are reported. Each test starts the home screen with
 * the helpers shared from BrowsingJobsTest, then drives the views, web view clients or preferences
 * directly. It waits on the main looper until the expected state appears.
 */
package com.web.browser.ui.activity;

import static com.web.browser.ui.activity.BrowsingJobsTest.bar;
import static com.web.browser.ui.activity.BrowsingJobsTest.home;
import static com.web.browser.ui.activity.BrowsingJobsTest.idle;
import static com.web.browser.ui.activity.BrowsingJobsTest.loaded;
import static com.web.browser.ui.activity.BrowsingJobsTest.menuItem;
import static com.web.browser.ui.activity.BrowsingJobsTest.openPage;
import static com.web.browser.ui.activity.BrowsingJobsTest.suggestionsArrive;
import static com.web.browser.ui.activity.BrowsingJobsTest.topMargin;
import static com.web.browser.ui.activity.BrowsingJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.web.browser.standin.StandIns;
import com.web.browser.ui.adapters.HomeSubMenuAdapter;
import com.web.browser.ui.models.SearchItem;
import com.web.browser.ui.widgets.AddressSearchViewContainer;

import iron.web.jalepano.browser.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** The settings, branches and error paths the address-bar browsing jobs rest on. */
@Config(shadows = BrowsingJobsTest.Renderer.class)
public class BrowsingRulesTest extends BrowserTest {

    @Test
    public void searchFollowsTheChosenProviderAndTheHistorySettings() throws Exception {
        setPreference(R.string.key_search_provider, "standin-lite");
        setPreference(R.string.key_no_browsing_history, true);
        HomeActivity activity = home();
        // A query of blanks followed by Go must start nothing, so the tabs manager stays idle.
        type(activity, "   ");
        bar(activity).onEditorAction(EditorInfo.IME_ACTION_GO);
        idle();
        assertTrue(activity.tabsManager.isIdle());

        type(activity, "private words");
        bar(activity).onEditorAction(EditorInfo.IME_ACTION_GO);
        // The second query opens a tab, and the loaded URL shows the chosen provider's path with
        // the space encoded as "+".
        idleUntil(() -> activity.tabsManager.currentTab != null);
        assertEquals("http://127.0.0.1:18080/search/lite?q=private+words", loaded(activity));
        // History writes happen off the main thread, so the pause gives any such write time to
        // land before the test checks that the no-history setting kept the query out.
        Thread.sleep(300);
        assertTrue(activity.dbStorage.getHistory("private").toBlocking().first().isEmpty());
    }

    @Test
    public void suggestionSourcesFollowTheirSettings() throws Exception {
        setPreference(R.string.key_search_suggestions, false);
        HomeActivity activity = home();
        activity.historyManager.saveSearchQuery("north pole");
        // The saved query is written asynchronously, so the test waits until it can be read back
        // before typing.
        idleUntil(() -> !read(activity.dbStorage.getHistory("north")).isEmpty());
        type(activity, "nor");
        idleUntil(() -> bar(activity).getAdapter().getCount() == 1);
        // The pause and idle give any late network suggestion time to arrive, so the single
        // history entry is known to be the final count.
        Thread.sleep(300);
        idle();
        assertEquals(1, bar(activity).getAdapter().getCount());
        assertFalse(StandIns.requests.toString().contains("/suggest?q=nor"));

        setPreference(R.string.key_search_suggestions, true);
        // With the two settings swapped, the saved "north pole" entry must no longer appear, and
        // the first row shows the typed text itself.
        setPreference(R.string.key_search_history, false);
        type(activity, "north");
        assertEquals(0, suggestionsArrive(activity));
        assertEquals("north", ((SearchItem) bar(activity).getAdapter().getItem(0)).getDisplayText());
    }

    @Test
    public void backKeyLeavesFindModeFirstAndReturnsFromAPopupToItsOpener() throws Exception {
        HomeActivity activity = openPage(home(), "http://example.com");
        long opener = activity.tabsManager.currentTab.tabId;
        // Find-in-page mode is entered from the menu, so the first Back must leave that mode and
        // keep the only tab open.
        menuItem(activity, HomeSubMenuAdapter.Type.FIND_IN_PAGE);
        activity.onBackPressed();
        assertEquals(AddressSearchViewContainer.Mode.NORMAL_MODE, activity.addressBarContainer.mode);
        assertEquals(1, activity.tabsManager.getTabs().size());

        WebView view = webView(activity);
        // The hit-test result gives the chrome client the link the popup is for.
        shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://example.com/popup"));
        Message message = Message.obtain(new Handler(Looper.getMainLooper()));
        // The transport carries the new window back to the page, as the web view expects from
        // onCreateWindow.
        message.obj = view.new WebViewTransport();
        shadowOf(view).getWebChromeClient().onCreateWindow(view, false, true, message);
        idleUntil(() -> activity.tabsManager.currentTab.tabId != opener);
        assertEquals(2, activity.tabsManager.getTabs().size());

        // Back in the popup tab closes it and makes its opener current again.
        activity.onBackPressed();
        idleUntil(() -> activity.tabsManager.getTabs().size() == 1);
        assertEquals(opener, activity.tabsManager.currentTab.tabId);

        activity.addressBarContainer.getTabsCountBtn().performClick();
        Intent overview = shadowOf(activity).getNextStartedActivity();
        // A tabs-screen result with "new_tab" starts no tab, so the following Back opens the tabs
        // screen again and does not finish the activity.
        shadowOf(activity).receiveResult(overview, Activity.RESULT_OK, new Intent().putExtra("new_tab", 1));
        assertTrue(activity.tabsManager.isIdle());
        activity.onBackPressed();
        assertEquals(TabsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void barHidingFollowsTheSettingAndSnapsWhenReleased() throws Exception {
        HomeActivity activity = openPage(home(), "http://example.com");
        WebView view = webView(activity);
        int height = activity.addressBarContainer.getHeight();
        // The finger moves up 20 px while the page scrolls 20 px, and the bar follows by moving
        // its top margin to -20.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 280, 0));
        view.scrollTo(0, 20);
        assertEquals(-20, topMargin(activity));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 280, 0));
        // After release the bar is given time to animate, and it snaps back to fully shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(0, topMargin(activity));

        // With full screen off, even a 200 px scroll leaves the margin at 0.
        setPreference(R.string.key_full_screen, false);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_DOWN, 10, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_MOVE, 10, 100, 0));
        view.scrollTo(0, 200);
        assertEquals(0, topMargin(activity));
    }

    @Test
    public void onlyMainPageHttpErrorsAreReported() throws Exception {
        HomeActivity activity = openPage(home(), "http://example.com/");
        WebView view = webView(activity);
        // The page load is started first, in the order the web view reports events, before any
        // errors arrive.
        shadowOf(view).getWebViewClient().onPageStarted(view, "http://example.com/", null);
        // The image request does not end in "/", so request() marks it as a subresource and its
        // 404 must raise no toast.
        shadowOf(view).getWebViewClient().onReceivedHttpError(view, request("http://example.com/logo.png"),
                new WebResourceResponse("image/png", "utf-8", 404, "Not Found", null, null));
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        shadowOf(view).getWebViewClient().onReceivedHttpError(view, request("http://example.com/"),
                new WebResourceResponse("text/html", "utf-8", 503, "Service Unavailable", null, null));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("503"));
    }

    /**
     * Builds a GET request with no headers. Here "main frame" simply means the URL ends with "/",
     * which lets one helper produce both page and subresource requests.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return url.endsWith("/"); }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }
}
