/*
 * Manages the browsing_history_domains table, which keeps a visit frequency per domain, the url
 * text seen for it and an image_id pointing into the images table. Default top sites are read from
 * an encrypted asset, decrypted, parsed and handed to replaceDefaultDomains, which swaps every
 * type 1 row and its image for fresh ones inside one transaction. increaseFrequency records a
 * visit by bumping the first matching row or inserting a new type 0 row. domainFromCursor turns a
 * row back into a DomainDataItem and expects all seven columns to be present in the cursor.
 */
package com.web.browser.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.web.browser.managers.LogException;
import com.web.browser.managers.Logger;
import com.web.browser.network.models.TopSiteItem;
import com.web.browser.network.models.TopSitesConfig;
import com.web.browser.ui.models.DomainDataItem;
import com.web.browser.utils.FileUtils;
import com.web.browser.utils.SecureUtils;
import com.web.browser.utils.TimeUtils;
import com.web.browser.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Helpers for the browsing_history_domains table. Type 1 marks the default top-site rows written
 * by replaceDefaultDomains; increaseFrequency inserts visited domains as type 0.
 */
public class DomainDBHelper extends BaseTableHelper {
    /**
     * image_id is part of the initial schema here; addImageIdColumn adds the same column through
     * ALTER TABLE to a table that lacks it.
     */
    public static void createTable(@NonNull SQLiteDatabase db) {
        db.execSQL("CREATE TABLE browsing_history_domains (_id INTEGER PRIMARY KEY,domain TEXT,url TEXT,frequency INTEGER,type INTEGER,displayable_type INTEGER,image_id LONG )");
    }

    /**
     * Fills every column except _id, so one builder serves both default rows (frequency 30, type
     * 1, a real image id) and visited rows (frequency 1, type 0, image id -1).
     */
    @NonNull
    static ContentValues domainValues(final String domain, final String url,
                                      final int frequency, final int type,
                                      final int displayableType, final long topImageId) {
        ContentValues values = new ContentValues();
        values.put("domain", domain);
        values.put("url", url);
        values.put("frequency", frequency);
        values.put("type", type);
        values.put("displayable_type", displayableType);
        values.put("image_id", topImageId);
        return values;
    }

    /**
     * A null asset string is dropped by the filter, so nothing is emitted and the table is
     * untouched. An exception from decryption or parsing reaches the subscriber as an error, while
     * a failure inside replaceDefaultDomains comes out as an empty list instead.
     */
    @NonNull
    public final Observable<List<TopSiteItem>> loadDefaultTopSites(SQLiteDatabase db, ImagesDBHelper imagesHelper) {
        return FileUtils.readAssetObservable("top_sites.enc")
                .filter(s -> s != null)
                .map(s -> SecureUtils.decrypt(s))
                .map(s -> new TopSitesConfig(s).getTopSites())
                .map(sites -> replaceDefaultDomains(db, sites))
                .doOnNext(sites -> Logger.debug("Insert default domains to DB", "DB", Logger.Level.DETAILS));
    }

    /**
     * Returns the given list on success and an empty list on any exception; in that case
     * setTransactionSuccessful is never reached, so endTransaction rolls back every delete and
     * insert made so far.
     */
    @NonNull
    public static List<TopSiteItem> replaceDefaultDomains(@NonNull SQLiteDatabase db,
                                                          @NonNull List<TopSiteItem> sites) {
        try {
            db.beginTransaction();

            List<DomainDataItem> domainsToDelete = new ArrayList<>();
            String selection = "type = ?";
            String[] selectionArgs = {"1"};
            // The frequency ordering has no effect on the outcome, since every type 1 row is
            // collected only for its _id and image_id.
            Cursor domainsCursor = db.query("browsing_history_domains", null, selection, selectionArgs,
                    null, null,
                    "frequency DESC");
            if (domainsCursor != null) {
                if (domainsCursor.moveToFirst()) {
                    do {
                        domainsToDelete.add(domainFromCursor(domainsCursor));
                    } while (domainsCursor.moveToNext());
                }
                domainsCursor.close();
            }

            List<Long> domainIdsToDelete = new ArrayList<>();
            List<Long> imageIdsToDelete = new ArrayList<>();
            for (DomainDataItem domain : domainsToDelete) {
                domainIdsToDelete.add(domain.id);
                if (domain.imageId != 0) {
                    imageIdsToDelete.add(domain.imageId);
                }
            }

            // Each delete runs only for a non-empty list; for example default rows 3 and 7 produce
            // the filter _id IN (3, 7).
            if (!domainIdsToDelete.isEmpty()) {
                db.delete("browsing_history_domains",
                        String.format("%s IN (%s)", "_id",
                                TextUtils.join(", ", domainIdsToDelete)),
                        null);
            }
            if (!imageIdsToDelete.isEmpty()) {
                db.delete("images",
                        String.format("%s IN (%s)", "_id",
                                TextUtils.join(", ", imageIdsToDelete)),
                        null);
            }

            // The images insert must come first because its returned row id is stored as the
            // domain row's image_id. New defaults get type 1, so deleteTopDomains and the next
            // replace find them again.
            for (TopSiteItem topSite : sites) {
                String topSiteImageUri = topSite.imageUri;
                // createTime and updateTime are the same instant for a freshly inserted image.
                long createTime = TimeUtils.getGmtTimeMillis();
                long updateTime = createTime;
                long imageId = db.insert("images", null, ImagesDBHelper.imageValues(topSiteImageUri,
                        createTime,
                        updateTime));
                db.insert("browsing_history_domains", null,
                        domainValues(topSite.domain, topSite.url, 30,
                                1,
                                0,
                                imageId));
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(new LogException("problems with update default domain", e), "DB");
            return new ArrayList<>();
        } finally {
            db.endTransaction();
        }

        return sites;
    }

    /**
     * Removes only the type 1 default rows; visited type 0 rows stay.
     */
    public static void deleteTopDomains(SQLiteDatabase db) {
        db.delete("browsing_history_domains", "type = ?",
                new String[]{"1"});
    }

    public static void addImageIdColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE browsing_history_domains ADD COLUMN image_id LONG");
    }

    /**
     * Returns false when the url has no host or when any step throws, and true once the update or
     * insert has committed. The host is matched exactly against domain; for type 1 rows it may
     * also appear anywhere inside url, or the cleaned domain may match domain through LIKE without
     * added wildcards.
     */
    public static boolean increaseFrequency(@NonNull String url, @NonNull SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            String cleanUrl = UrlUtils.getHost(url);
            if (TextUtils.isEmpty(cleanUrl)) {
                return false;
            }

            String cleanDomain = UrlUtils.cleanDomain(cleanUrl);
            db.beginTransaction();
            try {
                String[] projection = {"_id", "domain", "url", "frequency"};
                String selection = "domain =?  OR (type =? AND (( url LIKE ?) OR (domain LIKE ? )))";
                String[] selectionArgs = {cleanUrl,
                        "1",
                        "%" + cleanUrl + "%",
                        cleanDomain};
                cursor = db.query("browsing_history_domains",
                        projection,
                        selection,
                        selectionArgs,
                        null, null, null);
                // The query has no ORDER BY, so when several rows match, which one comes first is
                // left to SQLite.
                if (cursor != null && cursor.moveToFirst()) {
                    Logger.debug("Inserting new url to existing domain and updating inc frequency url:" + url,
                            "DB", Logger.Level.DETAILS);
                    // Only the first matching row is read and updated.
                    int frequency = cursor.getInt(cursor.getColumnIndex("frequency"));
                    String urls = cursor.getString(cursor.getColumnIndex("url"));
                    urls = UrlUtils.addUrl(urls, url);

                    ContentValues values = new ContentValues();
                    values.put("url", urls);
                    values.put("frequency", ++frequency);
                    db.update("browsing_history_domains", values, "_id = ?",
                            new String[]{cursor.getString(cursor.getColumnIndex("_id"))});
                } else {
                    Logger.debug("Inserting new domain url:" + url, "DB", Logger.Level.DETAILS);
                    // A first visit is keyed by the full host rather than the cleaned domain,
                    // starting at frequency 1 with no image (-1).
                    ContentValues values = domainValues(cleanUrl, url, 1, 0,
                            0, -1L);
                    db.insert("browsing_history_domains", null, values);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            Logger.error(new LogException("Error update domain, with url:" + url, e), "DB");
            return false;
        } finally {
            // The cursor is closed here, after the inner finally has already ended the
            // transaction.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return true;
    }

    /**
     * Reads columns by name, so column order in the cursor does not matter, only that each one is
     * present.
     */
    static DomainDataItem domainFromCursor(Cursor cursor) {
        return new DomainDataItem(cursor.getLong(cursor.getColumnIndex("_id")),
                cursor.getString(cursor.getColumnIndex("domain")),
                cursor.getString(cursor.getColumnIndex("url")),
                cursor.getInt(cursor.getColumnIndex("frequency")),
                cursor.getInt(cursor.getColumnIndex("type")),
                cursor.getInt(cursor.getColumnIndex("displayable_type")),
                cursor.getLong(cursor.getColumnIndex("image_id")));
    }

    /**
     * Removes default and visited domains alike; images rows are not touched.
     */
    public static int deleteAllDomains(SQLiteDatabase db) {
        return db.delete("browsing_history_domains", null, null);
    }
}
