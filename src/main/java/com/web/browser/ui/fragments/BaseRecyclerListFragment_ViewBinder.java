/*
 * ButterKnife ViewBinder for BaseRecyclerListFragment. It only builds the fragment's _ViewBinding,
 * which performs the binding, and returns it as the Unbinder.
 */
package com.web.browser.ui.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BaseRecyclerListFragment_ViewBinder implements ViewBinder<BaseRecyclerListFragment> {
  @Override
  public Unbinder bind(Finder finder, BaseRecyclerListFragment target, Object source) {
    return new BaseRecyclerListFragment_ViewBinding<>(target, finder, source);
  }
}
