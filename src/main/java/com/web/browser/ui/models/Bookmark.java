package com.web.browser.ui.models;

/**
 * A saved page. position is the time it was added, which orders the list.
 */
public class Bookmark {
    public long id;
    public String name;
    public String url;
    public long position;

    public Bookmark(String name, String url, long position) {
        this(-1, name, url, position);
    }

    public Bookmark(long id, String name, String url, long position) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.position = position;
    }
}
