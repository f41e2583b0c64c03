/*
 * Produces an Analytics object on each get() from the static DataModule.provideAnalytics, with no
 * caching in this class.
 */
package com.web.browser.di.modules;

import com.web.browser.managers.Analytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DataModule_ProvideAnalyticsFactory implements Factory<Analytics> {
    private final DataModule module;

    private DataModule_ProvideAnalyticsFactory(DataModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public Analytics get() {
        Analytics provided = DataModule.provideAnalytics();
        // A null result is turned into a NullPointerException that carries this message.
        return Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Analytics> create(DataModule module) {
        return new DataModule_ProvideAnalyticsFactory(module);
    }
}
