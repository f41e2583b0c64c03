/*
 * Supplies ApiRestInterface instances: each get() asks the provider for a Retrofit and lets
 * ApiModule.provideUpdateService create the interface proxy from it, with no caching in this
 * class.
 */
package com.web.browser.di.modules;

import com.web.browser.network.ApiRestInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideUpdateServiceFactory implements Factory<ApiRestInterface> {
    private final ApiModule module;
    private final Provider<Retrofit> retrofitProvider;

    private ApiModule_ProvideUpdateServiceFactory(
            ApiModule module, Provider<Retrofit> retrofitProvider) {
        assert module != null;
        this.module = module;
        assert retrofitProvider != null;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public ApiRestInterface get() {
        // Whether proxies share one Retrofit depends on the provider passed to create(); this
        // factory pulls one from it on every call.
        ApiRestInterface provided = ApiModule.provideUpdateService(retrofitProvider.get());
        return Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ApiRestInterface> create(
            ApiModule module, Provider<Retrofit> retrofitProvider) {
        return new ApiModule_ProvideUpdateServiceFactory(module, retrofitProvider);
    }
}
