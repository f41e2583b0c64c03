/*
 * Adapts ApiModule.provideApiService to a Factory: each get() pulls an ApiRestInterface from the
 * stored provider and returns a new ApiServiceImpl, caching nothing itself.
 */
package com.web.browser.di.modules;

import com.web.browser.network.ApiRestInterface;
import com.web.browser.network.ApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiModule_ProvideApiServiceFactory implements Factory<ApiService> {
    private final ApiModule module;
    private final Provider<ApiRestInterface> apiRestInterfaceProvider;

    private ApiModule_ProvideApiServiceFactory(ApiModule module, Provider<ApiRestInterface> apiRestInterfaceProvider) {
        // These asserts run only with assertions enabled; otherwise a null provider is stored and
        // fails with NullPointerException at the first get().
        assert module != null;
        this.module = module;
        assert apiRestInterfaceProvider != null;
        this.apiRestInterfaceProvider = apiRestInterfaceProvider;
    }

    @Override
    public ApiService get() {
        ApiService provided = ApiModule.provideApiService(apiRestInterfaceProvider.get());
        // A null result throws NullPointerException with this message rather than being returned.
        return Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ApiService> create(
            ApiModule module, Provider<ApiRestInterface> apiRestInterfaceProvider) {
        return new ApiModule_ProvideApiServiceFactory(module, apiRestInterfaceProvider);
    }
}
