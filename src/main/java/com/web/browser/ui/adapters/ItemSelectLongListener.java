package com.web.browser.ui.adapters;

/**
 * A long press on an adapter row, with the row's item.
 */
public interface ItemSelectLongListener<T> {
    void onItemLongSelected(T item);
}
