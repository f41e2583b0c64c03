/*
 * Hosts a report fragment that comes from injection. initComponents must inject reportFragment
 * through the report component before createFragment runs, because createFragment hands the
 * launching intent's extras to that fragment as its arguments.
 */
package com.web.browser.ui.activity;

import android.support.v4.app.Fragment;

import com.web.browser.App;
import com.web.browser.di.modules.ReportModule;
import com.web.browser.ui.fragments.BaseReportFragment;

import javax.inject.Inject;

public class ReportActivity extends BaseSingleFragmentActivity {
    @Inject
    protected BaseReportFragment reportFragment;

    @Override
    protected final Fragment createFragment() {
        this.reportFragment.setArguments(getIntent().getExtras());
        return this.reportFragment;
    }

    @Override
    protected final void initComponents() {
        App.getInstance().appComponent.createReportComponent(new ReportModule()).inject(this);
    }
}
