/*
 * Declares the asynchronous storage contract for the browser's data: top sites, visited domains,
 * history, URL history, bookmarks, sessions, tabs and site permissions. Every operation returns an
 * rx.Observable, so a caller gets lists, row counts or success flags by subscribing instead of
 * from a direct return value. Session clean-up works in string id arrays, so the arrays from
 * getOldestSessionIds or getTabIdsBySessionIds have the same type that deleteTabsBySessionIds
 * takes.
 */
package com.web.browser.db;

import com.web.browser.network.models.TopSiteItem;
import com.web.browser.ui.models.Bookmark;
import com.web.browser.ui.models.ComplexDomainDataItem;
import com.web.browser.ui.models.DomainDataItem;
import com.web.browser.ui.models.HistoryItem;
import com.web.browser.ui.models.Session;
import com.web.browser.ui.models.TabDataItem;
import com.web.browser.ui.models.UrlHistoryItem;

import java.util.List;

import rx.Observable;

public interface DBStorage {
    Observable<List<TopSiteItem>> loadDefaultTopSites();

    Observable<Integer> deleteOldestHistory(int count);

    Observable<Integer> deleteTab(long tabId);

    Observable<Bookmark> saveBookmark(Bookmark bookmark);

    Observable<Boolean> updateDomain(DomainDataItem domain);

    Observable<HistoryItem> saveHistoryItem(HistoryItem historyItem);

    Observable<Session> saveSession(Session session);

    Observable<TabDataItem> saveTab(TabDataItem tabDataItem);

    Observable<UrlHistoryItem> saveUrlHistoryItem(UrlHistoryItem urlHistoryItem);

    Observable<Boolean> updateDomainForUrl(String url);

    /**
     * permissionsIds is an int array, matching the integer permission_id column that
     * WebPermissionsDBHelper queries and writes.
     */
    Observable<List<SitePermission>> loadPermissions(final String domain, final int[] permissionsIds);

    Observable<Boolean> savePermissions(final String domain, final int[] permissionsIds, final int status);

    Observable<List<TopSiteItem>> replaceTopSites(List<TopSiteItem> sites);

    /**
     * Session ids travel as strings, the same form TabsDBHelper.deleteBySessionIds joins into its
     * IN list.
     */
    Observable<Integer> deleteTabsBySessionIds(String[] sessionIds);

    Observable<List<ComplexDomainDataItem>> getDomains();

    Observable<Integer> deleteOldestUrlHistory(int count);

    Observable<Session> mergeTabsIntoSession(long sessionId);

    Observable<Integer> deleteBookmark(Bookmark bookmark);

    Observable<Integer> updateBookmark(Bookmark bookmark);

    Observable<Integer> updateHistoryItem(HistoryItem historyItem);

    Observable<Integer> updateTabItem(TabDataItem tabDataItem);

    Observable<List<UrlHistoryItem>> getUrlHistory(String query);

    Observable<String[]> getTabIdsBySessionIds(String[] sessionIds);

    Observable<Integer> countTabs();

    Observable<String[]> getOldestSessionIds(int count);

    Observable<List<HistoryItem>> getHistory(String query);

    Observable<Boolean> clearHistoryAndDomains();

    Observable<List<Bookmark>> getBookmarksByUrl(String query);

    Observable<Integer> countUrlHistory();

    Observable<Integer> countHistory();

    Observable<Session> getCurrentSession();

    Observable<Integer> countSessions();

    Observable<Boolean> hasNoSessions();

    Observable<List<Bookmark>> getBookmarks();

    Observable<Boolean> deleteAllPermissions();
}
