/*
 * Returns a ReportManager from the static DataModule.provideReportManager on every get(), with no
 * caching of its own. A null from that method ends in NullPointerException with the message below.
 */
package com.web.browser.di.modules;

import com.web.browser.managers.ReportManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DataModule_ProvideReportManagerFactory implements Factory<ReportManager> {
    private final DataModule module;

    private DataModule_ProvideReportManagerFactory(DataModule module) {
        // Enforced only when assertions are enabled.
        assert module != null;
        this.module = module;
    }

    @Override
    public ReportManager get() {
        ReportManager provided = DataModule.provideReportManager();
        return Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ReportManager> create(DataModule module) {
        return new DataModule_ProvideReportManagerFactory(module);
    }
}
