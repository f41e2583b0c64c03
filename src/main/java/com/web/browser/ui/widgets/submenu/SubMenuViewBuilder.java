package com.web.browser.ui.widgets.submenu;

import android.view.View;

/**
 * Makes the content of a sub-menu popup from its data. T is the data, L the item click listener.
 */
public interface SubMenuViewBuilder<T, L> {
    View createView(T data, L itemClickListener);

    L getItemClickListener();

    int getSubMenuWidth();
}
