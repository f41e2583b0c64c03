/*
 * Creates and clears the images table, whose row ids are stored as image_id in
 * browsing_history_domains, and builds image rows from a uri and create and update times.
 */
package com.web.browser.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public class ImagesDBHelper extends BaseTableHelper {

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY,create_time LONG,update_time LONG,uri TEXT )");
    }

    /**
     * Leaves _id unset so SQLite assigns the row id that the caller stores.
     */
    static ContentValues imageValues(String topSiteImageUri, long createTime,
                                     long updateTime) {
        ContentValues values = new ContentValues();
        values.put("create_time", createTime);
        values.put("update_time", updateTime);
        values.put("uri", topSiteImageUri);
        return values;
    }

    // Clears the images table.
    public static int deleteAllImages(SQLiteDatabase db) {
        return db.delete("images", null, null);
    }
}
