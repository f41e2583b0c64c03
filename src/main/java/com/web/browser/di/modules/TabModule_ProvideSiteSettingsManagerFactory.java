/*
 * Supplies WebPermissionManager instances by taking a DBStorage and then a DialogManager from its
 * providers and handing them to TabModule.provideSiteSettingsManager on each get(). The factory
 * holds no instance, so each call yields a new WebPermissionManager, the type
 * DataModule.provideHistoryManager takes as input.
 */
package com.web.browser.di.modules;

import com.web.browser.db.DBStorage;
import com.web.browser.managers.DialogManager;
import com.web.browser.managers.WebPermissionManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TabModule_ProvideSiteSettingsManagerFactory implements Factory<WebPermissionManager> {
    private final TabModule module;
    private final Provider<DBStorage> dbStorageProvider;
    private final Provider<DialogManager> dialogManagerProvider;

    private TabModule_ProvideSiteSettingsManagerFactory(
            TabModule module,
            Provider<DBStorage> dbStorageProvider,
            Provider<DialogManager> dialogManagerProvider) {
        // These asserts are checked only when assertions are enabled; otherwise a null provider
        // fails with NullPointerException at get().
        assert module != null;
        this.module = module;
        assert dbStorageProvider != null;
        this.dbStorageProvider = dbStorageProvider;
        assert dialogManagerProvider != null;
        this.dialogManagerProvider = dialogManagerProvider;
    }

    @Override
    public WebPermissionManager get() {
        WebPermissionManager provided =
                TabModule.provideSiteSettingsManager(dbStorageProvider.get(), dialogManagerProvider.get());
        // provideSiteSettingsManager returns a new object each time, so the null check cannot fail
        // for it.
        return Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<WebPermissionManager> create(
            TabModule module,
            Provider<DBStorage> dbStorageProvider,
            Provider<DialogManager> dialogManagerProvider) {
        return new TabModule_ProvideSiteSettingsManagerFactory(
                module, dbStorageProvider, dialogManagerProvider);
    }
}
