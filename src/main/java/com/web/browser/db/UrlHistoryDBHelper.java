/*
 * Converts between browsing_history_urls rows and UrlHistoryItem, one row per visited url with its
 * title and time_visited, and clears the table. toContentValues leaves out _id, so SQLite assigns
 * it when a row is inserted.
 */
package com.web.browser.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.web.browser.ui.models.UrlHistoryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for browsing_history_urls, one row per visited url.
 */
public class UrlHistoryDBHelper extends BaseTableHelper {
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE browsing_history_urls (_id INTEGER PRIMARY KEY,title TEXT,url TEXT,time_visited LONG )");
    }

    static ContentValues toContentValues(UrlHistoryItem item) {
        ContentValues values = new ContentValues();
        values.put("title", item.title);
        values.put("url", item.url);
        values.put("time_visited", item.visitTime);
        return values;
    }

    public static void clear(SQLiteDatabase db) {
        // With a null where clause, every row is removed.
        db.delete("browsing_history_urls", null, null);
    }

    /**
     * Reads from the cursor's current position to its end and closes it, so the cursor cannot be
     * reused. The item's visitTime comes from time_visited.
     */
    static List<UrlHistoryItem> fromCursor(Cursor cursor) {
        List<UrlHistoryItem> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            list.add(new UrlHistoryItem(cursor.getLong(cursor.getColumnIndex("_id")),
                    cursor.getString(cursor.getColumnIndex("title")),
                    cursor.getString(cursor.getColumnIndex("url")),
                    cursor.getLong(cursor.getColumnIndex("time_visited"))));
        }
        cursor.close();
        return list;
    }
}
