/*
 * Sets the nine injectable fields of a Tab. create stores one provider per field, and
 * injectMembers copies a value from each provider into the tab. Only adBlocker is declared on Tab
 * itself; the other eight come from its superclasses and back the web view client, analytics and
 * storage used by tab code.
 */
package com.web.browser.ui.widgets;

import android.app.Application;

import com.web.browser.components.CustomWebViewClient;
import com.web.browser.db.DBStorage;
import com.web.browser.managers.AdBlocker;
import com.web.browser.managers.Analytics;
import com.web.browser.managers.ImageLoader;
import com.web.browser.managers.LogsHolder;
import com.web.browser.managers.Preferences;
import com.web.browser.managers.SessionManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class Tab_MembersInjector implements MembersInjector<Tab> {
  private final Provider<CustomWebViewClient> customWebViewClientProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private final Provider<Analytics> analyticsProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<DBStorage> dbStorageProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<LogsHolder> logsHolderProvider;

  private final Provider<AdBlocker> adBlockerProvider;

  /**
   * The constructor is private, so instances come only from create, which forwards the providers
   * in the same order.
   */
  private Tab_MembersInjector(
      Provider<CustomWebViewClient> customWebViewClientProvider,
      Provider<Application> applicationProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<Analytics> analyticsProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<DBStorage> dbStorageProvider,
      Provider<Preferences> preferencesProvider,
      Provider<LogsHolder> logsHolderProvider,
      Provider<AdBlocker> adBlockerProvider) {  
    // These null checks are Java assertions, so they are skipped unless assertions are enabled; a
    // null provider would then fail only when injectMembers calls get() on it.
    assert customWebViewClientProvider != null;
    this.customWebViewClientProvider = customWebViewClientProvider;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
    assert imageLoaderProvider != null;
    this.imageLoaderProvider = imageLoaderProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
    assert sessionManagerProvider != null;
    this.sessionManagerProvider = sessionManagerProvider;
    assert dbStorageProvider != null;
    this.dbStorageProvider = dbStorageProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert logsHolderProvider != null;
    this.logsHolderProvider = logsHolderProvider;
    assert adBlockerProvider != null;
    this.adBlockerProvider = adBlockerProvider;
  }

  /**
   * A null tab throws before any provider is used. Otherwise every provider's get() is called once
   * per injection, in declaration order.
   */
  @Override
  public final void injectMembers(Tab instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // This is the client that Tab.onReload calls, so it must be injected before the tab is
    // reloaded.
    instance.webViewClient = customWebViewClientProvider.get();
    instance.application = applicationProvider.get();
    instance.imageLoader = imageLoaderProvider.get();
    // CustomWebChromeClient reads this through tab.analytics to track file uploads, and
    // Tab.onReload passes it to the web view client.
    instance.analytics = analyticsProvider.get();
    instance.sessionManager = sessionManagerProvider.get();
    instance.dbStorage = dbStorageProvider.get();
    instance.preferences = preferencesProvider.get();
    instance.logsHolder = logsHolderProvider.get();
    // Tab.onActivated compares this blocker's answer for the current URL against the view's stored
    // state.
    instance.adBlocker = adBlockerProvider.get();
  }

  /**
   * Static factory that returns the injector as its interface type.
   */
  public static MembersInjector<Tab> create(
      Provider<CustomWebViewClient> customWebViewClientProvider,
      Provider<Application> applicationProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<Analytics> analyticsProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<DBStorage> dbStorageProvider,
      Provider<Preferences> preferencesProvider,
      Provider<LogsHolder> logsHolderProvider,
      Provider<AdBlocker> adBlockerProvider) {  
    return new Tab_MembersInjector(
        customWebViewClientProvider,
        applicationProvider,
        imageLoaderProvider,
        analyticsProvider,
        sessionManagerProvider,
        dbStorageProvider,
        preferencesProvider,
        logsHolderProvider,
        adBlockerProvider);
  }
}
