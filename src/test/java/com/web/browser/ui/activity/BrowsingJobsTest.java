package com.web.browser.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.web.browser.ui.adapters.HomeSubMenuAdapter;
import com.web.browser.ui.models.BaseAdapterLabelItem;
import com.web.browser.ui.models.HistoryItem;
import com.web.browser.ui.models.SearchItem;
import com.web.browser.ui.models.SuggestionItem;
import com.web.browser.ui.widgets.AddressSearchView;
import com.web.browser.ui.widgets.AddressSearchViewContainer;

import iron.web.jalepano.browser.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

public class BrowsingJobsTest extends BrowserTest {

    private static final String SEARCH = "http://127.0.0.1:18080/search?q=%s&src=web_browser";

    /** The renderer's find-in-page side: keeps the find calls and the listener it reports to. */
    @Implements(WebView.class)
    public static class FindingWebView extends ShadowWebView {
        static final List<String> calls = new ArrayList<>();
        static WebView.FindListener listener;

        @Implementation
        protected void setFindListener(WebView.FindListener findListener) {
            listener = findListener;
        }

        @Implementation
        protected void findAllAsync(String find) {
            calls.add("find " + find);
        }

        @Implementation
        protected void findNext(boolean forward) {
            calls.add(forward ? "next" : "previous");
        }

        @Implementation
        protected void clearMatches() {
            calls.add("clear");
        }
    }

    private static HomeActivity home() throws Exception {
        return startHome(new Intent(Intent.ACTION_MAIN)).get();
    }

    private static AddressSearchView bar(HomeActivity activity) {
        return activity.addressBarContainer.getAddressSearchView();
    }

    private static void type(HomeActivity activity, String text) {
        bar(activity).requestFocus();
        bar(activity).setText(text);
    }

    private static WebView webView(HomeActivity activity) {
        return activity.tabsManager.currentTab.getWebView();
    }

    private static String loaded(HomeActivity activity) {
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a page in a new tab the way the user does, and lets the WebView report it loaded. */
    private static HomeActivity openPage(HomeActivity activity, String url) throws Exception {
        type(activity, url);
        bar(activity).onEditorAction(EditorInfo.IME_ACTION_GO);
        idleUntil(() -> activity.tabsManager.currentTab != null && url.equals(loaded(activity)));
        pageLoad(activity, url, false);
        return activity;
    }

    /** What the renderer reports while loading a page. */
    private static void pageLoad(HomeActivity activity, String url, boolean fails) {
        WebView view = webView(activity);
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onPageStarted(view, url, null);
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 40);
        if (fails) {
            client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", url);
        }
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        client.onPageFinished(view, url);
        idle();
    }

    private static ListView openMenu(HomeActivity activity) throws Exception {
        activity.addressBarContainer.getMenuBtn().performClick();
        idleUntil(() -> activity.listSubMenu != null && activity.listSubMenu.isShowing());
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.submenu_list);
    }

    private static View menuRow(HomeActivity activity, int id) throws Exception {
        ListView list = openMenu(activity);
        return list.getAdapter().getView(0, null, list).findViewById(id);
    }

    @SuppressWarnings("unchecked")
    private static void menuItem(HomeActivity activity, HomeSubMenuAdapter.Type type) throws Exception {
        ListView list = openMenu(activity);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((BaseAdapterLabelItem<HomeSubMenuAdapter.Type>) list.getAdapter().getItem(i)).data == type) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("No menu item " + type);
    }

    @Test
    public void typeAndGoLoadsUrlOrSearch() throws Exception {
        HomeActivity activity = home();
        type(activity, "example.com");
        bar(activity).onEditorAction(EditorInfo.IME_ACTION_GO);
        idleUntil(() -> activity.tabsManager.currentTab != null);
        assertEquals("http://example.com", loaded(activity));
        assertEquals("http://example.com", activity.getAddressText());

        type(activity, "hello world");
        bar(activity).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
        assertEquals(String.format(SEARCH, "hello+world"), loaded(activity));
        assertEquals(1, activity.tabsManager.getTabs().size());
        List<HistoryItem> history = activity.dbStorage.getHistory("hello").toBlocking().first();
        assertEquals("hello world", history.get(0).getDisplayText());

        type(activity, "example.org/page");
        activity.findViewById(R.id.go_image_button).performClick();
        idle();
        assertEquals("http://example.org/page", loaded(activity));
    }

    @Test
    public void suggestionsListHistoryAndProviderAndPickingOneOpensIt() throws Exception {
        HomeActivity activity = home();
        activity.historyManager.saveHistoryUrl("help desk");
        type(activity, "hel");
        idleUntil(() -> {
            for (int i = 0; i < bar(activity).getAdapter().getCount(); i++) {
                if (bar(activity).getAdapter().getItem(i) instanceof SuggestionItem) return true;
            }
            return false;
        });
        SearchItem first = (SearchItem) bar(activity).getAdapter().getItem(0);
        assertEquals("help desk", first.getDisplayText());
        int last = bar(activity).getAdapter().getCount() - 1;
        SearchItem suggestion = (SearchItem) bar(activity).getAdapter().getItem(last);
        assertTrue(suggestion.getDisplayText().startsWith("hel"));

        bar(activity).getAdapter().getView(last, null, null).findViewById(R.id.suggestion_arrow).performClick();
        assertEquals(suggestion.getDisplayText(), activity.getAddressText());
        assertTrue(activity.tabsManager.isIdle());

        bar(activity).getOnItemClickListener().onItemClick(null, null, last, last);
        idleUntil(() -> activity.tabsManager.currentTab != null);
        assertEquals(String.format(SEARCH, suggestion.getDisplayText().replace(" ", "+")), loaded(activity));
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
        HomeActivity activity = openPage(home(), "http://example.com");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

        bar(activity).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(activity.getString(R.string.nothing_to_paste), ShadowToast.getTextOfLatestToast());

        bar(activity).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("http://example.com", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        clipboard.setPrimaryClip(ClipData.newPlainText("", "example.net"));
        bar(activity).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("example.net", activity.getAddressText());
        assertEquals("http://example.com", loaded(activity));

        bar(activity).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        assertEquals("http://example.net", loaded(activity));
    }

    @Test
    public void progressStopReloadAndTitleFollowThePage() throws Exception {
        HomeActivity activity = home();
        type(activity, "example.com");
        bar(activity).onEditorAction(EditorInfo.IME_ACTION_GO);
        idleUntil(() -> activity.tabsManager.currentTab != null);
        WebView view = webView(activity);
        View progress = activity.findViewById(R.id.progress_bar);

        shadowOf(view).getWebViewClient().onPageStarted(view, "http://example.com/", null);
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 50);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertTrue(activity.addressBarContainer.loadStateButton.isActivated());

        activity.addressBarContainer.getLoadStateButton().performClick();
        assertEquals(View.INVISIBLE, progress.getVisibility());

        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "Example Domain");
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        shadowOf(view).getWebViewClient().onPageFinished(view, "http://example.com/");
        idle();
        assertEquals(View.INVISIBLE, progress.getVisibility());
        assertFalse(activity.addressBarContainer.loadStateButton.isActivated());
        assertEquals("Example Domain", activity.getAddressText());

        int reloads = shadowOf(view).getReloadInvocations();
        activity.addressBarContainer.getLoadStateButton().performClick();
        assertEquals(reloads + 1, shadowOf(view).getReloadInvocations());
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
    }

    private static int topMargin(HomeActivity activity) {
        return ((android.widget.LinearLayout.LayoutParams) activity.addressBarContainer.getLayoutParams()).topMargin;
    }

    @Test
    @Config(shadows = FindingWebView.class)
    public void findInPageCountsAndSteps() throws Exception {
        HomeActivity activity = openPage(home(), "http://example.com");
        menuItem(activity, HomeSubMenuAdapter.Type.FIND_IN_PAGE);
        AddressSearchViewContainer container = activity.addressBarContainer;
        assertEquals(AddressSearchViewContainer.Mode.FIND_TEXT, container.mode);

        FindingWebView.calls.clear();
        container.findText.setText("domain");
        FindingWebView.listener.onFindResultReceived(0, 3, true);
        assertEquals("1/3", container.findTextCounter.getText().toString());
        activity.findViewById(R.id.address_bar_find_up).performClick();
        activity.findViewById(R.id.address_bar_find_down).performClick();
        activity.findViewById(R.id.address_bar_find_clean).performClick();
        assertEquals("[find domain, next, previous, clear]", FindingWebView.calls.toString());
        assertEquals(AddressSearchViewContainer.Mode.NORMAL_MODE, container.mode);
    }

    @Test
    public void menuGoesBackForwardAndReloads() throws Exception {
        HomeActivity activity = openPage(home(), "http://example.com");
        type(activity, "example.org");
        bar(activity).onEditorAction(EditorInfo.IME_ACTION_GO);
        pageLoad(activity, "http://example.org", false);
        WebView view = webView(activity);

        menuRow(activity, R.id.menu_back).performClick();
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertEquals("http://example.com", view.getUrl());
        menuRow(activity, R.id.menu_forward).performClick();
        assertEquals(1, shadowOf(view).getGoForwardInvocations());
        menuRow(activity, R.id.menu_reload).performClick();
        assertEquals(1, shadowOf(view).getReloadInvocations());
    }

    @Test
    public void menuSharesThePageUrl() throws Exception {
        HomeActivity activity = openPage(home(), "http://example.com");
        menuItem(activity, HomeSubMenuAdapter.Type.SHARE);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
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
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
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
