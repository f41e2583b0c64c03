/*
 * Fills the injected fields of UpdateTaskManagerBaseImpl from nine providers. create wraps the
 * providers in an instance, and injectMembers then asks each provider for a value and assigns it
 * directly to the matching protected field, which works because both classes share a package. The
 * providers are queried again on every injectMembers call, so whether the same objects come back
 * depends on how each binding is scoped.
 */
package com.web.browser.managers;

import com.web.browser.db.DBStorage;
import com.web.browser.network.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UpdateTaskManagerBaseImpl_MembersInjector implements MembersInjector<UpdateTaskManagerBaseImpl> {
  private final Provider<LogsHolder> logsHolderProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<ApiService> apiServiceProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<SearchManager> searchManagerProvider;

  private final Provider<Analytics> analyticsProvider;

  private final Provider<ReportManager> reportManagerProvider;

  private final Provider<DBStorage> dbStorageProvider;

  private final Provider<SchemeManager> schemeManagerProvider;

  /**
   * Private, so instances come only from create. The asserts reject null providers only when Java
   * assertions are enabled; otherwise a null provider fails later, inside injectMembers.
   */
  private UpdateTaskManagerBaseImpl_MembersInjector(Provider<LogsHolder> logsHolderProvider,
      Provider<Preferences> preferencesProvider,
      Provider<ApiService> apiServiceProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<SearchManager> searchManagerProvider,
      Provider<Analytics> analyticsProvider,
      Provider<ReportManager> reportManagerProvider,
      Provider<DBStorage> dbStorageProvider,
      Provider<SchemeManager> schemeManagerProvider) {  
    assert logsHolderProvider != null;
    this.logsHolderProvider = logsHolderProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
    assert sessionManagerProvider != null;
    this.sessionManagerProvider = sessionManagerProvider;
    assert searchManagerProvider != null;
    this.searchManagerProvider = searchManagerProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
    assert reportManagerProvider != null;
    this.reportManagerProvider = reportManagerProvider;
    assert dbStorageProvider != null;
    this.dbStorageProvider = dbStorageProvider;
    assert schemeManagerProvider != null;
    this.schemeManagerProvider = schemeManagerProvider;
  }

  @Override
  public void injectMembers(UpdateTaskManagerBaseImpl instance) {
    // A null target throws here instead of failing on the first field assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The assignments are independent, so their order does not matter. An @Inject field of the
    // target with no matching provider here is left null.
    instance.logsHolder = logsHolderProvider.get();
    instance.preferences = preferencesProvider.get();
    instance.apiService = apiServiceProvider.get();
    instance.sessionManager = sessionManagerProvider.get();
    instance.searchManager = searchManagerProvider.get();
    instance.analytics = analyticsProvider.get();
    instance.reportManager = reportManagerProvider.get();
    instance.dbStorage = dbStorageProvider.get();
    instance.schemeManager = schemeManagerProvider.get();
  }

  /**
   * All nine parameters have distinct types, so passing them in the wrong order fails to compile
   * rather than misrouting a dependency.
   */
  public static MembersInjector<UpdateTaskManagerBaseImpl> create(
      Provider<LogsHolder> logsHolderProvider,
      Provider<Preferences> preferencesProvider,
      Provider<ApiService> apiServiceProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<SearchManager> searchManagerProvider,
      Provider<Analytics> analyticsProvider,
      Provider<ReportManager> reportManagerProvider,
      Provider<DBStorage> dbStorageProvider,
      Provider<SchemeManager> schemeManagerProvider) {  
    return new UpdateTaskManagerBaseImpl_MembersInjector(
        logsHolderProvider,
        preferencesProvider,
        apiServiceProvider,
        sessionManagerProvider,
        searchManagerProvider,
        analyticsProvider,
        reportManagerProvider,
        dbStorageProvider,
        schemeManagerProvider);
  }
}
