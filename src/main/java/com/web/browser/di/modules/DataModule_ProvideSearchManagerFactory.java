/*
 * Assembles a SearchManager on each get() by asking both providers and passing the Preferences and
 * then the SessionManager to the static DataModule.provideSearchManager. The providers are queried
 * in that order on every call, so any work they do is repeated per get() unless they cache it.
 */
package com.web.browser.di.modules;

import com.web.browser.managers.Preferences;
import com.web.browser.managers.SearchManager;
import com.web.browser.managers.SessionManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideSearchManagerFactory implements Factory<SearchManager> {
    private final DataModule module;
    private final Provider<Preferences> preferencesProvider;
    private final Provider<SessionManager> sessionManagerProvider;

    private DataModule_ProvideSearchManagerFactory(
            DataModule module,
            Provider<Preferences> preferencesProvider,
            Provider<SessionManager> sessionManagerProvider) {
        // These asserts guard the constructor only when assertions are on; otherwise a null
        // provider surfaces as NullPointerException at the first get().
        assert module != null;
        this.module = module;
        assert preferencesProvider != null;
        this.preferencesProvider = preferencesProvider;
        assert sessionManagerProvider != null;
        this.sessionManagerProvider = sessionManagerProvider;
    }

    @Override
    public SearchManager get() {
        SearchManager provided = DataModule.provideSearchManager(
                preferencesProvider.get(),
                sessionManagerProvider.get());
        // Rejects a null SearchManager instead of passing it on.
        return Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<SearchManager> create(
            DataModule module,
            Provider<Preferences> preferencesProvider,
            Provider<SessionManager> sessionManagerProvider) {
        return new DataModule_ProvideSearchManagerFactory(module, preferencesProvider, sessionManagerProvider);
    }
}
