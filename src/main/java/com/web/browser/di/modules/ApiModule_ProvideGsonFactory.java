/*
 * Supplies a Gson by calling the static ApiModule.provideGson on each get(). If that call returns
 * null, get() fails with NullPointerException.
 */
package com.web.browser.di.modules;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiModule_ProvideGsonFactory implements Factory<Gson> {
    private final ApiModule module;

    private ApiModule_ProvideGsonFactory(ApiModule module) {
        // This check runs only when assertions are enabled.
        assert module != null;
        this.module = module;
    }

    @Override
    public Gson get() {
        Gson provided = ApiModule.provideGson();
        return Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Gson> create(ApiModule module) {
        return new ApiModule_ProvideGsonFactory(module);
    }
}
