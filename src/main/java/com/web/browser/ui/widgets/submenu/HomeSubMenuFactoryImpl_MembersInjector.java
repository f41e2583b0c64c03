/*
 * Fills each injected field of a HomeSubMenuFactoryImpl from its own provider. create builds the
 * injector from eleven providers, and injectMembers then calls get on each one and assigns the
 * result to the matching field. Each injection asks the providers again, so whether two factories
 * share a manager depends on how each provider is scoped.
 */
package com.web.browser.ui.widgets.submenu;

import com.web.browser.db.DBStorage;
import com.web.browser.managers.ActivityMediator;
import com.web.browser.managers.Analytics;
import com.web.browser.managers.DialogManager;
import com.web.browser.managers.HistoryManager;
import com.web.browser.managers.Preferences;
import com.web.browser.managers.SchemeManager;
import com.web.browser.managers.SessionManager;
import com.web.browser.managers.TabsManager;
import com.web.browser.managers.UpdateTaskManager;
import com.web.browser.network.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeSubMenuFactoryImpl_MembersInjector implements MembersInjector<HomeSubMenuFactoryImpl> {
  /**
   * The providers are kept for the injector's lifetime and are only read in injectMembers.
   */
  private final Provider<TabsManager> tabsManagerProvider;
  private final Provider<SessionManager> sessionManagerProvider;
  private final Provider<Analytics> analyticsProvider;
  private final Provider<ActivityMediator> activityMediatorProvider;
  private final Provider<Preferences> preferencesProvider;
  private final Provider<DialogManager> dialogManagerProvider;
  private final Provider<HistoryManager> historyManagerProvider;
  private final Provider<UpdateTaskManager> updateTaskManagerProvider;
  private final Provider<ApiService> apiServiceProvider;
  private final Provider<DBStorage> dbStorageProvider;
  private final Provider<SchemeManager> schemeManagerProvider;

  /**
   * This constructor is private, so create is the only way to build an injector. The asserts run
   * only when assertions are enabled, and without them a null provider is accepted here and fails
   * later with a NullPointerException at its get call in injectMembers.
   */
  private HomeSubMenuFactoryImpl_MembersInjector(
      Provider<TabsManager> tabsManagerProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<Analytics> analyticsProvider,
      Provider<ActivityMediator> activityMediatorProvider,
      Provider<Preferences> preferencesProvider,
      Provider<DialogManager> dialogManagerProvider,
      Provider<HistoryManager> historyManagerProvider,
      Provider<UpdateTaskManager> updateTaskManagerProvider,
      Provider<ApiService> apiServiceProvider,
      Provider<DBStorage> dbStorageProvider,
      Provider<SchemeManager> schemeManagerProvider) {
    assert tabsManagerProvider != null;
    this.tabsManagerProvider = tabsManagerProvider;
    assert sessionManagerProvider != null;
    this.sessionManagerProvider = sessionManagerProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
    assert activityMediatorProvider != null;
    this.activityMediatorProvider = activityMediatorProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert dialogManagerProvider != null;
    this.dialogManagerProvider = dialogManagerProvider;
    assert historyManagerProvider != null;
    this.historyManagerProvider = historyManagerProvider;
    assert updateTaskManagerProvider != null;
    this.updateTaskManagerProvider = updateTaskManagerProvider;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
    assert dbStorageProvider != null;
    this.dbStorageProvider = dbStorageProvider;
    assert schemeManagerProvider != null;
    this.schemeManagerProvider = schemeManagerProvider;
  }

  @Override
  public void injectMembers(HomeSubMenuFactoryImpl instance) {
    // A null target is rejected at once with an explicit message, before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned in declaration order, so if one provider throws, the fields after it
    // keep their previous values.
    instance.tabsManager = tabsManagerProvider.get();
    instance.sessionManager = sessionManagerProvider.get();
    instance.analytics = analyticsProvider.get();
    instance.activityMediator = activityMediatorProvider.get();
    instance.preferences = preferencesProvider.get();
    instance.dialogManager = dialogManagerProvider.get();
    instance.historyManager = historyManagerProvider.get();
    instance.updateTaskManager = updateTaskManagerProvider.get();
    instance.apiService = apiServiceProvider.get();
    instance.dbStorage = dbStorageProvider.get();
    instance.schemeManager = schemeManagerProvider.get();
  }

  /**
   * Every parameter has a different provider type, so passing them in the wrong order does not
   * compile.
   */
  public static MembersInjector<HomeSubMenuFactoryImpl> create(
      Provider<TabsManager> tabsManagerProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<Analytics> analyticsProvider,
      Provider<ActivityMediator> activityMediatorProvider,
      Provider<Preferences> preferencesProvider,
      Provider<DialogManager> dialogManagerProvider,
      Provider<HistoryManager> historyManagerProvider,
      Provider<UpdateTaskManager> updateTaskManagerProvider,
      Provider<ApiService> apiServiceProvider,
      Provider<DBStorage> dbStorageProvider,
      Provider<SchemeManager> schemeManagerProvider) {
    return new HomeSubMenuFactoryImpl_MembersInjector(
        tabsManagerProvider,
        sessionManagerProvider,
        analyticsProvider,
        activityMediatorProvider,
        preferencesProvider,
        dialogManagerProvider,
        historyManagerProvider,
        updateTaskManagerProvider,
        apiServiceProvider,
        dbStorageProvider,
        schemeManagerProvider);
  }
}
