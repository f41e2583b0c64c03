/*
 * Manages the browsing_tabs table: creates it, builds rows from a TabDataItem, deletes tabs
 * singly, by session or all together, and lists tab ids for given sessions. Session-based lookups
 * and deletes take ids as strings and splice them straight into an IN clause. updateTabUrls
 * rewrites matching tab urls inside one transaction and, only after that transaction ends without
 * an exception, deletes each tab's saved WebView file from the app files directory.
 */
package com.web.browser.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.web.browser.App;
import com.web.browser.ui.models.TabDataItem;
import com.web.browser.utils.FileUtils;
import com.web.browser.utils.UrlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Helpers for the browsing_tabs table. Each row's session_id comes from the tab's sessionId.
 */
public class TabsDBHelper extends BaseTableHelper {
    public static void createTable(@NonNull SQLiteDatabase db) {
        db.execSQL("CREATE TABLE browsing_tabs (_id INTEGER PRIMARY KEY,session_id LONG,title TEXT,url TEXT,create_time LONG,update_time LONG )");
    }

    /**
     * The long tabId is concatenated into the clause, so 42 gives "_id = 42"; the return is the
     * number of removed rows.
     */
    public static int deleteTab(SQLiteDatabase db, long tabId) {
        return db.delete("browsing_tabs", "_id = " + tabId, null);
    }

    @NonNull
    public static Integer deleteBySessionIds(@NonNull SQLiteDatabase db, @NonNull String[] sessionIds) {
        // sessionIds is joined verbatim into the list: {"4", "9"} gives session_id IN (4, 9). An
        // empty array gives IN (), which SQLite accepts and which matches nothing.
        return db.delete("browsing_tabs",
                String.format("session_id IN (%s)", TextUtils.join(", ",
                        sessionIds)),
                null);
    }

    /**
     * Returns null only when the query yields no cursor; otherwise an array sized to the row
     * count, which is empty when the sessions have no tabs.
     */
    public static String[] queryTabIdsBySessionIds(@NonNull SQLiteDatabase db,
                                                   @NonNull final String[] sessionIds) {
        String selection = String.format("session_id IN (%s)",
                TextUtils.join(", ", sessionIds));
        Cursor getTabIdsCursor = db.query("browsing_tabs",
                new String[]{"_id"},
                selection,
                null, null, null, null);

        String[] finalIds = null;
        if (getTabIdsCursor != null) {
            // Each id is stored at the cursor's current position, so the array follows cursor
            // order; tabs 5 and 8 give {"5", "8"}.
            finalIds = new String[getTabIdsCursor.getCount()];
            if (getTabIdsCursor.moveToFirst()) {
                do {
                    int position = getTabIdsCursor.getPosition();
                    finalIds[position] = String.valueOf(getTabIdsCursor.getLong(
                            getTabIdsCursor.getColumnIndex("_id")));

                } while (getTabIdsCursor.moveToNext());
            }
            getTabIdsCursor.close();
        }
        return finalIds;
    }

    public static int deleteAllTabs(SQLiteDatabase db) {
        return db.delete("browsing_tabs", null, null);
    }

    /**
     * Omits _id, so the same values serve both inserts and the _id-keyed update in updateTabUrls;
     * the url is taken from the tab's urlParser.
     */
    @NonNull
    static ContentValues tabValues(@NonNull TabDataItem tab) {
        ContentValues values = new ContentValues();
        values.put("session_id", tab.sessionId);
        values.put("title", tab.title);
        values.put("url", tab.urlParser.url);
        values.put("create_time", tab.createdTime);
        values.put("update_time", tab.lastAccessTime);
        return values;
    }

    // Replaces matching tab urls with their "q" parameter, then deletes the tabs' files.
    public static void updateTabUrls(SQLiteDatabase db) {
        // tabs stays null when the query returns no cursor, which skips both the rewrite loop and
        // the file deletion.
        List<TabDataItem> tabs = null;
        db.beginTransaction();
        try {
            String tableName = "browsing_tabs";
            String selection = "url LIKE ?";
            // SQLite's LIKE matches this text anywhere in the url and ignores ASCII case.
            String[] selectionArgs = new String[]{"%search-portal.example%"};
            Cursor tabCursor = db.query(tableName,
                    null,
                    selection,
                    selectionArgs,
                    null, null,
                    null);

            if (tabCursor != null) {
                tabs = new ArrayList<>(tabCursor.getCount());
                if (tabCursor.moveToFirst()) {
                    do {
                        tabs.add(new TabDataItem(tabCursor.getLong(tabCursor.getColumnIndex("_id")),
                                tabCursor.getLong(tabCursor.getColumnIndex("session_id")),
                                tabCursor.getString(tabCursor.getColumnIndex("url")),
                                tabCursor.getString(tabCursor.getColumnIndex("title")),
                                tabCursor.getLong(tabCursor.getColumnIndex("create_time")),
                                tabCursor.getLong(tabCursor.getColumnIndex("update_time"))));
                    } while (tabCursor.moveToNext());
                }
                tabCursor.close();
            }
            if (tabs != null) {
                for (TabDataItem tab : tabs) {
                    String newUrl = UrlUtils.getQueryParameter(tab.urlParser.url, "q");
                    // A url without a q parameter is written back unchanged, so every matched row
                    // is still updated.
                    if (TextUtils.isEmpty(newUrl)) {
                        newUrl = tab.urlParser.url;
                    }

                    tab.updateUrl(newUrl);
                    ContentValues tabValues = tabValues(tab);
                    db.update(tableName,
                            tabValues,
                            "_id =? ", new String[]{String.valueOf(tab.tabId)});
                }
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // No scheduler is given, so the chain runs on the calling thread during subscribe() and
        // each deletion is attempted before the method returns; file names come from each tab's
        // id.
        if (tabs != null) {
            Observable.from(tabs)
                    .map(tab -> FileUtils.buildWebViewKey(tab.tabId))
                    .map(fileName -> FileUtils.deleteFileIfExists(new File(App.getInstance().getFilesDir(), fileName)))
                    .subscribe();
        }
    }

}
