/*
 * Fills the reportManager field of an existing AdBlockerImp from its provider. It does not
 * construct the instance, so the caller must create it first and then call injectMembers.
 */
package com.web.browser.managers;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AdBlockerImp_MembersInjector implements MembersInjector<AdBlockerImp> {
  private final Provider<ReportManager> reportManagerProvider;

  private AdBlockerImp_MembersInjector(Provider<ReportManager> reportManagerProvider) {
    assert reportManagerProvider != null;
    this.reportManagerProvider = reportManagerProvider;
  }

  @Override
  public final void injectMembers(AdBlockerImp instance) {
    // A null instance throws at once, before the provider is asked for anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.reportManager = reportManagerProvider.get();
  }

  public static MembersInjector<AdBlockerImp> create(Provider<ReportManager> reportManagerProvider) {
    return new AdBlockerImp_MembersInjector(reportManagerProvider);
  }
}
