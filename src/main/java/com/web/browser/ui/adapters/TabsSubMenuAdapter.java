/*
 * Menu for the tabs screen. Each row carries a Type value and is drawn with menu_list_item through
 * BaseLabelArrayAdapter.
 */
package com.web.browser.ui.adapters;

import android.content.Context;

import com.web.browser.ui.models.BaseAdapterLabelItem;

import iron.web.jalepano.browser.R;

import java.util.List;

/**
 * Rows of the tabs screen menu.
 */
public class TabsSubMenuAdapter extends BaseLabelArrayAdapter<TabsSubMenuAdapter.Type> {

    /**
     * The actions a row can stand for; a row's data field holds one of them.
     */
    public enum Type {
        NEW_TAB,
        BOOKMARKS,
        CLOSE_ALL,
        RESTORE_PREVIEW_SESSION,
        SETTINGS,
        SEND_REPORT,
        ABOUT
    }

    public TabsSubMenuAdapter(Context context, List<BaseAdapterLabelItem<Type>> items) {
        super(context, R.layout.menu_list_item, items);
    }
}
