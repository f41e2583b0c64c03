/*
 * Moves data left under earlier names into the names and places the current code reads: tab cache
 * files in the app files directory, one database file, screenshot and favicon files from the cache
 * directory, and one shared-preferences file whose keys are then renamed. Each migration is a
 * standalone static method with no shared state. Old items are found by comparing String.hashCode
 * of their names against fixed integers, not by the names themselves. Every method except
 * migrateCacheFiles catches any exception and logs it, so a failure is reported instead of thrown
 * to the caller.
 */
package com.web.browser.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.web.browser.App;
import com.web.browser.managers.LogException;
import com.web.browser.managers.Logger;

import java.io.File;
import java.util.Map;
import java.util.Set;

import rx.Observable;

public class MigrationHelper {
    /**
     * Renames each file in the app files directory whose first 19 characters hash to the fixed
     * value, swapping that prefix for "browser.webview." and keeping the rest; a 25-character name
     * keeps its last 6 characters after the new prefix.
     */
    public static void migrateTabsCache() {
        try {
            File cacheDir = FileUtils.getAppFilesDirectory();
            String[] fileNames = cacheDir.list();
            if (fileNames != null) {
                for (String name : fileNames) {
                    // Names of 19 characters or fewer are skipped, so a renamed file always keeps
                    // a non-empty suffix after the new prefix.
                    if (name.length() > 19) {
                        // old files are recognized by the hash of their 19-char name prefix
                        if (name.substring(0, 19).hashCode() == -167174656) {
                            File from = new File(cacheDir, name);
                            File to = new File(cacheDir, "browser.webview." + name.substring(19));
                            from.renameTo(to);
                            from.delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(new LogException("Error migrate tabs cache", e));
        }
    }

    /**
     * Looks in the database directory for the first file whose name hashes to the fixed value,
     * renames it to WEB_BROWSER.db, then lets Android delete whatever is left under the old
     * database name.
     */
    public static void migrateDatabase(Application app) {
        try {
            String dataBaseDirPath = null;
            // The single-space name is only used to get a path inside the database directory; its
            // parent is the directory itself.
            File db = app.getDatabasePath(" ");
            if (db != null) {
                db = db.getParentFile();
                if (db != null) {
                    dataBaseDirPath = db.getAbsolutePath();
                } else if (app.getFilesDir() != null) {
                    // Fallback when that path has no parent: the files directory plus
                    // "/databases".
                    dataBaseDirPath = app.getFilesDir().getAbsolutePath() + "/databases";
                }
            }
            if (dataBaseDirPath != null) {
                File dataBaseDir = new File(dataBaseDirPath);
                // Stays empty when no name matches, and the isEmpty check below then treats the
                // database as nothing to migrate.
                String dbName = "";
                String[] dbNames = dataBaseDir.list();
                if (dbNames != null) {
                    for (String name : dbNames) {
                        // the old database is recognized by the hash of its name
                        if (name.hashCode() == 1060364539) {
                            dbName = name;
                            break;
                        }
                    }
                }
                if (!TextUtils.isEmpty(dbName)) {
                    File oldDbFile = new File(dataBaseDir, dbName);
                    File newDbFile = new File(dataBaseDir, "WEB_BROWSER.db");
                    if (oldDbFile.exists()) {
                        oldDbFile.renameTo(newDbFile);
                        // Runs after the rename, so it removes what remains under the old name,
                        // such as SQLite journal files.
                        app.deleteDatabase(dbName);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(new LogException("Error migrate DB", e));
        }
    }

    /**
     * Moves each file in the cache directory whose name starts with "tab_screenshot" or "favicon"
     * into the files directory under the same name. No scheduler is set, so the whole chain runs
     * synchronously on the calling thread.
     */
    public static void migrateCacheFiles(Application app) {
        final File cacheDir = app.getCacheDir();
        Observable.just(cacheDir)
                .map(dir -> {
                    return dir.listFiles();
                })
                .filter(files -> {
                    // listFiles gives null when the directory can't be read; null or empty arrays
                    // end the stream here, so nothing is moved.
                    return files != null && files.length != 0;
                })
                .flatMap(files -> {
                    return Observable.from(files);
                })
                .filter(file -> {
                    return file.getName().startsWith("tab_screenshot") || file.getName().startsWith("favicon");
                })
                .subscribe(file -> {
                    File newFile = new File(app.getFilesDir(), file.getName());
                    if (file.renameTo(newFile)) {
                        file.delete();
                    }
                });
    }

    /**
     * Finds in shared_prefs the first file whose name without extension hashes to the fixed value
     * and renames it to browser_preferences.xml. It then reads that file and, for each stored key
     * whose hashCode is a key of migrationMap, stores the value under the descriptor's new key
     * with the descriptor's type and removes the old key.
     */
    public static void migrateSharedPreferences(Application app, Map<Integer, KeyMigrationDesc> migrationMap) {
        try {
            File pref = new File(App.getInstance().getApplicationInfo().dataDir, "shared_prefs");
            String prefName = "";
            if (pref.exists() && pref.isDirectory()) {
                String[] names = pref.list();
                if (names != null) {
                    for (String name : names) {
                        // Cuts at the first dot, so "a.b.xml" is tested as "a"; the old path below
                        // is rebuilt as prefName plus ".xml".
                        int i = name.indexOf('.');
                        if (i != -1) {
                            name = name.substring(0, i);
                        }
                        // the old preferences file is recognized by the hash of its name
                        if (name.hashCode() == 423954366) {
                            prefName = name;
                            break;
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(prefName)) {
                File oldSharedPrefFile = new File(App.getInstance().getApplicationInfo().dataDir, "shared_prefs" + File.separator + prefName + ".xml");
                File newSharedPrefFile = new File(App.getInstance().getApplicationInfo().dataDir, "shared_prefs" + File.separator + "browser_preferences.xml");
                oldSharedPrefFile.renameTo(newSharedPrefFile);
                oldSharedPrefFile.delete();

                // Opened only after the rename, so this name refers to the file just moved into
                // place.
                SharedPreferences shared = app.getSharedPreferences("browser_preferences", Context.MODE_PRIVATE);
                Map<String, ?> allAttributes = shared.getAll();
                Set<Integer> keyHashCodes = migrationMap.keySet();
                for (Map.Entry<String, ?> entry : allAttributes.entrySet()) {
                    Integer keyHashCode = entry.getKey().hashCode();
                    if (keyHashCodes.contains(keyHashCode)) {
                        KeyMigrationDesc keyMigrationDesc = migrationMap.get(keyHashCode);
                        // Types are compared by identity, so descriptors must use boxed classes
                        // such as Integer.class; any other class writes nothing, but the old key
                        // is still removed. A stored value of a different type throws
                        // ClassCastException, which the outer catch logs, and the remaining keys
                        // are left unmigrated.
                        if (keyMigrationDesc.valueType == Integer.class) {
                            shared.edit().putInt(keyMigrationDesc.key, (Integer) entry.getValue()).apply();
                        } else if (keyMigrationDesc.valueType == Long.class) {
                            shared.edit().putLong(keyMigrationDesc.key, (Long) entry.getValue()).apply();
                        } else if (keyMigrationDesc.valueType == String.class) {
                            shared.edit().putString(keyMigrationDesc.key, (String) entry.getValue()).apply();
                        } else if (keyMigrationDesc.valueType == Boolean.class) {
                            shared.edit().putBoolean(keyMigrationDesc.key, (Boolean) entry.getValue()).apply();
                        }
                        // This runs after the apply above on the same preferences, so a descriptor
                        // whose new key equals the old key ends with that key removed.
                        shared.edit().remove(entry.getKey()).commit();

                    }
                }
            }
        } catch (Exception e) {
            Logger.error(new LogException("Error migrate Shared Preferences", e));
        }
    }

    /**
     * Target of one key migration: the new key name and the boxed value class that picks the typed
     * put call.
     */
    public static class KeyMigrationDesc {
        String key;
        Class valueType;

        public KeyMigrationDesc(String key, Class valueType) {
            this.key = key;
            this.valueType = valueType;
        }
    }

}
