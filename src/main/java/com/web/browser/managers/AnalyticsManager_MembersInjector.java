/*
 * Injects the SessionManager field of AnalyticsManager, calling the stored Provider on each
 * injectMembers call.
 */
package com.web.browser.managers;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AnalyticsManager_MembersInjector implements MembersInjector<AnalyticsManager> {
  private final Provider<SessionManager> sessionManagerProvider;

  @Override
  public final void injectMembers(AnalyticsManager instance) {
    // A null target is rejected with an explicit message rather than failing at the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.sessionManager = sessionManagerProvider.get();
  }

  private AnalyticsManager_MembersInjector(Provider<SessionManager> sessionManagerProvider) {
    assert sessionManagerProvider != null;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  /**
   * Instances are made only through create; the assert on the provider runs only when assertions
   * are enabled.
   */
  public static MembersInjector<AnalyticsManager> create(
      Provider<SessionManager> sessionManagerProvider) {
    return new AnalyticsManager_MembersInjector(sessionManagerProvider);
  }
}
