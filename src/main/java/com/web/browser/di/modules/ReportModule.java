/*
 * Provides the report screen as a ReportWithAdBlockFragment, building a new one on each call.
 */
package com.web.browser.di.modules;

import com.web.browser.ui.fragments.BaseReportFragment;
import com.web.browser.ui.fragments.ReportWithAdBlockFragment;

public class ReportModule {

    public BaseReportFragment provideReportFragment() {
        return new ReportWithAdBlockFragment();
    }
}
