package com.web.browser.ui.activity;

import android.view.View;

final class HomeActivityLambda8 implements View.OnClickListener {
    private final HomeActivity activity;

    private HomeActivityLambda8(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    public static View.OnClickListener create(HomeActivity homeActivity) {
        return new HomeActivityLambda8(homeActivity);
    }

    @Override
    public final void onClick(View view) {
        // The clicked view is ignored, so any click on an attached view gets the same overlay
        // handling.
        this.activity.onOverlayClick();
    }
}
