/*
 * Maps adblock_domains rows to and from AdBlockDomainItem and runs this table's create, delete and
 * full-read statements on a database handle the caller supplies. Deletes match a row on its domain
 * and its type together, and toContentValues leaves out _id, so SQLite assigns it on insert.
 */
package com.web.browser.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.web.browser.db.models.AdBlockDomainItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for adblock_domains: the sites where the user turned ad blocking off (type 1), on
 * (type 2) or both (type 3).
 */
public class AdBlockDBHelper extends BaseTableHelper {
    public static void createTable(SQLiteDatabase db) {
        // No unique constraint is declared, so inserting the same domain and type twice keeps both
        // rows.
        db.execSQL("CREATE TABLE adblock_domains (_id INTEGER PRIMARY KEY,adblock_domain TEXT,type INTEGER,time LONG )");
    }

    static ContentValues toContentValues(AdBlockDomainItem item) {
        ContentValues values = new ContentValues();
        values.put("adblock_domain", item.domain);
        values.put("type", item.type);
        values.put("time", item.time);
        return values;
    }

    /**
     * Removes every row that matches both the domain and the type, and returns how many rows were
     * removed; zero means nothing matched.
     */
    static Integer removeDomains(SQLiteDatabase db, String domain, int type) {
        return db.delete("adblock_domains", "adblock_domain = ? AND type = ?",
                new String[]{domain, String.valueOf(type)});
    }

    /**
     * Reads every row in the table's own order, since no sort is given, and closes the cursor
     * before returning.
     */
    static List<AdBlockDomainItem> getAdBlockDomains(SQLiteDatabase db) {
        Cursor cursor = db.query("adblock_domains", null, null, null, null, null, null);
        List<AdBlockDomainItem> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            list.add(new AdBlockDomainItem(cursor.getString(cursor.getColumnIndex("adblock_domain")),
                    cursor.getLong(cursor.getColumnIndex("time")),
                    cursor.getInt(cursor.getColumnIndex("type"))));
        }
        cursor.close();
        return list;
    }

    static Integer clearDomains(SQLiteDatabase db) {
        // A null where clause deletes every row, and the return value is the number of rows
        // removed.
        return db.delete("adblock_domains", null, null);
    }
}
