/*
 * Exercises DBStorage through the provider the app's dependency graph uses, reading each Rx result
 * synchronously with BrowserTest.read. The tests walk the stores' life cycles: saving, restoring,
 * trimming and merging sessions with their tabs; creating, finding, updating and deleting
 * bookmarks; search and URL history with de-duplication, ordering, trimming and clearing; and the
 * home grid of top sites and visited domains. Each test builds on the state left by its own
 * earlier steps, so the order of calls within a test matters.
 */
package com.web.browser.db;

import static com.web.browser.ui.activity.BrowserTest.read;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.web.browser.components.UrlParser;
import com.web.browser.di.modules.TabModule;
import com.web.browser.network.models.TopSiteItem;
import com.web.browser.ui.models.Bookmark;
import com.web.browser.ui.models.ComplexDomainDataItem;
import com.web.browser.ui.models.HistoryItem;
import com.web.browser.ui.models.Session;
import com.web.browser.ui.models.TabDataItem;
import com.web.browser.ui.models.UrlHistoryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;


/**
 * The stores behind tabs and sessions, bookmarks, history and the home grid, through the
 * DBStorage the app's graph provides.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    /**
     * JUnit makes a new instance for each test method, so the storage is fetched again for each
     * test.
     */
    private final DBStorage db = TabModule.provideDBStorage(RuntimeEnvironment.getApplication());

    @Test
    public void tabsAndSessions() {
        // The store starts with no session, so getCurrentSession yields null.
        assertTrue(read(db.hasNoSessions()));
        assertNull(read(db.getCurrentSession()));
        // The saved session comes back with its generated id, which both tabs below reference.
        Session last = read(db.saveSession(new Session(100)));
        TabDataItem a = read(db.saveTab(new TabDataItem(last.id, new UrlParser("http://a.example/"), "A", 1, 2)));
        // This tab has no title; it reads back with its url as the title.
        TabDataItem b = read(db.saveTab(new TabDataItem(last.id, new UrlParser("http://b.example/"), null, 3, 4)));
        a.title = "A page";
        a.updateUrl("http://a.example/page");
        a.lastAccessTime = 9;
        // updateTabItem returns the count of changed rows: one, for tab a.
        assertEquals(1, (int) read(db.updateTabItem(a)));

        // At the next start the last session is read with its tabs, then a new one is made.
        Session read = read(db.getCurrentSession());
        // The session read back is the one saved, with its tabs in save order and a's updated
        // title, url and time.
        assertEquals(last.id, read.id);
        assertEquals(2, read.tabs.size());
        assertEquals("A page", read.tabs.get(0).title);
        assertEquals("http://a.example/page", read.tabs.get(0).urlParser.url);
        assertEquals(9, read.tabs.get(0).lastAccessTime);
        assertEquals("http://b.example/", read.tabs.get(1).title);
        // Saving a second session makes "last" the older one, while its two tabs stay with it.
        Session current = read(db.saveSession(new Session(200)));
        assertFalse(read(db.hasNoSessions()));

        // Trimming: the tab count, the older sessions and their tab ids.
        assertEquals(2, (int) read(db.countTabs()));
        // With a limit of 5, only the earlier session is returned, as an id string; the current
        // one is left out.
        String[] older = read(db.getOldestSessionIds(5));
        assertArrayEquals(new String[]{String.valueOf(last.id)}, older);
        // The older session's tab ids come back as strings, a then b.
        assertArrayEquals(new String[]{String.valueOf(a.tabId), String.valueOf(b.tabId)}, read(db.getTabIdsBySessionIds(older)));

        // Restoring moves the older tabs into the current session.
        Session merged = read(db.mergeTabsIntoSession(current.id));
        // Merging moves both older tabs into the current session, so the second tab's sessionId is
        // now current.id.
        assertEquals(2, merged.tabs.size());
        assertEquals(current.id, merged.tabs.get(1).sessionId);
        // Deleting b removes one row, leaving only a.
        assertEquals(1, (int) read(db.deleteTab(b.tabId)));
        // After the merge no tab is left under the older session id, so this delete removes 0
        // rows.
        assertEquals(0, (int) read(db.deleteTabsBySessionIds(older)));
        // Deleting by the current session id removes a, the last tab, so the current session then
        // reads back empty.
        assertEquals(1, (int) read(db.deleteTabsBySessionIds(new String[]{String.valueOf(current.id)})));
        assertTrue(read(db.getCurrentSession()).tabs.isEmpty());
    }

    @Test
    public void bookmarks() {
        // saveBookmark returns the bookmark with its new id, used for the lookup below.
        Bookmark first = read(db.saveBookmark(new Bookmark("First", "http://first.example/", 1)));
        read(db.saveBookmark(new Bookmark("Second", "http://second.example/", 2)));
        assertEquals(2, read(db.getBookmarks()).size());
        assertEquals(first.id, read(db.getBookmarksByUrl("http://first.example/")).get(0).id);
        // The url lookup is exact: without the trailing slash nothing matches.
        assertTrue(read(db.getBookmarksByUrl("http://first.example")).isEmpty());

        first.name = "Renamed";
        first.url = "http://renamed.example/";
        // Name and url change in one update, which reports one changed row.
        assertEquals(1, (int) read(db.updateBookmark(first)));
        assertEquals("Renamed", read(db.getBookmarksByUrl("http://renamed.example/")).get(0).name);
        // After the first bookmark is deleted, only "Second" remains.
        assertEquals(1, (int) read(db.deleteBookmark(first)));
        List<Bookmark> left = read(db.getBookmarks());
        assertEquals(1, left.size());
        assertEquals("Second", left.get(0).name);
    }

    @Test
    public void searchAndUrlHistory() {
        // A query typed again keeps one row with the new time; the newest comes first.
        read(db.saveHistoryItem(new HistoryItem("cats", 1)));
        read(db.saveHistoryItem(new HistoryItem("dogs", 2)));
        // "cats" saved again at time 3 updates its row instead of adding one, so two rows remain
        // and "cats" is newest.
        read(db.saveHistoryItem(new HistoryItem("cats", 3)));
        List<HistoryItem> history = read(db.getHistory(""));
        assertEquals(2, history.size());
        assertEquals("cats", history.get(0).title);
        // The filter "do" matches only "dogs".
        assertEquals(1, read(db.getHistory("do")).size());
        // Moving "dogs" to time 5 puts it ahead of "cats" at time 3.
        assertEquals(1, (int) read(db.updateHistoryItem(new HistoryItem("dogs", 5))));
        assertEquals("dogs", read(db.getHistory("")).get(0).title);

        // One row per url; shorter urls come first.
        read(db.saveUrlHistoryItem(new UrlHistoryItem("Page", "http://a.example/page", 1)));
        read(db.saveUrlHistoryItem(new UrlHistoryItem("Home", "http://a.example/", 2)));
        // The same url saved again replaces the title and time of its row rather than adding one.
        read(db.saveUrlHistoryItem(new UrlHistoryItem("Page again", "http://a.example/page", 3)));
        // Both urls match "a.example"; "Home" comes first because its url is shorter, though "Page
        // again" is newer.
        List<UrlHistoryItem> urls = read(db.getUrlHistory("a.example"));
        assertEquals(2, urls.size());
        assertEquals("Home", urls.get(0).title);
        assertEquals("Page again", urls.get(1).title);

        // Trimming counts rows and drops the oldest.
        assertEquals(2, (int) read(db.countHistory()));
        // Dropping the oldest row removes "cats" (time 3) and leaves "dogs" (time 5).
        assertEquals(1, (int) read(db.deleteOldestHistory(1)));
        assertEquals("dogs", read(db.getHistory("")).get(0).title);
        assertEquals(1, read(db.getHistory("")).size());
        assertEquals(2, (int) read(db.countUrlHistory()));
        // In url history the oldest row is "Home" (time 2), so "Page again" (time 3) is left.
        assertEquals(1, (int) read(db.deleteOldestUrlHistory(1)));
        assertEquals("Page again", read(db.getUrlHistory("")).get(0).title);

        // One call clears search history, url history and every home tile, top sites included.
        assertTrue(read(db.clearHistoryAndDomains()));
        assertTrue(read(db.getHistory("")).isEmpty());
        assertTrue(read(db.getUrlHistory("")).isEmpty());
        assertTrue(read(db.getDomains()).isEmpty());
    }

    @Test
    public void homeDomainsAndTopSites() throws Exception {
        // A new database loads the bundled top sites in the background.
        for (int i = 0; i < 100 && read(db.getDomains()).isEmpty(); i++) {
            // Up to 100 tries of 50 ms give the background top-site load about five seconds to
            // fill the grid.
            Thread.sleep(50);
        }
        // The bundled list is read again so its size can be compared with the grid.
        List<TopSiteItem> topSites = read(db.loadDefaultTopSites());
        assertFalse(topSites.isEmpty());
        List<ComplexDomainDataItem> grid = read(db.getDomains());
        assertEquals(topSites.size(), grid.size());
        // Top-site rows have type 1, and visited domains have type 0.
        assertEquals(1, grid.get(0).domain.type);

        // Visits add a domain of their own and raise its frequency.
        assertTrue(read(db.updateDomainForUrl("http://visited.example/a")));
        // Two urls on the same host make one domain row, named by the host, with frequency 2.
        assertTrue(read(db.updateDomainForUrl("http://visited.example/b")));
        grid = read(db.getDomains());
        // The visited domain sorts after the top sites, so it is the last tile.
        ComplexDomainDataItem visited = grid.get(grid.size() - 1);
        assertEquals("visited.example", visited.domain.domain);
        assertEquals(2, visited.domain.frequency);
        assertEquals(0, visited.domain.type);

        // A hidden tile leaves the grid.
        ComplexDomainDataItem hidden = grid.get(0);
        // Hiding one top-site tile while the visited tile has been added leaves the grid size
        // equal to the top-site count: n + 1 − 1.
        hidden.domain.displayableType = 1;
        assertTrue(read(db.updateDomain(hidden.domain)));
        assertEquals(topSites.size(), read(db.getDomains()).size());

        // New top sites replace the default ones only.
        read(db.replaceTopSites(Collections.singletonList(
                new TopSiteItem("1", "New", "http://new.example/", 0, "file:///new.png"))));
        // The replacement drops every default top site but keeps visited.example, so the grid has
        // 2 tiles: the new site with its image uri first, then the visited domain.
        grid = read(db.getDomains());
        assertEquals(2, grid.size());
        assertEquals("new.example", grid.get(0).domain.domain);
        assertEquals("file:///new.png", grid.get(0).imageUri);
        assertEquals("visited.example", grid.get(1).domain.domain);

        // A visit matching both its own row and a default row raises only one of them.
        read(db.replaceTopSites(Collections.singletonList(
                new TopSiteItem("2", "Visited", "http://visited.example/home", 0, "file:///visited.png"))));
        // visited.example/c matches both the visited row and the new top site on the same host.
        assertTrue(read(db.updateDomainForUrl("http://visited.example/c")));
        grid = read(db.getDomains());
        // The expected sum is the visited row's 2, plus 30, plus one visit; a visit counted on
        // both rows would make it 34.
        assertEquals(2 + 30 + 1, grid.get(0).domain.frequency + grid.get(1).domain.frequency);
    }
}
