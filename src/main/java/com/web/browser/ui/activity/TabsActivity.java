/*
 * Hosts the tabs fragment and passes the launching intent's extras to TabsFragment.newInstance.
 */
package com.web.browser.ui.activity;

import android.support.v4.app.Fragment;

import com.web.browser.ui.fragments.TabsFragment;

public class TabsActivity extends BaseSingleFragmentActivity {
    @Override
    protected final Fragment createFragment() {
        return TabsFragment.newInstance(getIntent().getExtras());
    }
}
