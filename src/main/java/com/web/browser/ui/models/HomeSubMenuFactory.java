package com.web.browser.ui.models;

import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.widgets.submenu.ListSubMenu;

import java.util.List;

import rx.functions.Action1;

/**
 * Builds the home screen's main menu: requestItems loads the rows and hands them to the callback,
 * createSubMenu makes the popup that shows them.
 */
public interface HomeSubMenuFactory<T> {
    void setCallback(Action1<List<T>> callback);

    void requestItems();

    ListSubMenu<List<T>> createSubMenu(HomeActivity activity);
}
