/*
 * ButterKnife ViewBinder for ReportWithAdBlockFragment. It builds the fragment's _ViewBinding and
 * returns it as the Unbinder for later release.
 */
package com.web.browser.ui.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ReportWithAdBlockFragment_ViewBinder implements ViewBinder<ReportWithAdBlockFragment> {
  @Override
  public Unbinder bind(Finder finder, ReportWithAdBlockFragment target, Object source) {
    return new ReportWithAdBlockFragment_ViewBinding<>(target, finder, source);
  }
}
