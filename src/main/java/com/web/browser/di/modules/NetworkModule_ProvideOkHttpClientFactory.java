/*
 * Supplies OkHttpClient instances by calling provideOkHttpClient on the stored NetworkModule
 * instance for every get().
 */
package com.web.browser.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
    private final NetworkModule module;

    private NetworkModule_ProvideOkHttpClientFactory(NetworkModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public OkHttpClient get() {
        // This is an instance call, unlike the static calls in the other factories, so a non-null
        // module is required here.
        OkHttpClient provided = module.provideOkHttpClient();
        return Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<OkHttpClient> create(NetworkModule module) {
        return new NetworkModule_ProvideOkHttpClientFactory(module);
    }
}
