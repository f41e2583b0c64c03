package com.web.browser.ui.models;

import com.web.browser.ui.adapters.HomeSubMenuAdapter;

/**
 * The back / forward / reload / bookmark row of the home menu. bookmark is the stored bookmark of
 * the current page, null when the page is not bookmarked.
 */
public class NavigationAdapterItem extends BaseAdapterLabelItem<HomeSubMenuAdapter.Type> {
    public boolean backAvailable;
    public boolean forwardAvailable;
    public Bookmark bookmark;

    public NavigationAdapterItem(HomeSubMenuAdapter.Type type, boolean backAvailable, boolean forwardAvailable, Bookmark bookmark) {
        super(null, type);
        this.backAvailable = backAvailable;
        this.forwardAvailable = forwardAvailable;
        this.bookmark = bookmark;
    }
}
