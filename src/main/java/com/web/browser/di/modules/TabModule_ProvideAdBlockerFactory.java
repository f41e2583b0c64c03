/*
 * Produces an AdBlocker on each get() by taking Preferences, DBStorage and Analytics from their
 * providers and passing them to the static TabModule.provideAdBlocker. Nothing is cached here, so
 * each call may yield a new AdBlocker and repeats every provider lookup unless those providers are
 * scoped. A null AdBlocker is rejected with NullPointerException.
 */
package com.web.browser.di.modules;

import com.web.browser.db.DBStorage;
import com.web.browser.managers.AdBlocker;
import com.web.browser.managers.Analytics;
import com.web.browser.managers.Preferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TabModule_ProvideAdBlockerFactory implements Factory<AdBlocker> {
    private final TabModule module;
    private final Provider<Preferences> preferencesProvider;
    private final Provider<DBStorage> dbStorageProvider;
    private final Provider<Analytics> analyticsProvider;

    private TabModule_ProvideAdBlockerFactory(
            TabModule module,
            Provider<Preferences> preferencesProvider,
            Provider<DBStorage> dbStorageProvider,
            Provider<Analytics> analyticsProvider) {
        // These checks run only with assertions enabled; otherwise a null provider is stored and
        // fails at the first get().
        assert module != null;
        this.module = module;
        assert preferencesProvider != null;
        this.preferencesProvider = preferencesProvider;
        assert dbStorageProvider != null;
        this.dbStorageProvider = dbStorageProvider;
        assert analyticsProvider != null;
        this.analyticsProvider = analyticsProvider;
    }

    @Override
    public AdBlocker get() {
        // Dependencies are requested in the order preferences, storage, analytics, and again on
        // every call.
        AdBlocker provided = TabModule.provideAdBlocker(
                preferencesProvider.get(),
                dbStorageProvider.get(),
                analyticsProvider.get());
        return Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<AdBlocker> create(
            TabModule module,
            Provider<Preferences> preferencesProvider,
            Provider<DBStorage> dbStorageProvider,
            Provider<Analytics> analyticsProvider) {
        // Argument order matches the constructor's positional parameters.
        return new TabModule_ProvideAdBlockerFactory(
                module, preferencesProvider, dbStorageProvider, analyticsProvider);
    }
}
