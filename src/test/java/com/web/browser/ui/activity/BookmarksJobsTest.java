/*
 * Tests bookmarks, the home grid and clearing browsing data by driving HomeActivity,
 * BookmarksActivity and SettingsActivity through menus and dialogs. Helpers from TabsJobsTest open
 * tabs, pick popup menu items, wait and hand back activity results. Robolectric does not launch
 * started activities, so each screen is built from the intent HomeActivity started and its result
 * is returned by hand. Storage is checked through DBStorage observables read on the test thread.
 */
package com.web.browser.ui.activity;

import static com.web.browser.ui.activity.TabsJobsTest.findText;
import static com.web.browser.ui.activity.TabsJobsTest.idleFor;
import static com.web.browser.ui.activity.TabsJobsTest.openTab;
import static com.web.browser.ui.activity.TabsJobsTest.pickMenuItem;
import static com.web.browser.ui.activity.TabsJobsTest.returnResult;
import static com.web.browser.ui.activity.TabsJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.web.browser.db.DBStorage;
import com.web.browser.ui.models.Bookmark;
import com.web.browser.ui.models.ComplexDomainDataItem;
import com.web.browser.ui.models.UrlHistoryItem;
import com.web.browser.utils.FileUtils;

import iron.web.jalepano.browser.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class BookmarksJobsTest extends BrowserTest {

    /**
     * Reads the bookmarks currently in storage.
     */
    static List<Bookmark> storedBookmarks(DBStorage dbStorage) {
        return read(dbStorage.getBookmarks());
    }

    /** The star of the navigation row in the main menu, opened from the menu button. */
    static ImageButton menuStar(HomeActivity home) throws Exception {
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        home.addressBarContainer.getMenuBtn().performClick();
        // The new popup is told apart from the one present before the click, so a popup left by an
        // earlier call is not used.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.submenu_list);
        // The star sits in the navigation row, the first row of the submenu list.
        return list.getAdapter().getView(0, null, list).findViewById(R.id.menu_bookmark);
    }

    /** Opens the bookmarks screen from the main menu and waits for its list. */
    static BookmarksActivity openBookmarks(HomeActivity home) throws Exception {
        // Bookmarks is started for a result with request code 224, which returnResult later
        // answers; the 500 ms idle gives the list time to load.
        pickMenuItem(home, home.addressBarContainer.getMenuBtn(), "Bookmarks");
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(224, started.requestCode);
        BookmarksActivity bookmarks = Robolectric.buildActivity(BookmarksActivity.class, started.intent).setup().get();
        idleFor(500);
        return bookmarks;
    }

    static View row(BookmarksActivity bookmarks, int position) throws Exception {
        RecyclerView list = bookmarks.findViewById(R.id.bookmark_list);
        // The recycler creates holders only after layout, so this waits until one exists at that
        // position.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static HomeActivity homeWithBookmarks(String... urls) throws Exception {
        HomeActivity home = startHome(new Intent(Intent.ACTION_MAIN)).get();
        // Bookmark i is named "Site i" and gets i as its third argument.
        for (int i = 0; i < urls.length; i++) {
            read(home.dbStorage.saveBookmark(new Bookmark("Site " + i, urls[i], i)));
        }
        return home;
    }

    @Test
    public void bookmarkThePageFromTheMainMenu() throws Exception {
        HomeActivity home = startHome(new Intent(Intent.ACTION_MAIN)).get();
        openTab(home, "http://page.example/");
        ImageButton star = menuStar(home);
        assertEquals(android.R.drawable.btn_star_big_off, shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        waitFor(() -> "Bookmark added".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("http://page.example/", storedBookmarks(home.dbStorage).get(0).url);

        ImageButton starred = menuStar(home);
        assertEquals(android.R.drawable.btn_star_big_on, shadowOf(starred.getDrawable()).getCreatedFromResId());
        starred.performClick();
        waitFor(() -> "Bookmark deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(storedBookmarks(home.dbStorage).isEmpty());
    }

    @Test
    public void homeGridOpensATileAndHidesOneInEditMode() throws Exception {
        HomeActivity home = startHome(new Intent(Intent.ACTION_MAIN)).get();
        RecyclerView grid = home.homeView;
        waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null);
        int count = grid.getAdapter().getItemCount();
        String hidden = ((TextView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.site_title)).getText().toString();

        View tile = grid.findViewHolderForAdapterPosition(0).itemView;
        tile.performLongClick();
        idleFor(100);
        View hide = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.site_hide);
        assertEquals(View.VISIBLE, hide.getVisibility());
        hide.performClick();
        waitFor(() -> grid.getAdapter().getItemCount() == count - 1);
        for (ComplexDomainDataItem item : read(home.dbStorage.getDomains())) {
            assertFalse(hidden.equals(item.domain.domain));
        }

        // Back leaves edit mode, so the following click opens the tile.
        home.onBackPressed();
        waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null);
        View next = grid.findViewHolderForAdapterPosition(0).itemView;
        next.performClick();
        idleUntil(() -> home.tabsManager.currentTab != null);
        assertEquals(1, home.tabsManager.getTabs().size());
        String loaded = shadowOf(home.tabsManager.currentTab.getWebView()).getLastLoadedUrl();
        assertTrue(loaded, loaded.contains(((TextView) next.findViewById(R.id.site_title)).getText()));
    }

    @Test
    public void listBookmarksOrTheEmptyView() throws Exception {
        HomeActivity empty = startHome(new Intent(Intent.ACTION_MAIN)).get();
        BookmarksActivity none = openBookmarks(empty);
        assertEquals(View.VISIBLE, none.findViewById(R.id.tabs_empty).getVisibility());

        read(empty.dbStorage.saveBookmark(new Bookmark("Site 0", "http://zero.example/", 0)));
        read(empty.dbStorage.saveBookmark(new Bookmark("Site 1", "http://one.example/", 1)));
        BookmarksActivity two = openBookmarks(empty);
        assertEquals(View.GONE, two.findViewById(R.id.tabs_empty).getVisibility());
        assertEquals(2, ((RecyclerView) two.findViewById(R.id.bookmark_list)).getAdapter().getItemCount());
        assertEquals("Site 1", ((TextView) row(two, 1).findViewById(R.id.bookmark_name)).getText().toString());
        assertEquals("http://one.example/", ((TextView) row(two, 1).findViewById(R.id.bookmark_url)).getText().toString());
    }

    @Test
    public void openABookmarkInANewTab() throws Exception {
        HomeActivity home = homeWithBookmarks("http://zero.example/", "http://one.example/");
        openTab(home, "http://page.example/");
        BookmarksActivity bookmarks = openBookmarks(home);
        row(bookmarks, 1).performClick();
        assertTrue(bookmarks.isFinishing());
        returnResult(home, bookmarks);
        idleUntil(() -> home.tabsManager.getTabs().size() == 2);
        assertEquals("http://one.example/", shadowOf(home.tabsManager.currentTab.getWebView()).getLastLoadedUrl());

        BookmarksActivity again = openBookmarks(home);
        pickMenuItem(again, row(again, 0).findViewById(R.id.bookmark_menu), "Open in new tab");
        assertTrue(again.isFinishing());
        returnResult(home, again);
        idleUntil(() -> home.tabsManager.getTabs().size() == 3);
        assertEquals("http://zero.example/", shadowOf(home.tabsManager.currentTab.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void editABookmarksNameAndUrl() throws Exception {
        HomeActivity home = homeWithBookmarks("http://zero.example/");
        BookmarksActivity bookmarks = openBookmarks(home);
        row(bookmarks, 0).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog's first EditText is found by search and its parent taken, which holds the
        // name field at child 0 and the URL field at child 1.
        ViewGroup fields = (ViewGroup) ((EditText) findEditText(dialog.getWindow().getDecorView())).getParent();
        ((EditText) fields.getChildAt(0)).setText("Renamed");
        ((EditText) fields.getChildAt(1)).setText("http://renamed.example/");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Renamed", ((TextView) row(bookmarks, 0).findViewById(R.id.bookmark_name)).getText().toString());

        waitFor(() -> "Renamed".equals(storedBookmarks(home.dbStorage).get(0).name));
        assertEquals("http://renamed.example/", storedBookmarks(home.dbStorage).get(0).url);
    }

    /** Presses the button of the dialog on screen. */
    static void press(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        // Idles briefly so the work posted by the click runs.
        idleFor(100);
    }

    /**
     * Depth-first search over children in order; returns the first EditText found, or null when
     * the tree has none.
     */
    static EditText findEditText(View root) {
        if (root instanceof EditText) {
            return (EditText) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void deleteABookmarkWithUndo() throws Exception {
        HomeActivity home = homeWithBookmarks("http://zero.example/", "http://one.example/");
        BookmarksActivity bookmarks = openBookmarks(home);
        RecyclerView list = bookmarks.findViewById(R.id.bookmark_list);
        pickMenuItem(bookmarks, row(bookmarks, 0).findViewById(R.id.bookmark_menu), "Delete");
        assertEquals(1, list.getAdapter().getItemCount());
        assertNotNull(findText(bookmarks, "Bookmark deleted"));
        findText(bookmarks, "Undo").performClick();
        // Waiting 5 s lets the snackbar time out before counts are checked.
        idleFor(5000);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, storedBookmarks(home.dbStorage).size());

        pickMenuItem(bookmarks, row(bookmarks, 0).findViewById(R.id.bookmark_menu), "Delete");
        idleFor(5000);
        waitFor(() -> storedBookmarks(home.dbStorage).size() == 1);
        assertEquals("http://one.example/", storedBookmarks(home.dbStorage).get(0).url);
    }

    @Test
    public void copyABookmarksUrl() throws Exception {
        HomeActivity home = homeWithBookmarks("http://zero.example/");
        BookmarksActivity bookmarks = openBookmarks(home);
        pickMenuItem(bookmarks, row(bookmarks, 0).findViewById(R.id.bookmark_menu), "Copy link");
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://zero.example/", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());
    }

    /** Browsing data as a user leaves it: a search, a visited page, a site permission, a cookie. */
    static HomeActivity homeWithBrowsingData() throws Exception {
        // Searching "cats and dogs" in a tab puts an entry into search history that a "cats" query
        // finds; the wait makes sure it is stored before callers check it.
        HomeActivity home = startHome(new Intent(Intent.ACTION_MAIN)).get();
        openTab(home, "cats and dogs");
        read(home.dbStorage.saveUrlHistoryItem(new UrlHistoryItem("Page", "http://page.example/", 1)));
        read(home.dbStorage.savePermissions("page.example", new int[]{1}, 1));
        read(home.dbStorage.saveBookmark(new Bookmark("Saved", "http://saved.example/", 1)));
        CookieManager.getInstance().setCookie("http://page.example/", "a=b");
        waitFor(() -> !read(home.dbStorage.getHistory("cats")).isEmpty());
        return home;
    }

    /**
     * The screen is built from the intent HomeActivity started after the menu pick.
     */
    static SettingsActivity openSettings(HomeActivity home) throws Exception {
        pickMenuItem(home, home.addressBarContainer.getMenuBtn(), "Settings");
        Intent started = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
    }

    @Test
    public void clearBrowsingDataAfterConfirming() throws Exception {
        HomeActivity home = homeWithBrowsingData();
        waitFor(() -> !read(home.dbStorage.getDomains()).isEmpty());
        File adBlockData = new File(FileUtils.getAppFilesDirectory(), "adblock.db");
        // A one-line hosts file is enough to show the file survives clearing.
        try (FileOutputStream out = new FileOutputStream(adBlockData)) {
            out.write("0.0.0.0 ads.example\n".getBytes());
        }
        SettingsActivity settings = openSettings(home);
        ((PreferenceFragmentCompat) settings.fragment).findPreference("key_clear_browsing_data").performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> findText(settings, "Browsing history and related data deleted") != null);
        assertTrue(read(home.dbStorage.getHistory("")).isEmpty());
        assertTrue(read(home.dbStorage.getUrlHistory("")).isEmpty());
        assertTrue(read(home.dbStorage.loadPermissions("page.example", new int[]{1})).isEmpty());
        assertNull(CookieManager.getInstance().getCookie("http://page.example/"));
        assertEquals(1, storedBookmarks(home.dbStorage).size());
        assertTrue(adBlockData.exists());
        // The grid's images go with its domains; the top sites loaded again bring one each.
        SQLiteDatabase db = ((SQLiteOpenHelper) home.dbStorage).getReadableDatabase();
        assertEquals(read(home.dbStorage.getDomains()).size(), DatabaseUtils.queryNumEntries(db, "images"));
    }

    @Test
    public void dontKeepHistoryKeepsClearsOrCancels() throws Exception {
        HomeActivity home = homeWithBrowsingData();
        SettingsActivity settings = openSettings(home);
        SwitchPreferenceCompat noHistory = (SwitchPreferenceCompat) ((PreferenceFragmentCompat) settings.fragment).findPreference("key_no_browsing_history");

        noHistory.performClick();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(noHistory.isChecked());

        noHistory.performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(noHistory.isChecked());
        assertEquals(1, read(home.dbStorage.getHistory("cats")).size());
        // No button is pressed here: turning the switch off asks nothing.
        noHistory.performClick();
        assertFalse(noHistory.isChecked());

        noHistory.performClick();
        press(DialogInterface.BUTTON_NEUTRAL);
        waitFor(noHistory::isChecked);
        assertTrue(read(home.dbStorage.getHistory("")).isEmpty());
        assertNotNull(findText(settings, "Browsing history deleted"));

        // With the switch on, a search is not remembered.
        settings.finish();
        openTab(home, "birds");
        idleFor(500);
        assertTrue(read(home.dbStorage.getHistory("birds")).isEmpty());
    }
}
