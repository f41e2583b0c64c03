/*
 * A parcelable back/forward entry that holds a URL, an optional search query and the list of
 * distinct URLs the entry has moved through. Only searchQuery and url are written to a parcel, so
 * a restored item's urlHistory starts again from the restored url.
 */
package com.web.browser.ui.widgets;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom model of WebBackForwardList own item.
 */

public class CustomWebHistoryItem implements Parcelable {

    public static final Creator<CustomWebHistoryItem> CREATOR = new Creator<CustomWebHistoryItem>() {
        @Override
        public CustomWebHistoryItem createFromParcel(Parcel in) {
            return new CustomWebHistoryItem(in);
        }

        @Override
        public CustomWebHistoryItem[] newArray(int size) {
            return new CustomWebHistoryItem[size];
        }
    };

    public String searchQuery;
    public String url;
    public List<String> urlHistory = new ArrayList<>(1);

    public CustomWebHistoryItem(String url, String searchQuery) {
        this.setUrl(url);
        this.searchQuery = searchQuery;
    }

    public CustomWebHistoryItem(String url) {
        this.setUrl(url);
    }

    /**
     * Fields are read in the order writeToParcel writes them, searchQuery then url; changing one
     * order without the other swaps the two strings.
     */
    protected CustomWebHistoryItem(Parcel in) {
        searchQuery = in.readString();
        setUrl(in.readString());
    }

    public final boolean hasSearchQuery() {
        return searchQuery != null;
    }

    public final void setUrl(String url) {
        // Only a change of URL is recorded: setUrl("a"), setUrl("a"), setUrl("b") leaves
        // urlHistory as [a, b]. Because TextUtils.equals treats two nulls as equal, a first call
        // with null leaves the list empty.
        if (!TextUtils.equals(this.url, url)) {
            this.url = url;
            this.urlHistory.add(url);
        }
    }

    @Override
    public String toString() {
        return "CustomWebHistoryItem{" +
                "searchQuery='" + searchQuery + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(searchQuery);
        dest.writeString(url);
    }

}
