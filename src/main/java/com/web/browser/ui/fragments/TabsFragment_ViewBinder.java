/*
 * ButterKnife ViewBinder that builds TabsFragment's _ViewBinding and returns it as the Unbinder.
 */
package com.web.browser.ui.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TabsFragment_ViewBinder implements ViewBinder<TabsFragment> {
  @Override
  public Unbinder bind(Finder finder, TabsFragment target, Object source) {
    return new TabsFragment_ViewBinding<>(target, finder, source);
  }
}
