package com.web.browser.ui.adapters;

import android.view.View;

/**
 * A tap on an adapter row or on a view inside it, with the row's item.
 */
public interface ItemSelectedListener<T> {
    void onItemSelected(View view, T item);
}
