/*
 * ButterKnife ViewBinder for BookmarksFragment. It builds its _ViewBinding and returns it as the
 * Unbinder.
 */
package com.web.browser.ui.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BookmarksFragment_ViewBinder implements ViewBinder<BookmarksFragment> {
  @Override
  public Unbinder bind(Finder finder, BookmarksFragment target, Object source) {
    return new BookmarksFragment_ViewBinding<>(target, finder, source);
  }
}
