/*
 * Builds a Preferences object on each get() by taking the Application from its provider and
 * passing it to the static DataModule.providePreferences. Nothing is cached here, so the provider
 * is asked again each time. A null result fails with NullPointerException.
 */
package com.web.browser.di.modules;

import android.app.Application;

import com.web.browser.managers.Preferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvidePreferencesFactory implements Factory<Preferences> {
    private final DataModule module;
    private final Provider<Application> applicationProvider;

    private DataModule_ProvidePreferencesFactory(
            DataModule module,
            Provider<Application> applicationProvider) {
        // Enforced only with assertions on; otherwise a null application provider goes unnoticed
        // until get() calls it.
        assert module != null;
        this.module = module;
        assert applicationProvider != null;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public Preferences get() {
        Preferences provided = DataModule.providePreferences(applicationProvider.get());
        return Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Preferences> create(
            DataModule module,
            Provider<Application> applicationProvider) {
        return new DataModule_ProvidePreferencesFactory(module, applicationProvider);
    }
}
