/*
 * Dagger MembersInjector that fills four fields of an AdBlockerConfigBottomDialog from the
 * providers passed to create. Each injectMembers call asks every provider again. Whether dialogs
 * share instances therefore depends on the providers' scope.
 */
package com.web.browser.ui.dialogs;

import com.web.browser.managers.AdBlocker;
import com.web.browser.managers.Analytics;
import com.web.browser.managers.Preferences;
import com.web.browser.managers.TabsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AdBlockerConfigBottomDialog_MembersInjector implements MembersInjector<AdBlockerConfigBottomDialog> {
  private final Provider<AdBlocker> adBlockerProvider;
  private final Provider<TabsManager> tabsManagerProvider;
  private final Provider<Preferences> preferencesProvider;
  private final Provider<Analytics> analyticsProvider;

  private AdBlockerConfigBottomDialog_MembersInjector(
      Provider<AdBlocker> adBlockerProvider,
      Provider<TabsManager> tabsManagerProvider,
      Provider<Preferences> preferencesProvider,
      Provider<Analytics> analyticsProvider) {
    // These asserts run only when assertions are enabled. Otherwise a null provider fails later,
    // inside injectMembers.
    assert adBlockerProvider != null;
    this.adBlockerProvider = adBlockerProvider;
    assert tabsManagerProvider != null;
    this.tabsManagerProvider = tabsManagerProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public final void injectMembers(AdBlockerConfigBottomDialog instance) {
    // A null target fails at once with a clear message, before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each field gets one get per call, in the order the fields are declared. The target fields
    // must be visible to this package.
    instance.adBlocker = adBlockerProvider.get();
    instance.tabsManager = tabsManagerProvider.get();
    instance.preferences = preferencesProvider.get();
    instance.analytics = analyticsProvider.get();
  }

  /**
   * The only way to build the injector, since the constructor is private. Because the arguments
   * are positional, their order must match.
   */
  public static MembersInjector<AdBlockerConfigBottomDialog> create(
      Provider<AdBlocker> adBlockerProvider,
      Provider<TabsManager> tabsManagerProvider,
      Provider<Preferences> preferencesProvider,
      Provider<Analytics> analyticsProvider) {
    return new AdBlockerConfigBottomDialog_MembersInjector(
        adBlockerProvider,
        tabsManagerProvider,
        preferencesProvider,
        analyticsProvider);
  }
}
