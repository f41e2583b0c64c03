/*
 * Creates a SuggestionManager on each get() by taking an ApiService and a SearchManager from their
 * providers and handing them to the static DataModule.provideSuggestionManager. Unless the
 * SearchManager provider is scoped, each call also builds a new SearchManager, which in turn asks
 * for Preferences and a SessionManager.
 */
package com.web.browser.di.modules;

import com.web.browser.managers.SearchManager;
import com.web.browser.managers.SuggestionManager;
import com.web.browser.network.ApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideSuggestionManagerFactory implements Factory<SuggestionManager> {
    private final DataModule module;
    private final Provider<ApiService> apiServiceProvider;
    private final Provider<SearchManager> searchManagerProvider;

    private DataModule_ProvideSuggestionManagerFactory(
            DataModule module,
            Provider<ApiService> apiServiceProvider,
            Provider<SearchManager> searchManagerProvider) {
        assert module != null;
        this.module = module;
        // Only enforced when assertions are on; otherwise a null provider fails when get() first
        // calls it.
        assert apiServiceProvider != null;
        this.apiServiceProvider = apiServiceProvider;
        assert searchManagerProvider != null;
        this.searchManagerProvider = searchManagerProvider;
    }

    @Override
    public SuggestionManager get() {
        // The ApiService is requested first and the SearchManager second, in the order of the
        // parameters.
        SuggestionManager provided = DataModule.provideSuggestionManager(
                apiServiceProvider.get(),
                searchManagerProvider.get());
        // A null manager becomes a NullPointerException here.
        return Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<SuggestionManager> create(
            DataModule module,
            Provider<ApiService> apiServiceProvider,
            Provider<SearchManager> searchManagerProvider) {
        return new DataModule_ProvideSuggestionManagerFactory(module, apiServiceProvider, searchManagerProvider);
    }
}
