/*
 * Sets and clears BaseRecyclerListFragment's recyclerView for ButterKnife. The constructor looks
 * the list view up as required, failing if the id is missing, and unbind nulls the field and then
 * the target.
 */
package com.web.browser.ui.fragments;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import iron.web.jalepano.browser.R;

public class BaseRecyclerListFragment_ViewBinding<T extends BaseRecyclerListFragment> implements Unbinder {
  protected T target;

  public BaseRecyclerListFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.recyclerView = finder.findRequiredViewAsType(source, R.id.base_recycler_list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // A repeated unbind returns here because target was already cleared.
    if (target == null) {
      return;
    }
    target.recyclerView = null;
    target = null;
  }
}
