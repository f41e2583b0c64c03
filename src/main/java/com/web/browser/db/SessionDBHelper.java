/*
 * Reads and maintains browsing_session rows and gathers each session's tabs from browsing_tabs by
 * session_id. The newest session is the one with the highest _id. getCurrentSession loads it,
 * getOldestSessionIds never returns it, and mergeTabsIntoSession moves every tab into one session
 * before loading that session. Both session readers get their tabs in _id order through loadTabs.
 */
package com.web.browser.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.web.browser.ui.models.Session;
import com.web.browser.ui.models.TabDataItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for browsing_session. A session's tabs are the browsing_tabs rows with its id.
 */
public class SessionDBHelper extends BaseTableHelper {
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE browsing_session (_id INTEGER PRIMARY KEY,create_time LONG )");
    }

    static ContentValues toContentValues(Session session) {
        ContentValues values = new ContentValues();
        values.put("create_time", session.time);
        return values;
    }

    /**
     * Ids of the n oldest sessions, the newest session left out.
     */
    static String[] getOldestSessionIds(SQLiteDatabase db, int n) {
        // Example: with sessions 1, 2 and 3 and n = 5, the subquery yields 3, so only ids 1 and 2
        // come back. With a single session, or none, the result is empty.
        Cursor cursor = db.rawQuery("SELECT _id FROM browsing_session WHERE _id < (SELECT MAX(_id) FROM browsing_session) ORDER BY _id ASC LIMIT ?",
                new String[]{String.valueOf(n)});
        // getCount sets the array size, and each id is stored at its cursor row position, so the
        // array has no gaps.
        String[] ids = new String[cursor.getCount()];
        while (cursor.moveToNext()) {
            ids[cursor.getPosition()] = String.valueOf(cursor.getLong(0));
        }
        cursor.close();
        return ids;
    }

    static boolean isEmpty(SQLiteDatabase db) {
        return count(db, "browsing_session") == 0;
    }

    /**
     * The newest session with its tabs, or null when there is none.
     */
    final Session getCurrentSession(SQLiteDatabase db) {
        // Sorting by _id descending with a limit of 1 picks the newest row; create_time plays no
        // part in the choice.
        Cursor cursor = db.query("browsing_session", null, null, null, null, null, "_id DESC", "1");
        Session session = null;
        if (cursor.moveToFirst()) {
            long id = cursor.getLong(cursor.getColumnIndex("_id"));
            session = new Session(id, loadTabs(db, id), cursor.getLong(cursor.getColumnIndex("create_time")));
        }
        cursor.close();
        return session;
    }

    /**
     * Moves the tabs of every other session into the session with the given id and returns it.
     */
    final Session mergeTabsIntoSession(SQLiteDatabase db, long id) {
        ContentValues values = new ContentValues();
        values.put("session_id", id);
        // This runs before the session lookup, so tabs are moved even when no session has this id,
        // in which case null is returned.
        db.update("browsing_tabs", values, "session_id <> ?", new String[]{String.valueOf(id)});
        Cursor cursor = db.query("browsing_session", null, "_id = ?", new String[]{String.valueOf(id)}, null, null, null);
        Session session = null;
        if (cursor.moveToFirst()) {
            session = new Session(id, loadTabs(db, id), cursor.getLong(cursor.getColumnIndex("create_time")));
        }
        cursor.close();
        return session;
    }

    /**
     * Tabs come back in ascending _id order. A session with no tabs gets an empty list, not null.
     */
    private static List<TabDataItem> loadTabs(SQLiteDatabase db, long sessionId) {
        Cursor cursor = db.query("browsing_tabs", null, "session_id = ?", new String[]{String.valueOf(sessionId)},
                null, null, "_id ASC");
        List<TabDataItem> tabs = new ArrayList<>();
        while (cursor.moveToNext()) {
            tabs.add(new TabDataItem(cursor.getLong(cursor.getColumnIndex("_id")),
                    cursor.getLong(cursor.getColumnIndex("session_id")),
                    cursor.getString(cursor.getColumnIndex("url")),
                    cursor.getString(cursor.getColumnIndex("title")),
                    cursor.getLong(cursor.getColumnIndex("create_time")),
                    cursor.getLong(cursor.getColumnIndex("update_time"))));
        }
        cursor.close();
        return tabs;
    }
}
