/*
 * Supplies Retrofit instances by passing an OkHttpClient and a Gson from its two providers to
 * ApiModule.provideRetrofitUpdate on every get(). Nothing is cached here, so each get() decrypts
 * the config string again and builds a fresh Retrofit.
 */
package com.web.browser.di.modules;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class ApiModule_ProvideRetrofitUpdateFactory implements Factory<Retrofit> {
    private final ApiModule module;
    private final Provider<OkHttpClient> okHttpClientProvider;
    private final Provider<Gson> gsonProvider;

    private ApiModule_ProvideRetrofitUpdateFactory(
            ApiModule module,
            Provider<OkHttpClient> okHttpClientProvider,
            Provider<Gson> gsonProvider) {
        assert module != null;
        this.module = module;
        assert okHttpClientProvider != null;
        this.okHttpClientProvider = okHttpClientProvider;
        assert gsonProvider != null;
        this.gsonProvider = gsonProvider;
    }

    @Override
    public Retrofit get() {
        // The client is requested before the Gson; an exception from either provider, or from a
        // config URL without a host or with an unsupported scheme, propagates out of get().
        Retrofit provided =
                ApiModule.provideRetrofitUpdate(okHttpClientProvider.get(), gsonProvider.get());
        return Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Retrofit> create(
            ApiModule module,
            Provider<OkHttpClient> okHttpClientProvider,
            Provider<Gson> gsonProvider) {
        return new ApiModule_ProvideRetrofitUpdateFactory(
                module, okHttpClientProvider, gsonProvider);
    }
}
