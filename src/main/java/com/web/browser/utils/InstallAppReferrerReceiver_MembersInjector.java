/*
 * Dagger members injector for InstallAppReferrerReceiver. create wraps four providers, and
 * injectMembers copies one value from each into the receiver's package-visible fields. The
 * receiver obtains this through the App component's inject call at the start of onReceive.
 */
package com.web.browser.utils;

import com.web.browser.managers.Analytics;
import com.web.browser.managers.Preferences;
import com.web.browser.managers.SessionManager;
import com.web.browser.network.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InstallAppReferrerReceiver_MembersInjector
    implements MembersInjector<InstallAppReferrerReceiver> {
  @SuppressWarnings("NullableProblems")
  private final Provider<Analytics> analyticsProvider;

  @SuppressWarnings("NullableProblems")
  private final Provider<Preferences> preferencesProvider;

  @SuppressWarnings("NullableProblems")
  private final Provider<SessionManager> sessionManagerProvider;

  @SuppressWarnings("NullableProblems")
  private final Provider<ApiService> apiServiceProvider;

  private InstallAppReferrerReceiver_MembersInjector(
      Provider<Analytics> analyticsProvider,
      Provider<Preferences> preferencesProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<ApiService> apiServiceProvider) {
    // These asserts run only when assertions are enabled. Otherwise a null provider is stored here
    // and fails later, inside injectMembers.
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert sessionManagerProvider != null;
    this.sessionManagerProvider = sessionManagerProvider;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public void injectMembers(InstallAppReferrerReceiver instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.analytics = analyticsProvider.get();
    instance.preferences = preferencesProvider.get();
    instance.sessionManager = sessionManagerProvider.get();
    instance.apiService = apiServiceProvider.get();
  }

  public static MembersInjector<InstallAppReferrerReceiver> create(
      Provider<Analytics> analyticsProvider,
      Provider<Preferences> preferencesProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<ApiService> apiServiceProvider) {
    return new InstallAppReferrerReceiver_MembersInjector(
        analyticsProvider, preferencesProvider, sessionManagerProvider, apiServiceProvider);
  }
}
