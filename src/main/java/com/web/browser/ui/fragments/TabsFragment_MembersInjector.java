/*
 * Sets the nine @Inject fields of a TabsFragment from Dagger Providers. The constructor is
 * private, so create is the way to build one; it takes one provider per dependency and keeps each
 * one. injectMembers then calls get() on every provider and assigns the returned value to the
 * matching field. Each call to injectMembers asks all the providers again, so whether a fragment
 * gets shared or new objects depends on what each provider returns.
 */
package com.web.browser.ui.fragments;

import com.web.browser.managers.ActivityMediator;
import com.web.browser.managers.Analytics;
import com.web.browser.managers.DialogManager;
import com.web.browser.managers.ImageLoader;
import com.web.browser.managers.Preferences;
import com.web.browser.managers.SessionManager;
import com.web.browser.managers.TabsManager;
import com.web.browser.managers.UpdateTaskManager;
import com.web.browser.network.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TabsFragment_MembersInjector implements MembersInjector<TabsFragment> {
  private final Provider<ActivityMediator> activityMediatorProvider;

  private final Provider<Analytics> analyticsProvider;

  private final Provider<ApiService> apiServiceProvider;

  private final Provider<DialogManager> dialogManagerProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<TabsManager> tabsManagerProvider;

  private final Provider<UpdateTaskManager> updateTaskManagerProvider;

  /**
   * The assert checks run only when Java assertions are enabled. Otherwise a null provider is
   * stored here and first fails with a NullPointerException at its get() call in injectMembers.
   */
  private TabsFragment_MembersInjector(Provider<ImageLoader> imageLoaderProvider,
      Provider<TabsManager> tabsManagerProvider, Provider<SessionManager> sessionManagerProvider,
      Provider<Preferences> preferencesProvider,
      Provider<UpdateTaskManager> updateTaskManagerProvider,
      Provider<DialogManager> dialogManagerProvider, Provider<Analytics> analyticsProvider,
      Provider<ActivityMediator> activityMediatorProvider, Provider<ApiService> apiServiceProvider) {
    assert imageLoaderProvider != null;
    this.imageLoaderProvider = imageLoaderProvider;
    assert tabsManagerProvider != null;
    this.tabsManagerProvider = tabsManagerProvider;
    assert sessionManagerProvider != null;
    this.sessionManagerProvider = sessionManagerProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert updateTaskManagerProvider != null;
    this.updateTaskManagerProvider = updateTaskManagerProvider;
    assert dialogManagerProvider != null;
    this.dialogManagerProvider = dialogManagerProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
    assert activityMediatorProvider != null;
    this.activityMediatorProvider = activityMediatorProvider;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public void injectMembers(TabsFragment instance) {
    // A null fragment is rejected before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fields are assigned directly, so they need package access; the @Inject fields in
    // TabsFragment have it.
    instance.imageLoader = imageLoaderProvider.get();
    instance.tabsManager = tabsManagerProvider.get();
    instance.sessionManager = sessionManagerProvider.get();
    instance.preferences = preferencesProvider.get();
    instance.updateTaskManager = updateTaskManagerProvider.get();
    instance.dialogManager = dialogManagerProvider.get();
    instance.analytics = analyticsProvider.get();
    instance.activityMediator = activityMediatorProvider.get();
    instance.apiService = apiServiceProvider.get();
  }

  /**
   * The argument order differs from the field declaration order; it must match the constructor's
   * order, and the arguments are passed on unchanged.
   */
  public static MembersInjector<TabsFragment> create(Provider<ImageLoader> imageLoaderProvider,
      Provider<TabsManager> tabsManagerProvider, Provider<SessionManager> sessionManagerProvider,
      Provider<Preferences> preferencesProvider,
      Provider<UpdateTaskManager> updateTaskManagerProvider,
      Provider<DialogManager> dialogManagerProvider, Provider<Analytics> analyticsProvider,
      Provider<ActivityMediator> activityMediatorProvider, Provider<ApiService> apiServiceProvider) {  
      return new TabsFragment_MembersInjector(imageLoaderProvider, tabsManagerProvider, sessionManagerProvider, preferencesProvider, updateTaskManagerProvider, dialogManagerProvider, analyticsProvider, activityMediatorProvider, apiServiceProvider);
  }
}
