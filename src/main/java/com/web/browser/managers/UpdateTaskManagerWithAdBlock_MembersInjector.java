/*
 * Fills the injectable fields of an UpdateTaskManagerWithAdBlock from ten Dagger providers. create
 * is the only way to build an injector, since the constructor is private, and it just keeps the
 * providers. Each injectMembers call pulls one value from every provider and writes it into the
 * matching field of the given instance. Whether those values are shared between instances depends
 * on how each provider is bound.
 */
package com.web.browser.managers;

import com.web.browser.db.DBStorage;
import com.web.browser.network.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UpdateTaskManagerWithAdBlock_MembersInjector
        implements MembersInjector<UpdateTaskManagerWithAdBlock> {
  private final Provider<LogsHolder> logsHolderProvider;
  private final Provider<Preferences> preferencesProvider;
  private final Provider<ApiService> apiServiceProvider;
  private final Provider<SessionManager> sessionManagerProvider;
  private final Provider<SearchManager> searchManagerProvider;
  private final Provider<Analytics> analyticsProvider;
  private final Provider<ReportManager> reportManagerProvider;
  private final Provider<DBStorage> dbStorageProvider;
  private final Provider<SchemeManager> schemeManagerProvider;
  private final Provider<AdBlocker> adBlockerProvider;

  private UpdateTaskManagerWithAdBlock_MembersInjector(
      Provider<LogsHolder> logsHolderProvider,
      Provider<Preferences> preferencesProvider,
      Provider<ApiService> apiServiceProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<SearchManager> searchManagerProvider,
      Provider<Analytics> analyticsProvider,
      Provider<ReportManager> reportManagerProvider,
      Provider<DBStorage> dbStorageProvider,
      Provider<SchemeManager> schemeManagerProvider,
      Provider<AdBlocker> adBlockerProvider) {
    // These asserts run only when JVM assertions are enabled; otherwise a null provider is stored
    // and fails later, in injectMembers, with a NullPointerException.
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
    assert adBlockerProvider != null;
    this.adBlockerProvider = adBlockerProvider;
  }

  /**
   * Every parameter has a distinct type, so swapping two arguments fails to compile instead of
   * wiring the wrong provider.
   */
  public static MembersInjector<UpdateTaskManagerWithAdBlock> create(
      Provider<LogsHolder> logsHolderProvider,
      Provider<Preferences> preferencesProvider,
      Provider<ApiService> apiServiceProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<SearchManager> searchManagerProvider,
      Provider<Analytics> analyticsProvider,
      Provider<ReportManager> reportManagerProvider,
      Provider<DBStorage> dbStorageProvider,
      Provider<SchemeManager> schemeManagerProvider,
      Provider<AdBlocker> adBlockerProvider) {
    return new UpdateTaskManagerWithAdBlock_MembersInjector(
        logsHolderProvider,
        preferencesProvider,
        apiServiceProvider,
        sessionManagerProvider,
        searchManagerProvider,
        analyticsProvider,
        reportManagerProvider,
        dbStorageProvider,
        schemeManagerProvider,
        adBlockerProvider);
  }

  @Override
  public final void injectMembers(UpdateTaskManagerWithAdBlock instance) {
    // Rejects null up front rather than failing partway through the assignments below.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called afresh on every injection, in field order; if one provider throws, the
    // earlier fields stay set and the later ones are left untouched.
    instance.logsHolder = logsHolderProvider.get();
    instance.preferences = preferencesProvider.get();
    instance.apiService = apiServiceProvider.get();
    instance.sessionManager = sessionManagerProvider.get();
    instance.searchManager = searchManagerProvider.get();
    instance.analytics = analyticsProvider.get();
    instance.reportManager = reportManagerProvider.get();
    instance.dbStorage = dbStorageProvider.get();
    instance.schemeManager = schemeManagerProvider.get();
    // This overwrites the adBlocker passed to the UpdateTaskManagerWithAdBlock constructor.
    instance.adBlocker = adBlockerProvider.get();
  }
}
