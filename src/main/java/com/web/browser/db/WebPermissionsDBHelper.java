/*
 * Stores per-domain permission decisions in web_permissions, one row per domain and permission id
 * holding an int status. loadPermissions reads a domain's rows limited to a set of permission ids,
 * and savePermissions writes one status to many ids at once by trying an update before an insert.
 * deleteAllPermissions clears the table and reports whether anything was removed.
 */
package com.web.browser.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.web.browser.managers.LogException;
import com.web.browser.managers.Logger;
import com.web.browser.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class WebPermissionsDBHelper extends BaseTableHelper {
    /**
     * The table has no uniqueness constraint on domain and permission_id, so the
     * update-before-insert in savePermissions is what avoids a second row for the same pair.
     */
    public static void createTable(@NonNull SQLiteDatabase db) {
        db.execSQL("CREATE TABLE web_permissions (_id INTEGER PRIMARY KEY,domain TEXT,permission_id INTEGER,status INTEGER )");
    }

    /**
     * permissionsIds must be non-null because its length sizes the result list. The ids are
     * spliced into the IN list as numbers, so {1, 4} gives permission_id IN (1, 4), while domain
     * is bound as an argument. No match yields an empty list, never null.
     */
    @NonNull
    public static List<SitePermission> loadPermissions(@NonNull final SQLiteDatabase db,
                                                       final String domain, final int[] permissionsIds) {
        Cursor cursor = null;
        List<SitePermission> permissions = new ArrayList<>(permissionsIds.length);
        try {
            String selection = "domain=? AND " +
                    String.format("permission_id IN (%s)",
                            TextUtils.join(", ", StringUtils.intArrayToStrings(permissionsIds)));
            cursor = db.query("web_permissions", null, selection,
                    new String[]{domain},
                    null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        permissions.add(new SitePermission(cursor.getLong(cursor.getColumnIndex("_id")),
                                cursor.getString(cursor.getColumnIndex("domain")),
                                cursor.getInt(cursor.getColumnIndex("permission_id")),
                                cursor.getInt(cursor.getColumnIndex("status"))));
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            // The cursor is closed in finally, so it is released even when reading a row throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return permissions;
    }

    /**
     * For each id, the existing domain/permission row is updated, and a row is inserted only when
     * the update changed nothing. All ids are written in one transaction, so an exception rolls
     * back every id and false is returned.
     */
    public static boolean savePermissions(@NonNull final SQLiteDatabase db, final String domain,
                                          final int[] permissionsIds, final int status) {
        db.beginTransaction();
        try {
            // With ids {1, 3} and status 2, rows (domain, 1, 2) and (domain, 3, 2) end up written;
            // an empty array skips the loop and still returns true.
            for (int id : permissionsIds) {
                ContentValues values = new ContentValues();
                values.put("domain", domain);
                values.put("permission_id", id);
                values.put("status", status);
                String[] where = {domain, String.valueOf(id)};
                int updatedRows = db.update("web_permissions", values,
                        "domain =? AND permission_id =? ",
                        where);
                // update returns the affected row count, so 0 means this domain and id have no row
                // yet.
                if (updatedRows == 0) {
                    db.insert("web_permissions", null, values);
                }
            }

            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            // The logged message lists the ids comma-joined, so a failed save of {1, 3} shows "1,
            // 3".
            Logger.error(new LogException("Error write permission like allow permissions:"
                    + TextUtils.join(", ", StringUtils.intArrayToStrings(permissionsIds)), e));
        } finally {
            db.endTransaction();
        }
        return false;
    }

    /**
     * True only when at least one row was removed, so an already empty table gives false.
     */
    public static boolean deleteAllPermissions(SQLiteDatabase db) {
        return db.delete("web_permissions", null, null) > 0;
    }
}
