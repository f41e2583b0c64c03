/*
 * Supplies an UpdateTaskManager by resolving an AdBlocker from its provider and passing it to the
 * static TabModule.provideUpdateTaskManager, and rejects a null result. The AdBlocker is fetched
 * on each get(), so the scoping of that provider decides whether the same blocker is shared.
 */
package com.web.browser.di.modules;

import com.web.browser.managers.AdBlocker;
import com.web.browser.managers.UpdateTaskManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TabModule_ProvideUpdateTaskManagerFactory implements Factory<UpdateTaskManager> {
    private final TabModule module;
    private final Provider<AdBlocker> adBlockerProvider;

    private TabModule_ProvideUpdateTaskManagerFactory(
            TabModule module,
            Provider<AdBlocker> adBlockerProvider) {
        assert module != null;
        this.module = module;
        assert adBlockerProvider != null;
        this.adBlockerProvider = adBlockerProvider;
    }

    @Override
    public UpdateTaskManager get() {
        // The blocker is resolved first, so any failure in building it surfaces here before the
        // manager is made.
        UpdateTaskManager provided = TabModule.provideUpdateTaskManager(adBlockerProvider.get());
        return Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<UpdateTaskManager> create(
            TabModule module,
            Provider<AdBlocker> adBlockerProvider) {
        return new TabModule_ProvideUpdateTaskManagerFactory(module, adBlockerProvider);
    }
}
