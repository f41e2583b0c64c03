package com.web.browser.db;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * Shared operations of the table helpers.
 */
public class BaseTableHelper {

    public static int count(SQLiteDatabase db, String table) {
        return (int) DatabaseUtils.queryNumEntries(db, table);
    }

    /**
     * Deletes the n rows that come first by orderColumn, oldest first.
     */
    public static int deleteRows(SQLiteDatabase db, int n, String table, String orderColumn) {
        return db.delete(table, "_id IN (SELECT _id FROM " + table + " ORDER BY " + orderColumn
                + " ASC LIMIT ?)", new String[]{String.valueOf(n)});
    }
}
