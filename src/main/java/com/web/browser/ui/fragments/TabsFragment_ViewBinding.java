/*
 * Binds TabsFragment's five view fields from the inflated tree. The superclass binds its own
 * fields first; then each id is looked up in source and assigned, with cast types given for the
 * title and the floating button. Each quoted name identifies the field in ButterKnife's error when
 * a view is missing.
 */
package com.web.browser.ui.fragments;

import android.support.design.widget.FloatingActionButton;
import android.widget.TextView;

import butterknife.internal.Finder;

import iron.web.jalepano.browser.R;

public class TabsFragment_ViewBinding<T extends TabsFragment> extends BaseRecyclerListFragment_ViewBinding<T> {
  public TabsFragment_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.title = finder.findRequiredViewAsType(source, R.id.toolbar_title, "field 'title'", TextView.class);
    target.menuBtn = finder.findRequiredView(source, R.id.toolbar_menu, "field 'menuBtn'");
    target.newTabBtn = finder.findRequiredView(source, R.id.toolbar_new_tab, "field 'newTabBtn'");
    target.emptyView = finder.findRequiredView(source, R.id.tabs_empty, "field 'emptyView'");
    target.newTabFloatingBtn = finder.findRequiredViewAsType(source, R.id.tabs_add_new_tab_btn, "field 'newTabFloatingBtn'", FloatingActionButton.class);
  }
}
