/*
 * Supplies the LogsHolder by resolving a SessionManager and Preferences and calling
 * DataModule.provideLogManager on each get(), which decides the report flag from those two and
 * wraps it in a LogsManager. Nothing is cached in the factory.
 */
package com.web.browser.di.modules;

import com.web.browser.managers.LogsHolder;
import com.web.browser.managers.Preferences;
import com.web.browser.managers.SessionManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideLogManagerFactory implements Factory<LogsHolder> {
    private final DataModule module;
    private final Provider<SessionManager> sessionManagerProvider;
    private final Provider<Preferences> preferencesProvider;

    private DataModule_ProvideLogManagerFactory(
            DataModule module,
            Provider<SessionManager> sessionManagerProvider,
            Provider<Preferences> preferencesProvider) {
        assert module != null;
        this.module = module;
        assert sessionManagerProvider != null;
        this.sessionManagerProvider = sessionManagerProvider;
        assert preferencesProvider != null;
        this.preferencesProvider = preferencesProvider;
    }

    @Override
    public LogsHolder get() {
        // Both arguments are resolved before the call, so a SessionManager is obtained even when
        // an empty last update result means its remote config is never consulted.
        LogsHolder provided =
                DataModule.provideLogManager(sessionManagerProvider.get(), preferencesProvider.get());
        // provideLogManager returns a newly constructed LogsManager, so this check never triggers
        // for it.
        return Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<LogsHolder> create(
            DataModule module,
            Provider<SessionManager> sessionManagerProvider,
            Provider<Preferences> preferencesProvider) {
        return new DataModule_ProvideLogManagerFactory(
                module, sessionManagerProvider, preferencesProvider);
    }
}
