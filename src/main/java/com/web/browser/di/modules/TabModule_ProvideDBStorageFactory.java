/*
 * Builds a DBStorage on each get() call. It asks the Application provider for the application,
 * hands it to the static TabModule.provideDBStorage and throws if that returns null. Instances
 * come only from create, because the constructor is private.
 */
package com.web.browser.di.modules;

import android.app.Application;

import com.web.browser.db.DBStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TabModule_ProvideDBStorageFactory implements Factory<DBStorage> {
    private final TabModule module;
    private final Provider<Application> applicationProvider;

    private TabModule_ProvideDBStorageFactory(
            TabModule module,
            Provider<Application> applicationProvider) {
        assert module != null;
        this.module = module;
        assert applicationProvider != null;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public DBStorage get() {
        // Nothing is cached here, so each get() runs the provider method again.
        DBStorage provided = TabModule.provideDBStorage(applicationProvider.get());
        return Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<DBStorage> create(
            TabModule module,
            Provider<Application> applicationProvider) {
        return new TabModule_ProvideDBStorageFactory(module, applicationProvider);
    }
}
