package com.web.browser.ui.models;

/**
 * A list row: the text shown and the value it stands for. toString gives the label, so an
 * ArrayAdapter shows it as is.
 */
public class BaseAdapterLabelItem<T> {
    public String label;
    public T data;

    public BaseAdapterLabelItem(String label, T data) {
        this.label = label;
        this.data = data;
    }

    @Override
    public String toString() {
        return label;
    }
}
