/*
 * Maps browsing_bookmark rows to and from Bookmark objects and deletes a bookmark by its row id.
 * The position column is written from Bookmark.position and read back into the same constructor
 * slot. toContentValues leaves out _id, so SQLite assigns it on insert, and deleteBookmark later
 * matches on that id.
 */
package com.web.browser.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.web.browser.ui.models.Bookmark;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for browsing_bookmark.
 */
public class BookmarksDBHelper extends BaseTableHelper {
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE browsing_bookmark (_id INTEGER PRIMARY KEY,bookmark_name TEXT,bookmark_url TEXT,position LONG )");
    }

    static ContentValues toContentValues(Bookmark bookmark) {
        ContentValues values = new ContentValues();
        values.put("bookmark_name", bookmark.name);
        values.put("bookmark_url", bookmark.url);
        values.put("position", bookmark.position);
        return values;
    }

    public static int deleteBookmark(SQLiteDatabase db, Bookmark bookmark) {
        // Returns the number of rows removed, which is zero when no row has that id.
        return db.delete("browsing_bookmark", "_id = ?", new String[]{String.valueOf(bookmark.id)});
    }

    /**
     * Reads from the cursor's current position to its end, then closes it, so the caller must not
     * use the cursor afterwards.
     */
    static List<Bookmark> fromCursor(Cursor cursor) {
        List<Bookmark> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            list.add(new Bookmark(cursor.getLong(cursor.getColumnIndex("_id")),
                    cursor.getString(cursor.getColumnIndex("bookmark_name")),
                    cursor.getString(cursor.getColumnIndex("bookmark_url")),
                    cursor.getLong(cursor.getColumnIndex("position"))));
        }
        cursor.close();
        return list;
    }
}
