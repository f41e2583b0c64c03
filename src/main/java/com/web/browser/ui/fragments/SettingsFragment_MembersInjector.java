/*
 * Fills SettingsFragment's nine injected fields from providers given to create; adBlocker is the
 * only one SettingsFragment declares itself, and the rest, analytics among them, are inherited
 * from its base class. Providers are stored once and asked again on each injectMembers call, so
 * whether a value is shared or new depends on the provider.
 */
package com.web.browser.ui.fragments;

import com.web.browser.db.DBStorage;
import com.web.browser.managers.AdBlocker;
import com.web.browser.managers.Analytics;
import com.web.browser.managers.DialogManager;
import com.web.browser.managers.HistoryManager;
import com.web.browser.managers.Preferences;
import com.web.browser.managers.SearchManager;
import com.web.browser.managers.SessionManager;
import com.web.browser.managers.TabsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsFragment_MembersInjector implements MembersInjector<SettingsFragment> {
  /**
   * Providers are kept rather than values, so each injection asks every provider again.
   */
  private final Provider<SearchManager> searchManagerProvider;
  private final Provider<SessionManager> sessionManagerProvider;
  private final Provider<DBStorage> dbStorageProvider;
  private final Provider<HistoryManager> historyManagerProvider;
  private final Provider<Analytics> analyticsProvider;
  private final Provider<DialogManager> dialogManagerProvider;
  private final Provider<TabsManager> tabsManagerProvider;
  private final Provider<Preferences> preferencesProvider;
  private final Provider<AdBlocker> adBlockerProvider;

  private SettingsFragment_MembersInjector(
      Provider<SearchManager> searchManagerProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<DBStorage> dbStorageProvider,
      Provider<HistoryManager> historyManagerProvider,
      Provider<Analytics> analyticsProvider,
      Provider<DialogManager> dialogManagerProvider,
      Provider<TabsManager> tabsManagerProvider,
      Provider<Preferences> preferencesProvider,
      Provider<AdBlocker> adBlockerProvider) {
      // These asserts are checked only when assertions are enabled; otherwise a null provider is
      // stored.
      assert searchManagerProvider != null;
    this.searchManagerProvider = searchManagerProvider;
      assert sessionManagerProvider != null;
    this.sessionManagerProvider = sessionManagerProvider;
      assert dbStorageProvider != null;
    this.dbStorageProvider = dbStorageProvider;
      assert historyManagerProvider != null;
    this.historyManagerProvider = historyManagerProvider;
      assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
      assert dialogManagerProvider != null;
    this.dialogManagerProvider = dialogManagerProvider;
      assert tabsManagerProvider != null;
    this.tabsManagerProvider = tabsManagerProvider;
      assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
      assert adBlockerProvider != null;
    this.adBlockerProvider = adBlockerProvider;
  }

  /**
   * The constructor is private, so this is the only way to build an injector. Arguments are
   * matched by position, but the nine provider types all differ, so passing them in the wrong
   * order does not compile.
   */
  public static MembersInjector<SettingsFragment> create(
      Provider<SearchManager> searchManagerProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<DBStorage> dbStorageProvider,
      Provider<HistoryManager> historyManagerProvider,
      Provider<Analytics> analyticsProvider,
      Provider<DialogManager> dialogManagerProvider,
      Provider<TabsManager> tabsManagerProvider,
      Provider<Preferences> preferencesProvider,
      Provider<AdBlocker> adBlockerProvider) {
    return new SettingsFragment_MembersInjector(
        searchManagerProvider, sessionManagerProvider, dbStorageProvider, historyManagerProvider, analyticsProvider, dialogManagerProvider, tabsManagerProvider, preferencesProvider, adBlockerProvider);
  }

  @Override
  public final void injectMembers(SettingsFragment instance) {
    // A null fragment is rejected before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assigned in a fixed order; if a provider throws, the fields before it stay set and the ones
    // after it stay unset.
    instance.searchManager = searchManagerProvider.get();
    instance.sessionManager = sessionManagerProvider.get();
    instance.dbStorage = dbStorageProvider.get();
    instance.historyManager = historyManagerProvider.get();
    instance.analytics = analyticsProvider.get();
    instance.dialogManager = dialogManagerProvider.get();
    instance.tabsManager = tabsManagerProvider.get();
    instance.preferences = preferencesProvider.get();
    // adBlocker is the field SettingsFragment's switch listener uses to apply ad-block changes.
    instance.adBlocker = adBlockerProvider.get();
  }
}
