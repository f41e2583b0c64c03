/*
 * Creates a SessionManager on each get() from a DBStorage and a Preferences taken from their
 * providers, handing both to the static DataModule.provideSessionManager. Nothing is cached here,
 * so sharing one SessionManager needs a scoping provider around this factory.
 */
package com.web.browser.di.modules;

import com.web.browser.db.DBStorage;
import com.web.browser.managers.Preferences;
import com.web.browser.managers.SessionManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideSessionManagerFactory implements Factory<SessionManager> {
    private final DataModule module;
    private final Provider<DBStorage> dbStorageProvider;
    private final Provider<Preferences> preferencesProvider;

    private DataModule_ProvideSessionManagerFactory(
            DataModule module,
            Provider<DBStorage> dbStorageProvider,
            Provider<Preferences> preferencesProvider) {
        assert module != null;
        this.module = module;
        // Checked only with assertions enabled; otherwise a null provider fails at the first
        // get().
        assert dbStorageProvider != null;
        this.dbStorageProvider = dbStorageProvider;
        assert preferencesProvider != null;
        this.preferencesProvider = preferencesProvider;
    }

    @Override
    public SessionManager get() {
        // The DBStorage provider is asked before the Preferences provider, and both are asked
        // again on each call.
        SessionManager provided = DataModule.provideSessionManager(dbStorageProvider.get(), preferencesProvider.get());
        return Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<SessionManager> create(
            DataModule module,
            Provider<DBStorage> dbStorageProvider,
            Provider<Preferences> preferencesProvider) {
        return new DataModule_ProvideSessionManagerFactory(module, dbStorageProvider, preferencesProvider);
    }
}
