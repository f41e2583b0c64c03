/*
 * Implements DBStorage over one SQLite database. Most operations are wrapped in observeOperation,
 * so callers get a cold Observable that runs the statement on the io scheduler when subscribed.
 * Table creation, schema upgrades and row conversion go to per-table helper classes, mostly
 * through static methods. The domain and session helpers are also used as instances. onCreate
 * creates the eight base tables and then seeds the default top sites, while onUpgrade applies
 * cumulative steps keyed on the old schema version; search methods build LIKE queries, with
 * Integer.MAX_VALUE as the limit meaning all rows.
 */
package com.web.browser.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.web.browser.managers.Logger;
import com.web.browser.network.models.TopSiteItem;
import com.web.browser.ui.models.Bookmark;
import com.web.browser.ui.models.ComplexDomainDataItem;
import com.web.browser.ui.models.DomainDataItem;
import com.web.browser.ui.models.HistoryItem;
import com.web.browser.ui.models.Session;
import com.web.browser.ui.models.TabDataItem;
import com.web.browser.ui.models.UrlHistoryItem;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class BaseDBHelper extends BaseSQLiteHelper implements DBStorage {

    /**
     * domainHelper and imagesHelper work as a pair: seeding the default top sites goes through
     * domainHelper with imagesHelper passed in, both when the database is created or upgraded and
     * when loadDefaultTopSites is called.
     */
    private DomainDBHelper domainHelper = new DomainDBHelper();
    private TabsDBHelper tabsHelper = new TabsDBHelper();
    private UrlHistoryDBHelper urlHistoryHelper = new UrlHistoryDBHelper();
    private HistoryDBHelper historyHelper = new HistoryDBHelper();
    /**
     * sessionHelper supplies the instance methods used to read the current session and to merge
     * tabs into a session; unlike the other helper fields it is package-visible.
     */
    SessionDBHelper sessionHelper = new SessionDBHelper();
    private BookmarksDBHelper bookmarksHelper = new BookmarksDBHelper();
    private ImagesDBHelper imagesHelper = new ImagesDBHelper();

    private WebPermissionsDBHelper webPermissionsHelper = new WebPermissionsDBHelper();

    public BaseDBHelper(Context context) {
        super(context);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // Every createTable call comes before the seeding below, so any table the seeding touches
        // already exists. The seeding gets the db that onCreate received, because calling
        // getWritableDatabase from inside onCreate makes SQLiteOpenHelper throw for a recursive
        // open. Its Observable is subscribed here because it is cold and would load nothing
        // otherwise.
        UrlHistoryDBHelper.createTable(db);
        HistoryDBHelper.createTable(db);
        DomainDBHelper.createTable(db);
        TabsDBHelper.createTable(db);
        SessionDBHelper.createTable(db);
        BookmarksDBHelper.createTable(db);
        ImagesDBHelper.createTable(db);
        WebPermissionsDBHelper.createTable(db);

        //default state
        domainHelper.loadDefaultTopSites(db, imagesHelper)
                .subscribe();
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final
    int newVersion) {
        Logger.debug("Upgrade DB oldVersion:" + oldVersion + ", newVersion:" +
                newVersion, "DB");

        // The checks are cumulative, not else-if: a version-1 database runs every step below in
        // ascending order, while a version-4 database runs only the version-5 and version-6 steps.
        if (oldVersion < 2) {
            BookmarksDBHelper.createTable(db);
        }

        if (oldVersion < 3) {
            TabsDBHelper.updateTabUrls(db);
        }

        // The images table and the domain image_id column are added before the top domains are
        // deleted and reloaded, since domain rows carry an image id that loadTopDomains joins
        // against images. As in onCreate, the reload uses the upgrade's own db and must be
        // subscribed.
        if (oldVersion < 5) {
            ImagesDBHelper.createTable(db);
            DomainDBHelper.addImageIdColumn(db);

            //delete and reload top sites on upgrade
            DomainDBHelper.deleteTopDomains(db);
            domainHelper.loadDefaultTopSites(db, imagesHelper)
                    .subscribe();
        }

        if (oldVersion < 6) {
            WebPermissionsDBHelper.createTable(db);
        }
    }

    @Override
    public final Observable<Boolean> updateDomainForUrl(final String url) {
        return observeOperation(() -> {
            // The log line runs only after the frequency call returns; if that call throws, the
            // log is skipped and observeOperation emits nothing.
            boolean increased = DomainDBHelper.increaseFrequency(url, getWritableDatabase());
            Logger.debug("Increase frequency of domain url:" + url, "DB", Logger.Level.DETAILS);
            return increased;
        });
    }

    @Override
    public final Observable<List<TopSiteItem>> loadDefaultTopSites() {
        // This operation is not wrapped in observeOperation: it returns the domain helper's
        // Observable as it is, and getWritableDatabase runs at call time, before any subscription.
        return domainHelper.loadDefaultTopSites(getWritableDatabase(), imagesHelper);
    }

    @Override
    public final Observable<Boolean> updateDomain(final DomainDataItem
                                                          domainDataItem) {
        // Writes every domain column from the item, matching the row by the id concatenated into
        // the where clause. It emits true only if at least one row changed, so an id with no row
        // emits false.
        return observeOperation(() ->
                getWritableDatabase().update("browsing_history_domains",
                        DomainDBHelper.domainValues(domainDataItem.domain, domainDataItem.url,
                                domainDataItem.frequency, domainDataItem.type,
                                domainDataItem.displayableType, domainDataItem.imageId),
                        "_id = " + domainDataItem.id, null) > 0);
    }

    @Override
    public final Observable<List<ComplexDomainDataItem>> getDomains() {
        // Integer.MAX_VALUE becomes the LIMIT value, so every displayable domain is returned, most
        // frequent first.
        return observeOperation(() -> loadTopDomains(Integer.MAX_VALUE));
    }

    @Override
    public final Observable<TabDataItem> saveTab(final TabDataItem tab) {
        return observeOperation(() -> {
            // SQLiteDatabase.insert returns -1 on failure instead of throwing, so the emitted tab
            // can carry id -1; on success the new row id replaces the argument's id. saveSession
            // and saveBookmark build their results the same way.
            long id = getWritableDatabase().insert("browsing_tabs", null,
                    TabsDBHelper.tabValues(tab));
            return new TabDataItem(id, tab.sessionId, tab.urlParser.url, tab.title, tab.createdTime,
                    tab.lastAccessTime);
        });
    }

    /**
     * Updates the tab row with the given item's values, and emits the number of rows changed.
     */
    @Override
    public final Observable<Integer> updateTabItem(final TabDataItem
                                                           tab) {
        return observeOperation(() -> getWritableDatabase().update("browsing_tabs",
                TabsDBHelper.tabValues(tab), "_id = " + tab.tabId, null));
    }

    @Override
    public final Observable<Integer> deleteTab(final long itemId) {
        return observeOperation(() ->
                TabsDBHelper.deleteTab(getWritableDatabase(), itemId));
    }

    /**
     * Emits the number of rows in browsing_tabs.
     */
    @Override
    public final Observable<Integer> countTabs() {
        return observeOperation(() ->
                TabsDBHelper.count(getWritableDatabase(), "browsing_tabs"));
    }

    @Override
    public final Observable<Integer> deleteTabsBySessionIds(final
                                                                    String[] sessionIds) {
        return observeOperation(() ->
                TabsDBHelper.deleteBySessionIds(getWritableDatabase(),
                        sessionIds));
    }

    @Override
    public final Observable<String[]> getTabIdsBySessionIds(final
                                                                    String[] sessionIds) {
        // Session ids travel as strings here, the same String[] type that getOldestSessionIds
        // emits, so its result can be passed straight to this call and to deleteTabsBySessionIds.
        return observeOperation(() ->
                TabsDBHelper.queryTabIdsBySessionIds(getReadableDatabase(),
                        sessionIds));
    }

    @Override
    public final Observable<Boolean> clearHistoryAndDomains() {
        // clears images, url history, history and domains
        return observeOperation(() -> {
            // No transaction spans the four deletes in this method. If one throws, the tables
            // already cleared stay cleared and observeOperation emits nothing; otherwise the
            // result is always true.
            SQLiteDatabase db = getWritableDatabase();
            ImagesDBHelper.deleteAllImages(db);
            UrlHistoryDBHelper.clear(db);
            HistoryDBHelper.clear(db);
            DomainDBHelper.deleteAllDomains(db);
            return true;
        });
    }

    @Override
    public final Observable<List<UrlHistoryItem>> getUrlHistory(final
                                                                        String url) {
        return observeOperation(() -> findUrlHistory(url, Integer.MAX_VALUE));
    }

    /**
     * Emits the number of rows in browsing_history_urls.
     */
    @Override
    public final Observable<Integer> countUrlHistory() {
        return observeOperation(() ->
                UrlHistoryDBHelper.count(getReadableDatabase(), "browsing_history_urls"));
    }

    @Override
    public final Observable<Integer> deleteOldestHistory(int count) {
        // Passes the browsing_history table and its time column to deleteRows, the counterpart of
        // deleteOldestUrlHistory, which passes time_visited.
        return observeOperation(() ->
                HistoryDBHelper.deleteRows(getWritableDatabase(), count, "browsing_history", "time"));
    }

    @Override
    public final Observable<UrlHistoryItem> saveUrlHistoryItem(final
                                                                       UrlHistoryItem item) {
        return observeOperation(() -> {
            SQLiteDatabase db = getWritableDatabase();
            UrlHistoryItem saved;
            // Update-or-insert keyed on the exact url. For example, the first visit to a URL
            // updates 0 rows, so the item is inserted and emitted with the new id, say 17. A later
            // visit updates 1 row and takes the else branch.
            if (db.update("browsing_history_urls", UrlHistoryDBHelper.toContentValues(item), "url = ?",
                    new String[]{item.url}) == 0) {
                long id = db.insert("browsing_history_urls", null, UrlHistoryDBHelper.toContentValues(item));
                saved = new UrlHistoryItem(id, item.title, item.url, item.visitTime);
            } else {
                // The argument is emitted as given, so its id is not read back from the updated
                // row.
                saved = item;
            }
            return saved;
        });
    }

    @Override
    public final Observable<HistoryItem> saveHistoryItem(final
                                                                 HistoryItem item) {
        return observeOperation(() -> {
            SQLiteDatabase db = getWritableDatabase();
            HistoryItem saved;
            // Same update-then-insert pattern as saveUrlHistoryItem, except that
            // HistoryDBHelper.update decides which row matches; an inserted item keeps its title
            // and visit time and gets the new row id.
            if (HistoryDBHelper.update(db, item) == 0) {
                long id = db.insert("browsing_history", null, HistoryDBHelper.toContentValues(item));
                saved = new HistoryItem(id, item.title, item.visitTime);
            } else {
                saved = item;
            }
            return saved;
        });
    }

    @Override
    public final Observable<List<HistoryItem>> getHistory(final
                                                                  String query) {
        return observeOperation(() -> findHistory(query, Integer.MAX_VALUE));
    }

    /**
     * Emits the number of rows in browsing_history.
     */
    @Override
    public final Observable<Integer> countHistory() {
        return observeOperation(() ->
                HistoryDBHelper.count(getReadableDatabase(), "browsing_history"));
    }

    /**
     * Passes count to deleteRows on browsing_history_urls and emits the rows deleted.
     */
    @Override
    public final Observable<Integer> deleteOldestUrlHistory(final int count) {
        return observeOperation(() ->
                UrlHistoryDBHelper.deleteRows(getWritableDatabase(), count, "browsing_history_urls",
                        "time_visited"));
    }

    /**
     * Applies HistoryDBHelper.update to the item, and emits the rows changed.
     */
    @Override
    public final Observable<Integer> updateHistoryItem(final HistoryItem
                                                               item) {
        return observeOperation(() ->
                HistoryDBHelper.update(getWritableDatabase(), item));
    }

    @Override
    public final Observable<Session> saveSession(final Session item) {
        return observeOperation(() -> {
            long id = getWritableDatabase().insert("browsing_session", null,
                    SessionDBHelper.toContentValues(item));
            return new Session(id, item.tabs, item.time);
        });
    }

    @Override
    public final Observable<Session> getCurrentSession() {
        return observeOperation(() ->
                sessionHelper.getCurrentSession(getReadableDatabase()));
    }

    /**
     * Emits the number of rows in browsing_session.
     */
    @Override
    public final Observable<Integer> countSessions() {
        return observeOperation(() ->
                SessionDBHelper.count(getReadableDatabase(), "browsing_session"));
    }

    @Override
    public final Observable<String[]> getOldestSessionIds(final int count) {
        return observeOperation(() ->
                SessionDBHelper.getOldestSessionIds(getWritableDatabase(), count));
    }

    @Override
    public final Observable<Boolean> hasNoSessions() {
        return observeOperation(() ->
                SessionDBHelper.isEmpty(getWritableDatabase()));
    }

    @Override
    public final Observable<Session> mergeTabsIntoSession(final long itemId) {
        return observeOperation(() ->
                sessionHelper.mergeTabsIntoSession(getReadableDatabase(), itemId));
    }

    @Override
    public final Observable<Bookmark> saveBookmark(Bookmark bookmark) {
        return observeOperation(() -> {
            long id = getWritableDatabase().insert("browsing_bookmark", null,
                    BookmarksDBHelper.toContentValues(bookmark));
            return new Bookmark(id, bookmark.name, bookmark.url, bookmark.position);
        });
    }

    @Override
    public final Observable<Integer> deleteBookmark(Bookmark item) {
        return observeOperation(() ->
                BookmarksDBHelper.deleteBookmark(getWritableDatabase(), item));
    }

    @Override
    public final Observable<Integer> updateBookmark(Bookmark item) {
        // Matches the row by id through a bound argument, whereas updateTabItem and updateDomain
        // concatenate the id into the where clause.
        return observeOperation(() -> getWritableDatabase().update("browsing_bookmark",
                BookmarksDBHelper.toContentValues(item), "_id = ?", new String[]{String.valueOf(item.id)}));
    }

    @Override
    public final Observable<List<Bookmark>> getBookmarks() {
        // A null name and a limit of -1 select every bookmark. With no orderBy, the rows come in
        // whatever order SQLite returns them.
        return observeOperation(() -> findBookmarks(null, -1));
    }

    @Override
    public final Observable<List<Bookmark>> getBookmarksByUrl(String url) {
        // Exact equality on bookmark_url, so a URL that differs by a trailing slash or by letter
        // case is not found.
        return observeOperation(() ->
                BookmarksDBHelper.fromCursor(getReadableDatabase()
                        .query("browsing_bookmark", null, "bookmark_url =?", new String[]{url}, null, null,
                                null)));
    }

    @Override
    public final Observable<List<TopSiteItem>> replaceTopSites(final
                                                                       List<TopSiteItem> topSites) {
        // The database is opened here, on the caller's thread at call time, rather than inside the
        // io-scheduled operation as in the other methods.
        final SQLiteDatabase db = getWritableDatabase();
        return observeOperation(() ->
                DomainDBHelper.replaceDefaultDomains(db, topSites));
    }

    @Override
    public final Observable<List<SitePermission>> loadPermissions(final
                                                                          String domain, final int[] permissionIds) {
        return observeOperation(() -> WebPermissionsDBHelper.loadPermissions
                (getReadableDatabase(), domain, permissionIds));
    }

    @Override
    public final Observable<Boolean> savePermissions(final
                                                             String domain, final int[] permissionIds,
                                                     final int status) {
        return observeOperation(() -> WebPermissionsDBHelper.savePermissions
                (getWritableDatabase(), domain, permissionIds, status));
    }

    @Override
    public final Observable<Boolean> deleteAllPermissions() {
        return observeOperation(() -> WebPermissionsDBHelper.deleteAllPermissions
                (getWritableDatabase()));
    }

    private List<ComplexDomainDataItem> loadTopDomains(final int limit) {
        SQLiteDatabase db = getReadableDatabase();
        String limitClause = " LIMIT " + limit;
        // LEFT JOIN keeps domains that have no image and gives them a null uri. Only rows with
        // displayable_type 0 are listed, highest frequency first; for example, limit 5 appends "
        // LIMIT 5" and returns the five most visited displayable domains.
        Cursor cursor = db.rawQuery("SELECT browsing_history_domains._id, browsing_history_domains.domain, browsing_history_domains.url, browsing_history_domains.frequency, browsing_history_domains.type, browsing_history_domains.displayable_type, browsing_history_domains.image_id, images.uri FROM browsing_history_domains LEFT JOIN images ON browsing_history_domains.image_id = images._id WHERE displayable_type=0 ORDER BY frequency DESC"
                + limitClause, null);
        List<ComplexDomainDataItem> list;
        // A null cursor yields an empty list instead of failing. A cursor with no rows also yields
        // an empty list, because moveToFirst returns false.
        if (cursor != null) {
            list = new ArrayList<>(cursor.getCount());
            if (cursor.moveToFirst()) {
                do {
                    DomainDataItem item = DomainDBHelper.domainFromCursor(cursor);
                    // domainFromCursor reads the domain columns of the current row; the image uri
                    // is read separately, by column name, from the joined images table.
                    list.add(new ComplexDomainDataItem(item, cursor.getString(cursor.getColumnIndex("uri"))));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    private List<UrlHistoryItem> findUrlHistory(final String url, final int limit) {
        // Substring match with rows ordered shortest URL first, then latest visit. For example,
        // "news" lists news.com before mynews.com/a. A % or _ in the argument acts as a LIKE
        // wildcard, and SQLite's LIKE ignores ASCII case by default.
        return UrlHistoryDBHelper.fromCursor(getReadableDatabase()
                .query("browsing_history_urls", null, "url LIKE ?", new String[]{"%" + url + "%"}, null, null,
                        " LENGTH(url) ASC, time_visited DESC", String.valueOf(limit)));
    }

    private List<HistoryItem> findHistory(final String query, final int limit) {
        // Searches the pattern column, newest time first, with the same substring and wildcard
        // behaviour as findUrlHistory.
        return HistoryDBHelper.fromCursor(getReadableDatabase()
                .query("browsing_history", null, "pattern LIKE ?", new String[]{"%" + query + "%"}, null, null,
                        "time DESC", String.valueOf(limit)));
    }

    // an empty name selects all bookmarks, a negative limit means no limit
    private List<Bookmark> findBookmarks(final String name, final int limit) {
        // TextUtils.isEmpty also counts null as empty, and getBookmarks relies on that. A limit of
        // 0 is not negative, so it becomes LIMIT 0 and returns no rows.
        return BookmarksDBHelper.fromCursor(getWritableDatabase()
                .query("browsing_bookmark", null, TextUtils.isEmpty(name) ? null : "bookmark_name LIKE ?",
                        TextUtils.isEmpty(name) ? null : new String[]{"%" + name + "%"}, null, null, null,
                        limit >= 0 ? String.valueOf(limit) : null));
    }

}
