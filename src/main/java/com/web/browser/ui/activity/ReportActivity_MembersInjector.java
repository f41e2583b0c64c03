/*
 * Sets ReportActivity's reportFragment from a provider; create only wraps the provider, and
 * injectMembers must be given a non-null activity.
 */
package com.web.browser.ui.activity;

import com.web.browser.ui.fragments.BaseReportFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReportActivity_MembersInjector implements MembersInjector<ReportActivity> {
  private final Provider<BaseReportFragment> reportFragmentProvider;

  private ReportActivity_MembersInjector(Provider<BaseReportFragment> reportFragmentProvider) {
    // The assert checks only when Java assertions are on; otherwise a null provider is stored and
    // fails at the first injectMembers.
    assert reportFragmentProvider != null;
    this.reportFragmentProvider = reportFragmentProvider;
  }

  @Override
  public final void injectMembers(ReportActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.reportFragment = reportFragmentProvider.get();
  }

  public static MembersInjector<ReportActivity> create(Provider<BaseReportFragment> reportFragmentProvider) {
    return new ReportActivity_MembersInjector(reportFragmentProvider);
  }
}
