/*
 * Extends the base browsing database with an ad-block domain table and implements DBAdBlockStorage
 * over it, wrapping each operation in observeOperation like the base class does. onCreate and
 * onUpgrade run the base steps first and then add the ad-block table.
 */
package com.web.browser.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.web.browser.db.models.AdBlockDomainItem;

import java.util.List;

import rx.Observable;

public class BrowsingDBHelper extends BaseDBHelper implements DBAdBlockStorage {

    private AdBlockDBHelper adBlockHelper = new AdBlockDBHelper();

    public BrowsingDBHelper(Context context) {
        super(context);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        super.onCreate(db);
        AdBlockDBHelper.createTable(db);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final
    int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);

        // Runs after every base upgrade step. For example, a version-3 database gets the images,
        // domain-column and permissions changes before the ad-block table is created.
        if (oldVersion < 4) {
            AdBlockDBHelper.createTable(db);
        }
    }

    @Override
    public final Observable<Long> insertAdBlockDomain(final AdBlockDomainItem item) {
        // Emits the new row id, or -1 if SQLite's insert fails.
        return observeOperation(() ->
                getWritableDatabase().insert("adblock_domains", null, AdBlockDBHelper.toContentValues(item)));
    }

    @Override
    public final Observable<Integer> updateAdBlockDomain(final AdBlockDomainItem item) {
        // Rows are matched by domain string, so updating a domain that has no row changes nothing
        // and emits 0 rather than inserting.
        return observeOperation(() ->
                getWritableDatabase().update("adblock_domains", AdBlockDBHelper.toContentValues(item),
                        "adblock_domain = ?", new String[]{item.domain}));
    }

    @Override
    public final Observable<Integer> removeAdBlockDomains(final String domain, final int type) {
        return observeOperation(() ->
                AdBlockDBHelper.removeDomains(getWritableDatabase(), domain, type));
    }

    @Override
    public final Observable<List<AdBlockDomainItem>> getAdBlockDomains() {
        return observeOperation(() ->
                AdBlockDBHelper.getAdBlockDomains(getReadableDatabase()));
    }

    @Override
    public final Observable<Integer> clearAdBlockDomains() {
        return observeOperation(() ->
                AdBlockDBHelper.clearDomains(getWritableDatabase()));
    }
}
