/*
 * Plain holder for one stored domain record. Every field is public and mutable, and the single
 * constructor sets all seven.
 */
package com.web.browser.ui.models;

/**
 * One browsing_history_domains row: a home-grid tile. displayableType 0 shows it, 1 hides it.
 */
public class DomainDataItem {
    public long id;
    public String domain;
    public String url;
    public int frequency;
    public int type;
    /**
     * Read by code outside this class, so only the values 0 and 1 described above carry meaning
     * here.
     */
    public int displayableType;
    public long imageId;

    public DomainDataItem(long id, String domain, String url, int frequency, int type,
                          int displayableType, long imageId) {
        this.id = id;
        this.domain = domain;
        this.url = url;
        this.frequency = frequency;
        this.type = type;
        this.displayableType = displayableType;
        this.imageId = imageId;
    }
}
