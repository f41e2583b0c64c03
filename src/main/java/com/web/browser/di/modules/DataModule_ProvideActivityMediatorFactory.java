/*
 * Produces an ActivityMediator on each get() by calling the static
 * DataModule.provideActivityMediator, and rejects a null result with NullPointerException. Nothing
 * is cached here, so whether instances are shared depends on that method or on a provider wrapping
 * this factory.
 */
package com.web.browser.di.modules;

import com.web.browser.managers.ActivityMediator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DataModule_ProvideActivityMediatorFactory implements Factory<ActivityMediator> {
    private final DataModule module;

    private DataModule_ProvideActivityMediatorFactory(DataModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public ActivityMediator get() {
        ActivityMediator provided = DataModule.provideActivityMediator();
        return Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ActivityMediator> create(DataModule module) {
        return new DataModule_ProvideActivityMediatorFactory(module);
    }
}
