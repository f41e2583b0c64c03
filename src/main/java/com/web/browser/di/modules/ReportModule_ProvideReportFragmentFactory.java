/*
 * Asks the given ReportModule for a report fragment on each get(). With the ReportModule shown,
 * every call yields a new ReportWithAdBlockFragment typed as BaseReportFragment. A null result
 * fails with NullPointerException.
 */
package com.web.browser.di.modules;

import com.web.browser.ui.fragments.BaseReportFragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ReportModule_ProvideReportFragmentFactory implements Factory<BaseReportFragment> {
    private final ReportModule module;

    private ReportModule_ProvideReportFragmentFactory(ReportModule module) {
        // Checked only when assertions are enabled; otherwise a null module fails at the first
        // get().
        assert module != null;
        this.module = module;
    }

    @Override
    public BaseReportFragment get() {
        BaseReportFragment provided = module.provideReportFragment();
        return Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<BaseReportFragment> create(ReportModule module) {
        return new ReportModule_ProvideReportFragmentFactory(module);
    }
}
