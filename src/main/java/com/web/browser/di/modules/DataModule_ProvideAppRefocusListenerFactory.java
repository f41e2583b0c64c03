/*
 * Supplies AppRefocusManager instances by resolving an Application, Analytics and Preferences, in
 * that order, and passing them to DataModule.provideAppRefocusListener. Because that method
 * registers the new manager with the Application, each get() on this factory adds another
 * lifecycle listener; the factory keeps no instance, so sharing one manager depends on how the
 * caller wraps it.
 */
package com.web.browser.di.modules;

import android.app.Application;

import com.web.browser.managers.Analytics;
import com.web.browser.managers.AppRefocusManager;
import com.web.browser.managers.Preferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideAppRefocusListenerFactory implements Factory<AppRefocusManager> {
    private final DataModule module;
    private final Provider<Application> applicationProvider;
    private final Provider<Analytics> analyticsProvider;
    private final Provider<Preferences> preferencesProvider;

    private DataModule_ProvideAppRefocusListenerFactory(
            DataModule module,
            Provider<Application> applicationProvider,
            Provider<Analytics> analyticsProvider,
            Provider<Preferences> preferencesProvider) {
        // With assertions disabled these checks are skipped, and a null provider surfaces only as
        // a NullPointerException inside get().
        assert module != null;
        this.module = module;
        assert applicationProvider != null;
        this.applicationProvider = applicationProvider;
        assert analyticsProvider != null;
        this.analyticsProvider = analyticsProvider;
        assert preferencesProvider != null;
        this.preferencesProvider = preferencesProvider;
    }

    @Override
    public AppRefocusManager get() {
        AppRefocusManager provided =
                DataModule.provideAppRefocusListener(
                        applicationProvider.get(), analyticsProvider.get(), preferencesProvider.get());
        // provideAppRefocusListener always returns the manager it built, so this check cannot fail
        // for it.
        return Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<AppRefocusManager> create(
            DataModule module,
            Provider<Application> applicationProvider,
            Provider<Analytics> analyticsProvider,
            Provider<Preferences> preferencesProvider) {
        return new DataModule_ProvideAppRefocusListenerFactory(
                module, applicationProvider, analyticsProvider, preferencesProvider);
    }
}
