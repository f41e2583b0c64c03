/*
 * Describes one browser tab for storage and for passing between components: its ids, title,
 * timestamps and a UrlParser that holds its address. Both public constructors pass through a
 * private one that replaces a null parser and an empty title. writeToParcel and the Parcel
 * constructor carry most fields across component boundaries. Equality and hashing use tabId alone.
 */
package com.web.browser.ui.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.web.browser.components.UrlParser;

public class TabDataItem implements Parcelable {
    public long tabId;
    public long sessionId;
    public String title;
    public long createdTime;
    public UrlParser urlParser;
    public long lastAccessTime;

    /**
     * For tabs not yet stored: tabId is -1, so any two such items compare equal.
     */
    public TabDataItem(long sessionId, UrlParser urlParser, String title,
                       long createdTime, long lastAccessTime) {
        this(-1, sessionId, urlParser, title, createdTime, lastAccessTime);
    }

    public TabDataItem(long tabId, long sessionId, String url, String title,
                       long createdTime, long lastAccessTime) {
        this(tabId, sessionId, new UrlParser(url), title, createdTime, lastAccessTime);
    }

    private TabDataItem(long tabId, long sessionId, UrlParser urlParser, String title,
                        long createdTime, long lastAccessTime) {
        this.tabId = tabId;
        this.sessionId = sessionId;
        // A null parser becomes one built from an empty string, so urlParser is not null when this
        // constructor returns.
        if (urlParser == null) urlParser = new UrlParser("");
        this.urlParser = urlParser;
        // A null or empty title falls back to the normalized URL, so a tab without a title shows
        // its address; a later updateUrl does not change the title.
        this.title = TextUtils.isEmpty(title) ? urlParser.normalizedUrl : title;
        this.createdTime = createdTime;
        this.lastAccessTime = lastAccessTime;
    }

    public final void updateUrl(String url) {
        urlParser.setUrl(url);
    }

    @Override
    public boolean equals(Object o) {
        return (this == o) || (o != null && getClass() == o.getClass()
                && tabId == ((TabDataItem) o).tabId);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR of its two halves, matching equals, which also
        // compares only tabId.
        return (int) (tabId ^ (tabId >>> 32));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order must match the reads in TabDataItem(Parcel). sessionId is not written,
        // so a restored item has it at 0.
        out.writeLong(this.tabId);
        out.writeString(this.title);
        out.writeString(this.urlParser.normalizedUrl);
        out.writeLong(this.createdTime);
        out.writeLong(this.lastAccessTime);
    }

    protected TabDataItem(Parcel in) {
        this.tabId = in.readLong();
        this.title = in.readString();
        // Unlike the other constructors, this one does not apply the empty-title fallback.
        this.urlParser = new UrlParser(in.readString());
        this.createdTime = in.readLong();
        this.lastAccessTime = in.readLong();
    }

    public static final Parcelable.Creator<TabDataItem> CREATOR = new Parcelable.Creator<TabDataItem>() {
        @Override
        public TabDataItem createFromParcel(Parcel source) {
            return new TabDataItem(source);
        }

        @Override
        public TabDataItem[] newArray(int size) {
            return new TabDataItem[size];
        }
    };
}
