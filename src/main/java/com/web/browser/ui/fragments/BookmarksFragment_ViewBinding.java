/*
 * Finds BookmarksFragment's list, title and empty-state views by id in a source view and clears
 * those fields on unbind. The required lookups fail if an id is missing or a view has the wrong
 * type, so the layout must contain all three.
 */
package com.web.browser.ui.fragments;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import iron.web.jalepano.browser.R;

public class BookmarksFragment_ViewBinding<T extends BookmarksFragment> implements Unbinder {
  protected T target;

  public BookmarksFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.bookmarksView = finder.findRequiredViewAsType(source, R.id.bookmark_list, "field 'bookmarksView'", RecyclerView.class);
    target.toolBarTitle = finder.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolBarTitle'", TextView.class);
    target.emptyView = finder.findRequiredView(source, R.id.tabs_empty, "field 'emptyView'");
  }

  @Override
  public void unbind() {
    // Reading the target into a local and checking it for null makes a second unbind do nothing.
    T target = this.target;
    if (target == null) {
      return;
    }
    target.bookmarksView = null;
    target.toolBarTitle = null;
    target.emptyView = null;
    this.target = null;
  }
}
