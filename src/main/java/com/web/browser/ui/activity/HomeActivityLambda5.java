package com.web.browser.ui.activity;

import com.web.browser.ui.adapters.ItemSelectLongListener;

final class HomeActivityLambda5 implements ItemSelectLongListener {
    private final HomeActivity activity;

    private HomeActivityLambda5(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    public static ItemSelectLongListener create(HomeActivity homeActivity) {
        return new HomeActivityLambda5(homeActivity);
    }

    @Override
    public final void onItemLongSelected(Object obj) {
        // The long-selected item is discarded; the activity learns only that a long selection
        // happened.
        this.activity.onDomainItemLongSelected();
    }
}
