package com.web.browser.ui.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.web.browser.ui.models.BaseAdapterLabelItem;

import java.util.List;

/**
 * Shows the labels of its items in the given TextView layout. getItems is the list it was given.
 */
public class BaseLabelArrayAdapter<T> extends ArrayAdapter<BaseAdapterLabelItem<T>> {
    private final List<BaseAdapterLabelItem<T>> items;

    public BaseLabelArrayAdapter(Context context, int resource, List<BaseAdapterLabelItem<T>> items) {
        super(context, resource, items);
        this.items = items;
    }

    public final List<BaseAdapterLabelItem<T>> getItems() {
        return items;
    }
}
