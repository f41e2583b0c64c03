package com.web.browser.ui.activity;

import android.view.View;

final class HomeActivityLambda6 implements View.OnClickListener {
    private final HomeActivity activity;

    private HomeActivityLambda6(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    public static View.OnClickListener create(HomeActivity homeActivity) {
        return new HomeActivityLambda6(homeActivity);
    }

    @Override
    public final void onClick(View view) {
        // Forwards the clicked view, and the listener keeps no state other than the activity.
        this.activity.onToolbarButtonClick(view);
    }
}
