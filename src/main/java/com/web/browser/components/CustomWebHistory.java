/*
 * Keeps the navigation history of one tab as an ordered list of items and a cursor, currentIndex,
 * which is -1 when there is no current entry. Adding an item first drops every entry after the
 * cursor, then appends the item and moves the cursor onto it, the usual back/forward model. Both
 * added items and updated URLs may take a search query from the nearest earlier entry that has
 * one, by reading the same query parameter from the new URL. Most methods lock on the instance.
 * Parcelling writes the list and then the index, and the protected constructor reads them back in
 * that order.
 */
package com.web.browser.components;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.web.browser.ui.widgets.CustomWebHistoryItem;
import com.web.browser.utils.UrlUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CustomWebHistory implements Parcelable {
    public static final Creator<CustomWebHistory> CREATOR = new Creator<CustomWebHistory>() {
        @Override
        public CustomWebHistory createFromParcel(Parcel in) {
            return new CustomWebHistory(in);
        }

        @Override
        public CustomWebHistory[] newArray(int size) {
            return new CustomWebHistory[size];
        }
    };

    /**
     * trimForwardHistory replaces this list with a new one instead of changing it, so a reference
     * held from earlier can become stale.
     */
    public List<CustomWebHistoryItem> items = Collections.synchronizedList(new ArrayList<>(5));
    /**
     * While this is -1, moveForward and moveBack do nothing and getCurrentItem returns null.
     */
    public int currentIndex = -1;
    /**
     * Only items and currentIndex are parcelled, so after restore tabId is back to 0.
     */
    public long tabId = 0;

    public CustomWebHistory() {

    }

    protected CustomWebHistory(Parcel in) {
        items = in.createTypedArrayList(CustomWebHistoryItem.CREATOR);
        currentIndex = in.readInt();
    }

    public final synchronized void moveForward() {
        if (this.currentIndex != -1) {
            int i = this.currentIndex + 1;
            // Example: with 3 items and the cursor at 2, i is 3, which is not below the size, so
            // the cursor stays put.
            if (this.items.size() > i) {
                this.currentIndex = i;
            }
        }
    }

    public final synchronized void moveBack() {
        if (this.currentIndex != -1) {
            int i = this.currentIndex - 1;
            // At index 0, i is -1 and fails the i >= 0 test, so the cursor stays on the first
            // entry.
            if (this.items.size() > i && i >= 0) {
                this.currentIndex = i;
            }
        }
    }

    public final synchronized boolean hasCurrentSearchQuery() {
        return (getCurrentItem() != null && getCurrentItem().hasSearchQuery());
    }

    public final synchronized CustomWebHistoryItem getCurrentItem() {
        return (this.currentIndex == -1 || this.items.size() <= this.currentIndex) ? null : this.items.get(this.currentIndex);
    }

    public final synchronized void updateCurrentUrl(String url) {
        CustomWebHistoryItem item = getCurrentItem();
        if (item != null) {
            item.setUrl(url);
            inheritSearchQuery(this.items, item);
        }
    }

    public final synchronized String getCurrentUrl() {
        CustomWebHistoryItem item = getCurrentItem();
        return item != null ? item.url : "";
    }

    public final synchronized String getPreviousUrl() {
        int i = this.currentIndex - 1;
        // Example: at index 0, i is -1, so the result is an empty string and never null.
        return (i < 0 || i >= this.items.size() || this.items.get(i) == null) ? "" : this.items.get(i).url;
    }

    public final synchronized int getCurrentIndex() {
        return this.currentIndex;
    }

    public final synchronized CustomWebHistoryItem getItem(int index) {
        return index == -1 || this.items.size() <= index ? null : this.items.get(index);
    }

    /**
     * This runs only for an item that is not first and has no query of its own. It walks backward
     * and stops at the first earlier entry that has a query. If the hosts differ it gives up.
     * Otherwise it asks UrlUtils which parameter held that query in the earlier URL and copies
     * that parameter's value from this item's URL. Example: if the earlier URL with query cats
     * yields the name q, a new URL on the same host with q=dogs gets the query dogs.
     */
    public final synchronized void inheritSearchQuery(List<CustomWebHistoryItem> items, CustomWebHistoryItem item) {
        int indexOfItem = items.indexOf(item);
        if (indexOfItem > 0 && !item.hasSearchQuery()) {
            // Walk back to the nearest earlier entry that carries a search query
            int i = indexOfItem - 1;
            while (i >= 0) {
                CustomWebHistoryItem customWebHistoryItem;
                try {
                    customWebHistoryItem = items.get(i);
                    i--;
                } catch (IndexOutOfBoundsException e) {
                    return;
                }
                if (customWebHistoryItem.hasSearchQuery()) {
                    if (!UrlUtils.isSameHost(item.url, customWebHistoryItem.url)) {
                        return;
                    }
                    String parameterName = UrlUtils.findQueryParameterName(customWebHistoryItem.url, customWebHistoryItem.searchQuery);
                    if (!TextUtils.isEmpty(parameterName)) {
                        String query = UrlUtils.getQueryParameter(item.url, parameterName);
                        if (!TextUtils.isEmpty(query)) {
                            item.searchQuery = query;
                        }
                        return;
                    }
                    return;
                }
            }
        }
    }

    public final synchronized void addUrl(String url) {
        addItem(new CustomWebHistoryItem(url));
    }

    public final synchronized void addItem(CustomWebHistoryItem item) {
        // Trimming first means the new item lands right after the current cursor position.
        trimForwardHistory();

        this.items.add(item);
        inheritSearchQuery(this.items, item);

        this.currentIndex = this.items.indexOf(item);
    }

    public final void trimForwardHistory() {
        // Example: with 4 items and the cursor at 1, items 0 and 1 are kept. If the list is not
        // empty and the cursor is -1, subList(0, 0) leaves the list empty.
        if (!this.items.isEmpty() && this.currentIndex != this.items.size() - 1 && this.items.size() >= this.currentIndex + 1) {
            List<CustomWebHistoryItem> subList = this.items.subList(0, this.currentIndex + 1);
            // The subList is only a view, so it is copied into a new synchronized list. This
            // method does not lock on its own; addItem calls it while holding the lock.
            this.items = Collections.synchronizedList(new ArrayList<>(subList));
        }
    }

    public final int size() {
        return this.items.size();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This order must match the reads in the Parcel constructor.
        parcel.writeTypedList(items);
        parcel.writeInt(currentIndex);
    }
}
