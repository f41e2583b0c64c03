/*
 * Drives the tab jobs end to end between the browser screen and the tabs screen. Helpers open tabs
 * through the address bar, pick popup menu items, build the tabs screen from the intent the
 * browser started for a result, and feed its result back. Tests then check the tabs manager,
 * address bar, tab count button and stored session. A tabs screen must be finished before
 * `returnResult`, because the browser reacts to that result. `relaunch` rebuilds the app so
 * session restore can be checked against what was stored.
 */
package com.web.browser.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.web.browser.App;
import com.web.browser.db.WebPermissions;
import com.web.browser.ui.dialogs.ConfirmationBottomDialog;
import com.web.browser.ui.models.BaseAdapterLabelItem;
import com.web.browser.ui.models.Bookmark;
import com.web.browser.ui.models.TabDataItem;
import com.web.browser.ui.widgets.Tab;
import com.web.browser.utils.FileUtils;

import iron.web.jalepano.browser.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;


public class TabsJobsTest extends BrowserTest {

    /** Lets the main looper's clock run, so layouts, posted menus and snackbar timeouts happen. */
    static void idleFor(long ms) {
        // Robolectric's paused looper runs only tasks due within this span, so delayed work such
        // as snackbar timeouts needs the clock moved on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Like idleUntil, but lets the main looper's clock run meanwhile. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each poll first moves the looper clock 50 ms, so a condition that waits on delayed
        // main-thread work can become true.
        idleUntil(() -> {
            idleFor(50);
            return condition.call();
        });
    }

    /** Types the url into the address bar and presses Go, on the home page, so a new tab opens. */
    static Tab openTab(HomeActivity home, String url) throws Exception {
        // The count is taken before anything is clicked, so the wait below can tell when exactly
        // one more tab exists; with no tabs the list is not read and the count is zero.
        int count = home.tabsManager.hasTabs() ? home.tabsManager.getTabs().size() : 0;
        // When a tab is showing, "New tab" first brings back the home page, so Go opens a new tab
        // instead of loading the url into the current one.
        if (!home.tabsManager.isIdle()) {
            pickMenuItem(home, home.addressBarContainer.getMenuBtn(), "New tab");
        }
        // A short real-time pause, so this step never falls in the same millisecond as the
        // previous one.
        Thread.sleep(2);
        home.addressBarContainer.getAddressSearchView().setText(url);
        home.findViewById(R.id.go_image_button).performClick();
        // For example, with one tab open this waits until there are two and one of them is
        // current.
        idleUntil(() -> home.tabsManager.hasTabs() && home.tabsManager.getTabs().size() == count + 1
                && home.tabsManager.currentTab != null);
        return home.tabsManager.currentTab;
    }

    /** Clicks the menu button and the popup's item with the label. */
    static void pickMenuItem(Activity activity, View menuButton, String label) throws Exception {
        // The popup already showing, if any, is kept so the wait below notices only a popup opened
        // by this click.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menuButton.performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.submenu_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched on their label item's text, exactly and case-sensitively.
            if (label.equals(((BaseAdapterLabelItem) list.getAdapter().getItem(i)).label)) {
                // The item click is sent with no row view and with the position as the id; the
                // idle afterwards lets the menu's action run.
                list.performItemClick(null, i, i);
                idleFor(100);
                return;
            }
        }
        // Reached only when no row carries the label, so a renamed menu item fails here by name.
        fail("No menu item " + label);
    }

    /** The text view showing the text, searched from the window's root. */
    static TextView findText(View root, String text) {
        // Depth-first and children in order; the first view whose whole text equals the string
        // wins, and partial matches don't count.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Searches the activity's full window, snackbars and all, from its decor view.
     */
    static TextView findText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }

    /** Opens the tabs screen from the tabs button, as Android would start it for a result. */
    static ActivityController<TabsActivity> openTabsScreen(HomeActivity home) {
        // Robolectric doesn't start the next activity, so the browser's request is read back and
        // the tabs screen is built from that same intent.
        home.addressBarContainer.getTabsCountBtn().performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        // 222 is the request code the browser uses for the tabs screen; `returnResult` depends on
        // it to route the result.
        assertEquals(222, started.requestCode);
        ActivityController<TabsActivity> tabs = Robolectric.buildActivity(TabsActivity.class, started.intent).setup();
        idleFor(100);
        return tabs;
    }

    /** Hands the screen's result back to the browser screen, as Android does when it closes. */
    static void returnResult(HomeActivity home, Activity screen) {
        // The screen's own intent stands for the request, so the browser receives the code and
        // data the screen set before finishing.
        shadowOf(home).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idleFor(100);
    }

    /** Swipes the row to the left across the list, as a finger would. */
    static void swipeLeft(RecyclerView list, int position) {
        // Throws if the row isn't laid out; the list must be attached and measured first.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float y = row.getTop() + row.getHeight() / 2f;
        // The gesture starts 5 px from the right edge so it lands inside the list.
        float x = list.getWidth() - 5;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 10 ms apart, each x/10 further left; with a 480 px list, x is 475 and the
        // moves reach 427.5, 380 and so on down to 0.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * x / 10, y, 0));
        }
        // Lifting at x 0 after 110 ms ends a full-width fling; the long idle lets the swipe
        // animation and removal finish.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 0, y, 0));
        idleFor(1000);
    }

    /** The tabs stored for the newest session, read as the app reads them. */
    static List<TabDataItem> storedTabs(HomeActivity home) {
        return read(home.dbStorage.getCurrentSession()).tabs;
    }

    /** The app goes to the background and its process dies; the user then starts it again. */
    static ActivityController<HomeActivity> relaunch(ActivityController<HomeActivity> running) throws Exception {
        // The full lifecycle down to destroy runs first, so the browser saves its session as it
        // would on leaving.
        running.pause().stop().destroy();
        idleFor(500);
        // Trimming memory and running the app's `onCreate` again rebuild app-wide state, so the
        // new browser screen reads the session from storage as after a process restart.
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        App.getInstance().onCreate();
        return startHome(new Intent(Intent.ACTION_MAIN));
    }

    static RecyclerView tabsList(TabsActivity tabs) {
        return tabs.findViewById(R.id.base_recycler_list);
    }

    static String rowTitle(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tab_title)).getText().toString();
    }

    @Test
    public void switchToATab() throws Exception {
        HomeActivity home = startHome(new Intent(Intent.ACTION_MAIN)).get();
        Tab first = openTab(home, "http://first.example/");
        openTab(home, "http://second.example/");

        TabsActivity tabs = openTabsScreen(home).get();
        RecyclerView list = tabsList(tabs);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 1 holds the first tab, so under the default order the newest tab is listed first.
        assertEquals("http://first.example/", rowTitle(list, 1));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Tapping a row finishes the tabs screen at once; the switch happens only when the result
        // reaches the browser.
        assertTrue(tabs.isFinishing());
        returnResult(home, tabs);

        idleUntil(() -> home.tabsManager.currentTab == first);
        // The chosen tab's WebView must be the one placed in the tab container, not just marked
        // current.
        assertEquals(first.getWebView(), home.tabContainerView.getChildAt(0));
        assertEquals("http://first.example/", home.getAddressText());
    }

    @Test
    public void listOpenTabsByTheTabOrderSetting() throws Exception {
        HomeActivity home = startHome(new Intent(Intent.ACTION_MAIN)).get();
        TabsActivity empty = openTabsScreen(home).get();
        // With no tabs the empty placeholder shows and the list has no rows.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tabs_empty).getVisibility());
        assertEquals(0, tabsList(empty).getAdapter().getItemCount());

        Tab first = openTab(home, "http://first.example/");
        openTab(home, "http://second.example/");
        Thread.sleep(2);
        // Selecting the first tab makes it the most recently used while the second stays the
        // newest created.
        home.tabsManager.selectTabById(first.tabId, home::showTab);
        setPreference("key_tabs_order", false);
        TabsActivity byCreation = openTabsScreen(home).get();
        assertEquals(View.GONE, byCreation.findViewById(R.id.tabs_empty).getVisibility());
        // With the setting off, tabs are listed by creation, newest first, so the second tab
        // leads.
        assertEquals("http://second.example/", rowTitle(tabsList(byCreation), 0));
        setPreference("key_tabs_order", true);
        TabsActivity byAccess = openTabsScreen(home).get();
        RecyclerView list = tabsList(byAccess);
        // With it on, tabs are listed by last use, so the just-selected first tab leads.
        assertEquals("http://first.example/", rowTitle(list, 0));

        // The page's screenshot is saved and the row shows it.
        ImageView thumbnail = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tab_thumbnail);
        // About a second of both looper and real time passes, so any background thumbnail load has
        // a chance to finish before checking that none exists yet.
        for (int i = 0; i < 20; i++) {
            idleFor(50);
            Thread.sleep(50);
        }
        assertNull(thumbnail.getDrawable());
        Bitmap shot = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.RED);
        // A red 20x20 JPEG is written to the very file the app uses for this tab and url, standing
        // in for a captured page.
        try (FileOutputStream out = new FileOutputStream(FileUtils.getTabScreenshotFile(first.tabId, "http://first.example/"))) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The saved-screenshot callback is what prompts the row to reload its thumbnail.
        first.getWebView().getWebClientListener().onScreenshotSaved(first.tabId);
        // The row is looked up on each poll, since rebinding may put it in a different holder.
        waitFor(() -> ((ImageView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tab_thumbnail)).getDrawable() != null);
    }

    @Test
    public void closeATabWithUndo() throws Exception {
        HomeActivity home = startHome(new Intent(Intent.ACTION_MAIN)).get();
        Tab first = openTab(home, "http://first.example/");
        openTab(home, "http://second.example/");
        TabsActivity tabs = openTabsScreen(home).get();
        RecyclerView list = tabsList(tabs);

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tab_close).performClick();
        idleFor(100);
        // The close button removes the row from the list at once, before anything is stored.
        assertEquals(1, list.getAdapter().getItemCount());
        findText(tabs, "Undo").performClick();
        // Five seconds let the snackbar time out; after Undo, the close must not reach storage, so
        // both tabs stay stored.
        idleFor(5000);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, storedTabs(home).size());

        // Swiping row 0 closes the second tab, since it is listed first.
        swipeLeft(list, 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertNotNull(findText(tabs, "Tab closed"));
        // Storage drops to one tab only once the snackbar times out, so the wait lets the clock
        // run.
        waitFor(() -> storedTabs(home).size() == 1);
        tabs.finish();
        returnResult(home, tabs);
        assertEquals(first, home.tabsManager.currentTab);
        // The count button shows the number of open tabs.
        assertEquals("1", home.addressBarContainer.getTabsCountBtn().getText().toString());
    }

    @Test
    public void closingTheLastTabLeavesTheHomeGrid() throws Exception {
        HomeActivity home = startHome(new Intent(Intent.ACTION_MAIN)).get();
        openTab(home, "http://only.example/");
        TabsActivity tabs = openTabsScreen(home).get();
        tabsList(tabs).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tab_close).performClick();
        // Closing the only tab brings up the empty placeholder while the screen stays open.
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.tabs_empty).getVisibility());
        tabs.finish();
        returnResult(home, tabs);

        assertTrue(home.tabsManager.isIdle());
        assertEquals(View.VISIBLE, home.homeView.getVisibility());
        // With no tabs the count button is blank rather than "0".
        assertEquals("", home.addressBarContainer.getTabsCountBtn().getText().toString());
        waitFor(() -> storedTabs(home).isEmpty());
    }

    @Test
    public void openANewTabFromTheTabsScreen() throws Exception {
        HomeActivity home = startHome(new Intent(Intent.ACTION_MAIN)).get();
        openTab(home, "http://first.example/");
        TabsActivity tabs = openTabsScreen(home).get();
        tabs.findViewById(R.id.toolbar_new_tab).performClick();
        assertTrue(tabs.isFinishing());
        // The toolbar button finishes with `new_tab` set to 1 in the result, which is what asks
        // the browser for a fresh home page.
        assertEquals(1, shadowOf(tabs).getResultIntent().getIntExtra("new_tab", 0));
        TabsActivity byButton = openTabsScreen(home).get();
        byButton.findViewById(R.id.tabs_add_new_tab_btn).performClick();
        assertTrue(byButton.isFinishing());
        TabsActivity byMenu = openTabsScreen(home).get();
        pickMenuItem(byMenu, byMenu.findViewById(R.id.toolbar_menu), "New tab");
        assertTrue(byMenu.isFinishing());
        // Only the last of the three screens is handed back; the two earlier ones just check that
        // each button finishes the screen.
        returnResult(home, byMenu);

        assertTrue(home.tabsManager.isIdle());
        assertEquals(View.VISIBLE, home.homeView.getVisibility());
        // The home grid shows with an empty address bar, ready for a new tab's address.
        assertEquals("", home.getAddressText());
        openTab(home, "http://second.example/");
        // The first tab was kept, so opening one more stores two.
        assertEquals(2, storedTabs(home).size());
    }

    @Test
    public void closeAllTabsAfterConfirming() throws Exception {
        HomeActivity home = startHome(new Intent(Intent.ACTION_MAIN)).get();
        openTab(home, "http://first.example/");
        openTab(home, "http://second.example/");
        TabsActivity tabs = openTabsScreen(home).get();
        pickMenuItem(tabs, tabs.findViewById(R.id.toolbar_menu), "Close all tabs");
        ConfirmationBottomDialog dialog = (ConfirmationBottomDialog) ShadowDialog.getLatestDialog();
        // Confirming closes every tab and finishes the screen in one step.
        dialog.findViewById(R.id.confirm_ok).performClick();
        assertTrue(tabs.isFinishing());
        returnResult(home, tabs);

        waitFor(() -> storedTabs(home).isEmpty());
        assertTrue(home.tabsManager.isIdle());
        assertEquals("", home.addressBarContainer.getTabsCountBtn().getText().toString());
        assertEquals(View.VISIBLE, home.homeView.getVisibility());
    }

    @Test
    public void restorePreviousSessionFromTheTabsMenu() throws Exception {
        ActivityController<HomeActivity> first = startHome(new Intent(Intent.ACTION_MAIN));
        openTab(first.get(), "http://first.example/");
        openTab(first.get(), "http://second.example/");
        HomeActivity home = relaunch(first).get();
        // Under the default lifetime the relaunched browser starts with no tabs open.
        assertEquals("", home.addressBarContainer.getTabsCountBtn().getText().toString());

        TabsActivity tabs = openTabsScreen(home).get();
        pickMenuItem(tabs, tabs.findViewById(R.id.toolbar_menu), "Restore previous session");
        // Restoring is asynchronous, so the list is polled until both stored tabs appear.
        waitFor(() -> tabsList(tabs).getAdapter().getItemCount() == 2);
        assertNotNull(findText(tabs, "Restored 2 tabs"));
        tabs.finish();
        returnResult(home, tabs);
        assertEquals("2", home.addressBarContainer.getTabsCountBtn().getText().toString());
        assertEquals(2, storedTabs(home).size());
    }

    @Test
    public void tabsMenuOpensBookmarksSettingsReportAndAbout() throws Exception {
        HomeActivity home = startHome(new Intent(Intent.ACTION_MAIN)).get();
        openTab(home, "http://first.example/");
        TabsActivity tabs = openTabsScreen(home).get();

        pickMenuItem(tabs, tabs.findViewById(R.id.toolbar_menu), "Settings");
        // Settings is started as a plain activity, not for a result.
        assertEquals(SettingsActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
        pickMenuItem(tabs, tabs.findViewById(R.id.toolbar_menu), "Report a problem");
        Intent report = shadowOf(tabs).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        // The report carries the current tab's address as `report_link`.
        assertEquals("http://first.example/", report.getStringExtra("report_link"));
        pickMenuItem(tabs, tabs.findViewById(R.id.toolbar_menu), "About");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The About dialog is dismissed so later dialog lookups don't find it.
        ShadowDialog.getLatestDialog().dismiss();

        // A bookmark picked from there opens in a new tab on the browser screen.
        read(home.dbStorage.saveBookmark(new Bookmark("Saved", "http://saved.example/", 1)));
        // The bookmark is stored first, so the list has a row at position 0.
        pickMenuItem(tabs, tabs.findViewById(R.id.toolbar_menu), "Bookmarks");
        ShadowActivity.IntentForResult started = shadowOf(tabs).getNextStartedActivityForResult();
        BookmarksActivity bookmarks = Robolectric.buildActivity(BookmarksActivity.class, started.intent).setup().get();
        RecyclerView bookmarkList = bookmarks.findViewById(R.id.bookmark_list);
        waitFor(() -> bookmarkList.findViewHolderForAdapterPosition(0) != null);
        bookmarkList.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The bookmarks screen's result goes to the tabs screen, which then finishes and passes
        // the pick on to the browser.
        shadowOf(tabs).receiveResult(started.intent, shadowOf(bookmarks).getResultCode(), shadowOf(bookmarks).getResultIntent());
        assertTrue(tabs.isFinishing());
        returnResult(home, tabs);
        idleUntil(() -> home.tabsManager.getTabs().size() == 2);
        // The bookmark opens as a second tab and its page is the one loaded.
        assertEquals("http://saved.example/", shadowOf(home.tabsManager.currentTab.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void restoreLastSessionAtLaunch() throws Exception {
        ActivityController<HomeActivity> first = startHome(new Intent(Intent.ACTION_MAIN));
        openTab(first.get(), "http://first.example/");
        openTab(first.get(), "http://second.example/");
        // With this long lifetime the session left by the first launch is restored without asking.
        setPreference("key_session_lifetime", "1800000");
        ActivityController<HomeActivity> second = relaunch(first);
        HomeActivity home = second.get();
        waitFor(() -> home.tabsManager.currentTab != null);
        assertEquals("2", home.addressBarContainer.getTabsCountBtn().getText().toString());
        // The restored current tab is the one last open, the second.
        assertEquals("http://second.example/", home.getAddressText());

        // Past its lifetime the session is only offered.
        setPreference("key_session_lifetime", "1");
        HomeActivity offered = relaunch(second).get();
        idleFor(100);
        assertTrue(offered.tabsManager.isIdle());
        assertNotNull(findText(offered, "You have 2 tabs from last session"));
        findText(offered, "RESTORE").performClick();
        waitFor(() -> offered.tabsManager.currentTab != null);
        assertEquals("2", offered.addressBarContainer.getTabsCountBtn().getText().toString());
        assertNotNull(findText(offered, "Restored 2 tabs"));
        // Restoring from the snackbar also opens the tabs screen.
        assertEquals(TabsActivity.class.getName(), shadowOf(offered).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, storedTabs(offered).size());
    }

    @Test
    public void hintFollowsAnIgnoredSessionOffer() throws Exception {
        ActivityController<HomeActivity> first = startHome(new Intent(Intent.ACTION_MAIN));
        openTab(first.get(), "http://first.example/");
        HomeActivity home = relaunch(first).get();
        idleFor(100);
        assertNotNull(findText(home, "You have 1 tab from last session"));
        // When the offer is left alone, a toast points to the menu, and no tabs are opened.
        waitFor(() -> "You can restore the last session from the menu".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(home.tabsManager.isIdle());
    }

    @Test
    public void popupOpensInANewTabAndClosesAlone() throws Exception {
        HomeActivity home = startHome(new Intent(Intent.ACTION_MAIN)).get();
        Tab opener = openTab(home, "http://popups.example/");
        WebView page = opener.getWebView();
        List<WebView> handedBack = new ArrayList<>();
        // The handler collects the WebView the app places in the transport, as the WebView would
        // receive it.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handedBack.add(((WebView.WebViewTransport) msg.obj).getWebView());
            }
        };

        // An unknown hit test means the popup didn't come from a tapped link, so the app asks
        // first.
        shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
        shadowOf(page).getWebChromeClient().onCreateWindow(page, false, false, Message.obtain(handler, 0, page.new WebViewTransport()));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ConfirmationBottomDialog ask = (ConfirmationBottomDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) ask.findViewById(R.id.confirmation_bottom_dialog_checkbox)).setChecked(true);
        // The ticked box makes the OK answer the lasting choice for this site.
        ask.findViewById(R.id.confirm_ok).performClick();
        waitFor(() -> home.tabsManager.getTabs().size() == 2 && home.tabsManager.currentTab != opener);
        Tab popup = home.tabsManager.currentTab;
        // The popup tab's WebView is the one handed back to the opener, and it is the one shown.
        assertEquals(popup.getWebView(), handedBack.get(0));
        assertEquals(popup.getWebView(), home.tabContainerView.getChildAt(0));

        shadowOf(popup.getWebView()).getWebChromeClient().onCloseWindow(popup.getWebView());
        // Closing the popup puts the opener's WebView back in the container.
        waitFor(() -> home.tabContainerView.getChildAt(0) == opener.getWebView());
        assertEquals(opener, home.tabsManager.currentTab);
        assertEquals(1, storedTabs(home).size());
        // Only the popup closes; the browser screen stays open.
        assertFalse(home.isFinishing());

        // The answer was remembered for the site: the next popup opens without asking.
        Dialog before = ShadowDialog.getLatestDialog();
        // The remembered answer lets the second popup open with no new dialog.
        shadowOf(page).getWebChromeClient().onCreateWindow(page, false, false, Message.obtain(handler, 0, page.new WebViewTransport()));
        waitFor(() -> home.tabsManager.getTabs().size() == 2);
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void windowCloseInATabWithoutOpenerLeavesAnotherTabThenTheHomeGrid() throws Exception {
        HomeActivity home = startHome(new Intent(Intent.ACTION_MAIN)).get();
        Tab first = openTab(home, "http://first.example/");
        Tab second = openTab(home, "http://second.example/");
        shadowOf(second.getWebView()).getWebChromeClient().onCloseWindow(second.getWebView());
        // A closed tab that no tab opened hands over to another open tab, here the first.
        waitFor(() -> home.tabsManager.currentTab == first && home.tabContainerView.getChildAt(0) == first.getWebView());
        assertEquals("http://first.example/", home.getAddressText());
        assertEquals(1, storedTabs(home).size());

        shadowOf(first.getWebView()).getWebChromeClient().onCloseWindow(first.getWebView());
        // Closing the last tab from its page returns to the home grid instead of finishing the
        // browser screen.
        waitFor(() -> home.tabsManager.isIdle());
        assertEquals(View.VISIBLE, home.homeView.getVisibility());
        assertEquals("", home.getAddressText());
        assertEquals("", home.addressBarContainer.getTabsCountBtn().getText().toString());
        waitFor(() -> storedTabs(home).isEmpty());
        assertFalse(home.isFinishing());
    }

    @Test
    public void linkPopupsOpenWithoutAskingAndBlockedSitesStayBlocked() throws Exception {
        HomeActivity home = startHome(new Intent(Intent.ACTION_MAIN)).get();
        WebView page = openTab(home, "http://blocked.example/").getWebView();
        Handler handler = new Handler(Looper.getMainLooper());
        shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
        shadowOf(page).getWebChromeClient().onCreateWindow(page, false, false, Message.obtain(handler, 0, page.new WebViewTransport()));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ConfirmationBottomDialog ask = (ConfirmationBottomDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) ask.findViewById(R.id.confirmation_bottom_dialog_checkbox)).setChecked(true);
        // Cancel with the box ticked stores a lasting popup block for the host.
        ask.findViewById(R.id.confirm_cancel).performClick();
        // The stored permission is polled because it is written asynchronously.
        waitFor(() -> !read(home.dbStorage.loadPermissions("blocked.example", new int[]{WebPermissions.POPUP_WINDOW.value})).isEmpty());
        shadowOf(page).getWebChromeClient().onCreateWindow(page, false, false, Message.obtain(handler, 0, page.new WebViewTransport()));
        idleFor(1000);
        // A blocked site's later popup raises no dialog and opens no tab.
        assertEquals(ask, ShadowDialog.getLatestDialog());
        assertEquals(1, home.tabsManager.getTabs().size());

        // A tapped link's popup opens at once, even on that site.
        shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://blocked.example/next"));
        // A tapped link with a user gesture opens its popup as a new tab without asking, despite
        // the stored block.
        shadowOf(page).getWebChromeClient().onCreateWindow(page, false, true, Message.obtain(handler, 0, page.new WebViewTransport()));
        waitFor(() -> home.tabsManager.getTabs().size() == 2);
        assertEquals(ask, ShadowDialog.getLatestDialog());
    }
}
