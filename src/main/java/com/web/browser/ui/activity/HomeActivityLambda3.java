package com.web.browser.ui.activity;

import android.view.View;

import com.web.browser.ui.adapters.ItemSelectedListener;
import com.web.browser.ui.models.ComplexDomainDataItem;

final class HomeActivityLambda3 implements ItemSelectedListener {
    private final HomeActivity activity;

    private HomeActivityLambda3(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    public static ItemSelectedListener create(HomeActivity homeActivity) {
        return new HomeActivityLambda3(homeActivity);
    }

    @Override
    public final void onItemSelected(View view, Object obj) {
        // Passes both the view and the item, and the item must be a ComplexDomainDataItem or the
        // cast throws.
        this.activity.onDomainItemSelected(view, (ComplexDomainDataItem) obj);
    }
}
