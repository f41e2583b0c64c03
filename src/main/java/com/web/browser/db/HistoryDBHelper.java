/*
 * Converts between browsing_history rows and HistoryItem, storing the item's title in the pattern
 * column and its visitTime in time. Rows are matched by their query text: update rewrites every
 * row whose pattern equals the item's title.
 */
package com.web.browser.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.web.browser.ui.models.HistoryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for browsing_history, the search queries typed in the address bar.
 */
public class HistoryDBHelper extends BaseTableHelper {
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE browsing_history (_id INTEGER PRIMARY KEY,pattern TEXT,time LONG )");
    }

    static ContentValues toContentValues(HistoryItem item) {
        ContentValues values = new ContentValues();
        values.put("pattern", item.title);
        values.put("time", item.visitTime);
        return values;
    }

    /**
     * Updates the time of the row with the same query text.
     */
    public static int update(SQLiteDatabase db, HistoryItem item) {
        // Returns the number of rows changed; zero means no row holds that text yet. Both columns
        // are rewritten, but pattern keeps the same value.
        return db.update("browsing_history", toContentValues(item), "pattern = ?", new String[]{item.title});
    }

    public static void clear(SQLiteDatabase db) {
        // With a null where clause, every row is deleted.
        db.delete("browsing_history", null, null);
    }

    /**
     * Reads from the cursor's current position to its end and closes it. The pattern column
     * becomes the HistoryItem title.
     */
    static List<HistoryItem> fromCursor(Cursor cursor) {
        List<HistoryItem> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            list.add(new HistoryItem(cursor.getLong(cursor.getColumnIndex("_id")),
                    cursor.getString(cursor.getColumnIndex("pattern")),
                    cursor.getLong(cursor.getColumnIndex("time"))));
        }
        cursor.close();
        return list;
    }
}
