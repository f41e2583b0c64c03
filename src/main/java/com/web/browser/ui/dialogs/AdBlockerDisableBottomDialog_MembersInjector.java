/*
 * Dagger MembersInjector for AdBlockerDisableBottomDialog. It takes the same four kinds of
 * providers as the config dialog's injector, but with preferences first. Each injectMembers call
 * asks every provider again.
 */
package com.web.browser.ui.dialogs;

import com.web.browser.managers.AdBlocker;
import com.web.browser.managers.Analytics;
import com.web.browser.managers.Preferences;
import com.web.browser.managers.TabsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AdBlockerDisableBottomDialog_MembersInjector implements MembersInjector<AdBlockerDisableBottomDialog> {
  private final Provider<Preferences> preferencesProvider;
  private final Provider<AdBlocker> adBlockerProvider;
  private final Provider<TabsManager> tabsManagerProvider;
  private final Provider<Analytics> analyticsProvider;

  private AdBlockerDisableBottomDialog_MembersInjector(
      Provider<Preferences> preferencesProvider,
      Provider<AdBlocker> adBlockerProvider,
      Provider<TabsManager> tabsManagerProvider,
      Provider<Analytics> analyticsProvider) {
    // These asserts run only when assertions are enabled. Otherwise a null provider surfaces as a
    // failure when injectMembers calls get.
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert adBlockerProvider != null;
    this.adBlockerProvider = adBlockerProvider;
    assert tabsManagerProvider != null;
    this.tabsManagerProvider = tabsManagerProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public final void injectMembers(AdBlockerDisableBottomDialog instance) {
    // A null target throws before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fields are written in the constructor's order, preferences first, with one get each per
    // call.
    instance.preferences = preferencesProvider.get();
    instance.adBlocker = adBlockerProvider.get();
    instance.tabsManager = tabsManagerProvider.get();
    instance.analytics = analyticsProvider.get();
  }

  /**
   * Static factory behind the private constructor. Callers must pass preferences first, because
   * this argument order differs from the config dialog injector.
   */
  public static MembersInjector<AdBlockerDisableBottomDialog> create(
      Provider<Preferences> preferencesProvider,
      Provider<AdBlocker> adBlockerProvider,
      Provider<TabsManager> tabsManagerProvider,
      Provider<Analytics> analyticsProvider) {
    return new AdBlockerDisableBottomDialog_MembersInjector(
        preferencesProvider,
        adBlockerProvider,
        tabsManagerProvider,
        analyticsProvider);
  }
}
