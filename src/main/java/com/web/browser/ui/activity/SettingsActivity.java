/*
 * Shows the settings fragment under an action bar that has the up arrow enabled and a title taken
 * from a string resource.
 */
package com.web.browser.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.web.browser.ui.fragments.SettingsFragment;

import iron.web.jalepano.browser.R;

public class SettingsActivity extends BaseSingleFragmentActivity {
    @Override
    protected final Fragment createFragment() {
        return SettingsFragment.newInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.settings);
        // Set on every open, so the caller gets OK however the screen is left.
        setResult(RESULT_OK);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled here, and it acts like the back button. Every other item
        // goes to the superclass.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }
}
