package com.web.browser.ui.adapters;

import android.view.View;
import android.widget.AdapterView;

/**
 * OnItemSelectedListener that does nothing, so callers override only what they need.
 */
public class SimpleOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
