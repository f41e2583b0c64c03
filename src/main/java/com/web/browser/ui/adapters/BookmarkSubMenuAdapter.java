/*
 * Puts each bookmark-menu row's label into menu_list_item; each row carries one Type value, so a
 * chosen row can be told apart by type rather than by position.
 */
package com.web.browser.ui.adapters;

import android.content.Context;

import com.web.browser.ui.models.BaseAdapterLabelItem;

import iron.web.jalepano.browser.R;

import java.util.List;

/**
 * Rows of a bookmark's menu.
 */
public class BookmarkSubMenuAdapter extends BaseLabelArrayAdapter<BookmarkSubMenuAdapter.Type> {

    public enum Type {
        OPEN_IN_NEW_TAB,
        DELETE,
        COPY
    }

    public BookmarkSubMenuAdapter(Context context, List<BaseAdapterLabelItem<Type>> items) {
        super(context, R.layout.menu_list_item, items);
    }
}
