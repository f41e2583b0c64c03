package com.web.browser.ui.activity;

import android.view.View;

import com.web.browser.ui.adapters.ItemSelectedListener;
import com.web.browser.ui.models.ComplexDomainDataItem;

final class HomeActivityLambda4 implements ItemSelectedListener {
    private final HomeActivity activity;

    private HomeActivityLambda4(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    public static ItemSelectedListener create(HomeActivity homeActivity) {
        return new HomeActivityLambda4(homeActivity);
    }

    @Override
    public final void onItemSelected(View view, Object obj) {
        // The view is dropped and only the item is forwarded, and it must be a
        // ComplexDomainDataItem or the cast throws.
        this.activity.onDomainItemClicked((ComplexDomainDataItem) obj);
    }
}
