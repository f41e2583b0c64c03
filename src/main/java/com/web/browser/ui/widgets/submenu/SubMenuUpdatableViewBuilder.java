package com.web.browser.ui.widgets.submenu;

/**
 * A builder whose view can be redrawn after its data changed in place.
 */
public interface SubMenuUpdatableViewBuilder<T, L> extends SubMenuViewBuilder<T, L> {
    void refresh();
}
