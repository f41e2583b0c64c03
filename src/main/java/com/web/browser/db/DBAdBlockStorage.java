/*
 * Storage contract for ad-block domains, with each operation returned as an Observable;
 * BrowsingDBHelper implements it over the adblock_domains table.
 */
package com.web.browser.db;

import com.web.browser.db.models.AdBlockDomainItem;

import java.util.List;

import rx.Observable;

public interface DBAdBlockStorage {

    Observable<Long> insertAdBlockDomain(AdBlockDomainItem adBlockDomainItem);

    Observable<Integer> updateAdBlockDomain(AdBlockDomainItem adBlockDomainItem);

    Observable<Integer> removeAdBlockDomains(String domain, int type);

    Observable<List<AdBlockDomainItem>> getAdBlockDomains();

    Observable<Integer> clearAdBlockDomains();

}
