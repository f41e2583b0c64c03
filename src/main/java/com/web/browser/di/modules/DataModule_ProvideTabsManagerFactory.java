/*
 * Builds a TabsManager on each get() from four dependencies, DBStorage, SessionManager,
 * HistoryManager and Preferences, each taken fresh from its provider and passed to the static
 * DataModule.provideTabsManager. The factory keeps no instance, so sharing one TabsManager, or one
 * of its inputs, depends on the providers handed to create. A null result is rejected with
 * NullPointerException.
 */
package com.web.browser.di.modules;

import com.web.browser.db.DBStorage;
import com.web.browser.managers.HistoryManager;
import com.web.browser.managers.Preferences;
import com.web.browser.managers.SessionManager;
import com.web.browser.managers.TabsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideTabsManagerFactory implements Factory<TabsManager> {
    private final DataModule module;
    private final Provider<DBStorage> dbStorageProvider;
    private final Provider<SessionManager> sessionManagerProvider;
    private final Provider<HistoryManager> historyManagerProvider;
    private final Provider<Preferences> preferencesProvider;

    private DataModule_ProvideTabsManagerFactory(
            DataModule module,
            Provider<DBStorage> dbStorageProvider,
            Provider<SessionManager> sessionManagerProvider,
            Provider<HistoryManager> historyManagerProvider,
            Provider<Preferences> preferencesProvider) {
        // All five checks run only with assertions enabled; otherwise a null provider is stored
        // and fails at the first get().
        assert module != null;
        this.module = module;
        assert dbStorageProvider != null;
        this.dbStorageProvider = dbStorageProvider;
        assert sessionManagerProvider != null;
        this.sessionManagerProvider = sessionManagerProvider;
        assert historyManagerProvider != null;
        this.historyManagerProvider = historyManagerProvider;
        assert preferencesProvider != null;
        this.preferencesProvider = preferencesProvider;
    }

    @Override
    public TabsManager get() {
        // The providers are called in parameter order: storage, session manager, history manager,
        // then preferences. A provider that throws stops the ones after it from being called.
        TabsManager provided = DataModule.provideTabsManager(
                dbStorageProvider.get(),
                sessionManagerProvider.get(),
                historyManagerProvider.get(),
                preferencesProvider.get());
        return Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<TabsManager> create(
            DataModule module,
            Provider<DBStorage> dbStorageProvider,
            Provider<SessionManager> sessionManagerProvider,
            Provider<HistoryManager> historyManagerProvider,
            Provider<Preferences> preferencesProvider) {
        // The arguments must stay in this order, because the constructor takes them by position
        // and three of its parameters are providers.
        return new DataModule_ProvideTabsManagerFactory(
                module, dbStorageProvider, sessionManagerProvider, historyManagerProvider, preferencesProvider);
    }
}
