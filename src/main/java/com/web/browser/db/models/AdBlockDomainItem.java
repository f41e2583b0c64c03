/*
 * Holds the domain, time and type of one row as public mutable fields; it carries no row id.
 */
package com.web.browser.db.models;

/**
 * One adblock_domains row.
 */
public class AdBlockDomainItem {
    public String domain;
    public long time;
    public int type;

    public AdBlockDomainItem(String domain, long time, int type) {
        this.domain = domain;
        this.time = time;
        this.type = type;
    }
}
