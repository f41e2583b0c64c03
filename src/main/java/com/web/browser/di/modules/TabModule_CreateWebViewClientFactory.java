/*
 * Supplies CustomWebViewClient instances by resolving an AdBlocker and then a DialogManager and
 * passing both to TabModule.createWebViewClient, which returns a new AdBlockWebViewClient on every
 * get().
 */
package com.web.browser.di.modules;

import com.web.browser.components.CustomWebViewClient;
import com.web.browser.managers.AdBlocker;
import com.web.browser.managers.DialogManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TabModule_CreateWebViewClientFactory implements Factory<CustomWebViewClient> {
    private final TabModule module;
    private final Provider<AdBlocker> adBlockerProvider;
    private final Provider<DialogManager> dialogManagerProvider;

    private TabModule_CreateWebViewClientFactory(
            TabModule module, Provider<AdBlocker> adBlockerProvider, Provider<DialogManager> dialogManagerProvider) {
        assert module != null;
        this.module = module;
        assert adBlockerProvider != null;
        this.adBlockerProvider = adBlockerProvider;
        assert dialogManagerProvider != null;
        this.dialogManagerProvider = dialogManagerProvider;
    }

    @Override
    public CustomWebViewClient get() {
        // Both providers are resolved before the cast inside createWebViewClient runs, so if the
        // DialogManager binding is not a DialogManagerWithAdBlock, ClassCastException is thrown
        // only after both dependencies have been built.
        CustomWebViewClient provided =
                TabModule.createWebViewClient(adBlockerProvider.get(), dialogManagerProvider.get());
        // createWebViewClient always constructs a new client, so this check never fails for it.
        return Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<CustomWebViewClient> create(
            TabModule module, Provider<AdBlocker> adBlockerProvider, Provider<DialogManager> dialogManagerProvider) {
        return new TabModule_CreateWebViewClientFactory(module, adBlockerProvider, dialogManagerProvider);
    }
}
