/*
 * Drives the browser's home screen in Robolectric the way a user does: typing in the address bar,
 * tapping menu rows, pressing back and sending view intents. It then checks the loaded URL, the
 * bar's text and mode, the tab count and stored history. The Renderer shadow takes over the
 * WebView's progress and find-in-page methods, so tests can set progress and record find calls in
 * order. Page loads are faked by replaying the WebViewClient and WebChromeClient callbacks in
 * pageLoad, then idling the main looper so delayed UI updates run before the assertions.
 */
package com.web.browser.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;

import com.web.browser.ui.adapters.HomeSubMenuAdapter;
import com.web.browser.ui.models.BaseAdapterLabelItem;
import com.web.browser.ui.models.SearchItem;
import com.web.browser.ui.models.SuggestionItem;
import com.web.browser.ui.widgets.AddressSearchView;
import com.web.browser.ui.widgets.AddressSearchViewContainer;
import com.web.browser.utils.FileUtils;

import iron.web.jalepano.browser.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Installs Renderer as the WebView shadow for every test in this class; renderer() casts
 * Shadow.extract to Renderer and works only because of this.
 */
@Config(shadows = BrowsingJobsTest.Renderer.class)
public class BrowsingJobsTest extends BrowserTest {

    /**
     * Template for the search page URL; the typed query replaces %s in URL-encoded form, so "hello
     * world" is expected as "hello+world".
     */
    static final String SEARCH = "http://127.0.0.1:18080/search?q=%s&src=web_browser";

    /** The renderer's side of the WebView: its load progress, and find-in-page with its listener. */
    @Implements(WebView.class)
    public static class Renderer extends ShadowWebView {
        /**
         * Every find call in the order made, compared as one string by findInPageCountsAndSteps,
         * for example "[find domain, next, previous, clear]".
         */
        final List<String> finds = new ArrayList<>();
        /**
         * Kept so a test can act as the renderer and report match counts back to the browser
         * through onFindResultReceived.
         */
        WebView.FindListener findListener;
        /**
         * Only progress() sets this, and it also notifies the chrome client, so getProgress and
         * the callback always agree.
         */
        int progress;

        @Implementation
        protected int getProgress() {
            return progress;
        }

        @Implementation
        protected void setFindListener(WebView.FindListener listener) {
            findListener = listener;
        }

        @Implementation
        protected void findAllAsync(String find) {
            // Records the query without searching, so the browser's match counter changes only
            // when a test calls findListener itself.
            finds.add("find " + find);
        }

        @Implementation
        protected void findNext(boolean forward) {
            // Logged as "next" when forward is true and "previous" otherwise, which lets the test
            // tell the up and down buttons apart.
            finds.add(forward ? "next" : "previous");
        }

        @Implementation
        protected void clearMatches() {
            finds.add("clear");
        }
    }

    static HomeActivity home() throws Exception {
        // A launcher-style start with no URL; startHome has already waited for the session before
        // this returns.
        return startHome(new Intent(Intent.ACTION_MAIN)).get();
    }

    static AddressSearchView bar(HomeActivity activity) {
        return activity.addressBarContainer.getAddressSearchView();
    }

    /**
     * Focus comes before the text, as when a user taps the bar and types; the clear-button test
     * expects edit mode right after this call.
     */
    static void type(HomeActivity activity, String text) {
        bar(activity).requestFocus();
        bar(activity).setText(text);
    }

    static String loaded(HomeActivity activity) {
        // The URL most recently passed to loadUrl on the current tab, as the shadow recorded it;
        // pageLoad's callbacks do not change it.
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    static void idle() {
        // Runs only tasks already due on the main looper; work posted with a delay needs idleFor
        // or idleUntil.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a page in a new tab the way the user does, and lets the WebView report it loaded. */
    static HomeActivity openPage(HomeActivity activity, String url) throws Exception {
        type(activity, url);
        bar(activity).onEditorAction(EditorInfo.IME_ACTION_GO);
        // Waits for both a current tab and that tab's WebView receiving this exact URL, because
        // the tab may be created only after later looper passes.
        idleUntil(() -> activity.tabsManager.currentTab != null && url.equals(loaded(activity)));
        pageLoad(activity, url, false);
        return activity;
    }

    private static Renderer renderer(HomeActivity activity) {
        // Returns the Renderer shadow of the current tab's WebView.
        return Shadow.extract(webView(activity));
    }

    private static void progress(HomeActivity activity, int progress) {
        // The shadow's value is set before onProgressChanged fires, so any getProgress read during
        // the callback already sees the new number.
        renderer(activity).progress = progress;
        shadowOf(webView(activity)).getWebChromeClient().onProgressChanged(webView(activity), progress);
    }

    /** What the renderer reports while loading a page: a new history entry unless it is the current one. */
    private static void pageLoad(HomeActivity activity, String url, boolean fails) {
        WebView view = webView(activity);
        WebViewClient client = shadowOf(view).getWebViewClient();
        WebHistoryItem current = view.copyBackForwardList().getCurrentItem();
        // A new entry is pushed only when the URL differs from the current item. After a goBack to
        // example.com, replaying example.com therefore adds no duplicate, and forward history
        // stays intact.
        if (current == null || !url.equals(current.getUrl())) {
            shadowOf(view).pushEntryToHistory(url);
        }
        client.onPageStarted(view, url, null);
        progress(activity, 40);
        if (fails) {
            client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", url);
        }
        progress(activity, 100);
        client.onPageFinished(view, url);
        // Advances the looper clock 500 ms so UI changes posted with a delay after the finish
        // callback have run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @SuppressWarnings("unchecked")
    private static int position(ListView menu, HomeSubMenuAdapter.Type type) {
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((BaseAdapterLabelItem<HomeSubMenuAdapter.Type>) menu.getAdapter().getItem(i)).data == type) {
                return i;
            }
        }
        throw new AssertionError("No menu item " + type);
    }

    /** The main menu's row of the given type, as the menu shows it. */
    private static View menuRow(HomeActivity activity, HomeSubMenuAdapter.Type type) throws Exception {
        ListView menu = openMenu(activity);
        // Builds a fresh row with a null convertView, so its state reflects the adapter now rather
        // than a recycled view.
        View row = menu.getAdapter().getView(position(menu, type), null, menu);
        // Closes the popup so the next openMenu starts from a closed menu.
        activity.listSubMenu.dismiss();
        return row;
    }

    private static View navigation(HomeActivity activity, int id) throws Exception {
        // The NAVIGATE row holds several buttons; id picks back, forward or reload inside it.
        return menuRow(activity, HomeSubMenuAdapter.Type.NAVIGATE).findViewById(id);
    }

    static void menuItem(HomeActivity activity, HomeSubMenuAdapter.Type type) throws Exception {
        ListView menu = openMenu(activity);
        // The list handles the click by position alone, so no view and id 0 are passed.
        menu.performItemClick(null, position(menu, type), 0);
        idle();
    }

    @Test
    public void typeAndGoLoadsUrlOrSearch() throws Exception {
        HomeActivity activity = home();
        type(activity, "example.com");
        bar(activity).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        bar(activity).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idleUntil(() -> activity.tabsManager.currentTab != null);
        assertEquals("http://example.com", loaded(activity));
        assertEquals("http://example.com", activity.getAddressText());

        type(activity, "hello world");
        bar(activity).onEditorAction(EditorInfo.IME_ACTION_GO);
        idle();
        String search = String.format(SEARCH, "hello+world");
        assertEquals(search, loaded(activity));
        pageLoad(activity, search, false);
        assertEquals(search, activity.getAddressText());
        // The search query is written to history asynchronously, so the test polls until it is
        // stored.
        idleUntil(() -> !activity.dbStorage.getHistory("hello").toBlocking().first().isEmpty());
        assertEquals("hello world", activity.dbStorage.getHistory("hello").toBlocking().first().get(0).getDisplayText());

        type(activity, "example.org/page");
        activity.findViewById(R.id.go_image_button).performClick();
        idle();
        assertEquals("http://example.org/page", loaded(activity));
        // All three submissions reuse the one tab the first submission opened.
        assertEquals(1, activity.tabsManager.getTabs().size());
    }

    /** Waits for the provider's suggestions to join the list and gives the position of the last one. */
    static int suggestionsArrive(HomeActivity activity) throws Exception {
        idleUntil(() -> bar(activity).getAdapter().getCount() > 0 && bar(activity).getAdapter()
                .getItem(bar(activity).getAdapter().getCount() - 1) instanceof SuggestionItem);
        return bar(activity).getAdapter().getCount() - 1;
    }

    @Test
    public void suggestionsListHistoryAndProviderAndPickingOneOpensIt() throws Exception {
        HomeActivity activity = openPage(home(), "http://brownies.com/");
        activity.historyManager.saveSearchQuery("brown bear");
        idleUntil(() -> !read(activity.dbStorage.getHistory("brown")).isEmpty());
        type(activity, "bro");
        int last = suggestionsArrive(activity);
        assertEquals("brown bear", ((SearchItem) bar(activity).getAdapter().getItem(0)).getDisplayText());
        assertEquals("http://brownies.com/", ((SearchItem) bar(activity).getAdapter().getItem(1)).getDisplayText());
        assertEquals("broadband", ((SearchItem) bar(activity).getAdapter().getItem(last)).getDisplayText());

        // The arrow copies the suggestion into the bar without loading it, so the loaded URL is
        // still the visited page.
        bar(activity).getAdapter().getView(last, null, null).findViewById(R.id.suggestion_arrow).performClick();
        assertEquals("broadband", activity.getAddressText());
        assertEquals("http://brownies.com/", loaded(activity));

        // Changing the text restarts the suggestion query, so the test waits again before picking.
        last = suggestionsArrive(activity);
        bar(activity).showDropDown();
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
        // The popup's ListView has no child rows until populateItems runs, and performItemClick
        // needs them.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(last);
        idle();
        assertEquals(String.format(SEARCH, "broadband"), loaded(activity));
    }

    @Test
    public void clearButtonAndBackLeaveEditModeWithThePageText() throws Exception {
        HomeActivity activity = openPage(home(), "http://example.com");
        AddressSearchViewContainer container = activity.addressBarContainer;
        View clear = activity.findViewById(R.id.remove_all_text);

        type(activity, "typed");
        assertEquals(AddressSearchViewContainer.Mode.EDIT_MODE, container.mode);
        clear.performClick();
        assertEquals("", activity.getAddressText());
        clear.performClick();
        assertEquals("http://example.com", activity.getAddressText());
        assertEquals(AddressSearchViewContainer.Mode.NORMAL_MODE, container.mode);

        type(activity, "typed again");
        bar(activity).onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("http://example.com", activity.getAddressText());
        assertEquals(AddressSearchViewContainer.Mode.NORMAL_MODE, container.mode);
    }

    @Test
    public void longPressOffersPasteAndGoPasteAndCopy() throws Exception {
        HomeActivity activity = home();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        bar(activity).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(activity.getString(R.string.nothing_to_copy), ShadowToast.getTextOfLatestToast());
        bar(activity).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(activity.getString(R.string.nothing_to_paste), ShadowToast.getTextOfLatestToast());

        clipboard.setPrimaryClip(ClipData.newPlainText("", "example.net"));
        bar(activity).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("example.net", activity.getAddressText());
        // Plain paste only fills the bar; no load starts, so the tabs manager stays idle.
        assertTrue(activity.tabsManager.isIdle());

        bar(activity).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idleUntil(() -> activity.tabsManager.currentTab != null);
        assertEquals("http://example.net", loaded(activity));

        // An empty clip is set first, so the assertion can only pass if copy wrote the page URL.
        clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
        bar(activity).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("http://example.net", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void progressStopReloadFaviconAndTitleFollowThePage() throws Exception {
        HomeActivity activity = home();
        type(activity, "example.com");
        bar(activity).onEditorAction(EditorInfo.IME_ACTION_GO);
        idleUntil(() -> activity.tabsManager.currentTab != null);
        WebView view = webView(activity);
        View progress = activity.findViewById(R.id.progress_bar);
        ImageView loadState = activity.addressBarContainer.getLoadStateButton();

        shadowOf(view).pushEntryToHistory("http://example.com/");
        shadowOf(view).getWebViewClient().onPageStarted(view, "http://example.com/", null);
        progress(activity, 50);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertTrue(loadState.isActivated());
        loadState.performClick();
        assertEquals(View.INVISIBLE, progress.getVisibility());

        // After the finish callback and the delayed idle, the page title replaces the URL in the
        // bar.
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "Example Domain");
        shadowOf(view).getWebChromeClient().onReceivedIcon(view, Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888));
        progress(activity, 100);
        shadowOf(view).getWebViewClient().onPageFinished(view, "http://example.com/");
        // The favicon reaches the bar asynchronously, so the test polls for a BitmapDrawable
        // before the 500 ms idle.
        idleUntil(() -> activity.addressBarContainer.favIcon.getDrawable() instanceof BitmapDrawable);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.INVISIBLE, progress.getVisibility());
        assertFalse(loadState.isActivated());
        assertEquals("Example Domain", activity.getAddressText());

        loadState.performClick();
        assertEquals(1, shadowOf(view).getReloadInvocations());
    }

    @Test
    public void scrollingHidesTheBarWhenFullScreenIsOn() throws Exception {
        HomeActivity activity = openPage(home(), "http://example.com");
        WebView view = webView(activity);
        int height = activity.addressBarContainer.getHeight();
        assertTrue(height > 0);

        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 200, 0));
        view.scrollTo(0, 100);
        assertEquals(-height, topMargin(activity));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 10, 400, 0));
        view.scrollTo(0, 0);
        assertEquals(0, topMargin(activity));
    }

    static int topMargin(HomeActivity activity) {
        // The cast holds only while the bar's parent is a LinearLayout.
        return ((android.widget.LinearLayout.LayoutParams) activity.addressBarContainer.getLayoutParams()).topMargin;
    }

    @Test
    public void findInPageCountsAndSteps() throws Exception {
        HomeActivity activity = openPage(home(), "http://example.com");
        menuItem(activity, HomeSubMenuAdapter.Type.FIND_IN_PAGE);
        AddressSearchViewContainer container = activity.addressBarContainer;
        assertEquals(AddressSearchViewContainer.Mode.FIND_TEXT, container.mode);

        container.findText.setText("domain");
        renderer(activity).findListener.onFindResultReceived(0, 3, true);
        assertEquals("1/3", container.findTextCounter.getText().toString());
        activity.findViewById(R.id.address_bar_find_up).performClick();
        renderer(activity).findListener.onFindResultReceived(1, 3, true);
        assertEquals("2/3", container.findTextCounter.getText().toString());
        activity.findViewById(R.id.address_bar_find_down).performClick();
        // Clean clears the matches and returns the bar to normal mode, which the closing asserts
        // check after the recorded up/down order.
        activity.findViewById(R.id.address_bar_find_clean).performClick();
        assertEquals("[find domain, next, previous, clear]", renderer(activity).finds.toString());
        assertEquals(AddressSearchViewContainer.Mode.NORMAL_MODE, container.mode);
    }

    @Test
    public void menuGoesBackForwardAndReloads() throws Exception {
        HomeActivity activity = openPage(home(), "http://example.com");
        type(activity, "example.org");
        bar(activity).onEditorAction(EditorInfo.IME_ACTION_GO);
        // The second page loads in the same tab, so pageLoad can run straight away without waiting
        // for a new tab.
        pageLoad(activity, "http://example.org", false);
        WebView view = webView(activity);

        navigation(activity, R.id.menu_back).performClick();
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        // getUrl follows the shadow's history index, so after goBack it reports the first page.
        assertEquals("http://example.com", view.getUrl());
        navigation(activity, R.id.menu_forward).performClick();
        assertEquals(1, shadowOf(view).getGoForwardInvocations());
        navigation(activity, R.id.menu_reload).performClick();
        assertEquals(1, shadowOf(view).getReloadInvocations());
    }

    @Test
    public void menuSharesThePageUrl() throws Exception {
        HomeActivity activity = openPage(home(), "http://example.com");
        menuItem(activity, HomeSubMenuAdapter.Type.SHARE);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://example.com", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void menuSwitchesDesktopSiteOnAndOff() throws Exception {
        HomeActivity activity = openPage(home(), "http://example.com");
        String mobile = webView(activity).getSettings().getUserAgentString();
        menuItem(activity, HomeSubMenuAdapter.Type.DESKTOP_MODE);
        assertTrue(webView(activity).getSettings().getUserAgentString().contains("X11; Linux x86_64"));
        assertEquals("http://example.com", loaded(activity));
        assertTrue(((CheckedTextView) menuRow(activity, HomeSubMenuAdapter.Type.DESKTOP_MODE)).isChecked());
        menuItem(activity, HomeSubMenuAdapter.Type.DESKTOP_MODE);
        assertEquals(mobile, webView(activity).getSettings().getUserAgentString());
    }

    @Test
    public void backKeyGoesBackInThePageThenAsksTwiceToExit() throws Exception {
        HomeActivity activity = openPage(home(), "http://example.com");
        type(activity, "example.org");
        bar(activity).onEditorAction(EditorInfo.IME_ACTION_GO);
        pageLoad(activity, "http://example.org", false);

        activity.onBackPressed();
        assertEquals(1, shadowOf(webView(activity)).getGoBackInvocations());
        pageLoad(activity, "http://example.com", false);

        activity.onBackPressed();
        assertEquals(activity.getString(R.string.press_again_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        Thread.sleep(10);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // The tab's state is saved as the browser closes.
        idleUntil(() -> FileUtils.getWebViewFile(activity.tabsManager.getTabs().get(0).tabId).exists());
    }

    @Test
    public void linksFromOtherAppsOpenANewTabOrSwitchToTheirTab() throws Exception {
        ActivityController<HomeActivity> controller =
                startHome(new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com")));
        HomeActivity activity = controller.get();
        idleUntil(() -> activity.tabsManager.currentTab != null);
        assertEquals("http://example.com", loaded(activity));

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.org")));
        idleUntil(() -> "http://example.org".equals(loaded(activity)));
        assertEquals(2, activity.tabsManager.getTabs().size());

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com")));
        idleUntil(() -> "http://example.com".equals(loaded(activity)));
        assertEquals(2, activity.tabsManager.getTabs().size());
        assertEquals("http://example.com", activity.getAddressText());
    }

    @Test
    public void aFailedLoadShowsTheErrorState() throws Exception {
        HomeActivity activity = home();
        type(activity, "no such words");
        bar(activity).onEditorAction(EditorInfo.IME_ACTION_GO);
        idleUntil(() -> activity.tabsManager.currentTab != null);
        String url = loaded(activity);
        pageLoad(activity, url, true);
        View error = webView(activity).findViewById(R.id.suggestions_options);
        assertTrue(error.isShown());

        pageLoad(activity, url, false);
        assertFalse(error.isShown());
    }
}
