/*
 * Sets the refocusManager field of an App instance from the provider passed to create. Each
 * injectMembers call asks the provider again, so whether App instances share one manager depends
 * on that provider.
 */
package com.web.browser;

import com.web.browser.managers.AppRefocusManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class App_MembersInjector implements MembersInjector<App> {
  private final Provider<AppRefocusManager> refocusManagerProvider;

  private App_MembersInjector(Provider<AppRefocusManager> refocusManagerProvider) {
    assert refocusManagerProvider != null;
    this.refocusManagerProvider = refocusManagerProvider;
  }

  @Override
  public final void injectMembers(App instance) {
    // Fails fast on a null App, before the provider is asked for anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.refocusManager = refocusManagerProvider.get();
  }

  public static MembersInjector<App> create(Provider<AppRefocusManager> refocusManagerProvider) {
    return new App_MembersInjector(refocusManagerProvider);
  }
}
