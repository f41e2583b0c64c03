package com.web.browser.ui.models;

/**
 * A list row with a check mark.
 */
public class CheckAdapterLabelItem<T> extends BaseAdapterLabelItem<T> {
    public boolean checked;

    public CheckAdapterLabelItem(String label, T data, boolean checked) {
        super(label, data);
        this.checked = checked;
    }
}
