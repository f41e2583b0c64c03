/*
 * Supplies HistoryManager instances by taking a DBStorage and then a WebPermissionManager from its
 * providers and handing both to DataModule.provideHistoryManager on every get(). No instance is
 * cached here; whether history managers share storage or permission state depends entirely on the
 * providers given to create().
 */
package com.web.browser.di.modules;

import com.web.browser.db.DBStorage;
import com.web.browser.managers.HistoryManager;
import com.web.browser.managers.WebPermissionManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideHistoryManagerFactory implements Factory<HistoryManager> {
    private final DataModule module;
    private final Provider<DBStorage> dbStorageProvider;
    private final Provider<WebPermissionManager> webPermissionManagerProvider;

    private DataModule_ProvideHistoryManagerFactory(
            DataModule module,
            Provider<DBStorage> dbStorageProvider,
            Provider<WebPermissionManager> webPermissionManagerProvider) {
        assert module != null;
        this.module = module;
        assert dbStorageProvider != null;
        this.dbStorageProvider = dbStorageProvider;
        assert webPermissionManagerProvider != null;
        this.webPermissionManagerProvider = webPermissionManagerProvider;
    }

    @Override
    public HistoryManager get() {
        // TabModule.provideSiteSettingsManager carries no @Singleton, so unless its provider
        // caches, each call here receives a fresh WebPermissionManager.
        HistoryManager provided =
                DataModule.provideHistoryManager(dbStorageProvider.get(), webPermissionManagerProvider.get());
        return Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<HistoryManager> create(
            DataModule module,
            Provider<DBStorage> dbStorageProvider,
            Provider<WebPermissionManager> webPermissionManagerProvider) {
        return new DataModule_ProvideHistoryManagerFactory(
                module, dbStorageProvider, webPermissionManagerProvider);
    }
}
