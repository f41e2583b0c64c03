package com.web.browser.ui.activity;

import android.view.View;

final class HomeActivityLambda7 implements View.OnClickListener {
    private final HomeActivity activity;

    private HomeActivityLambda7(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    public static View.OnClickListener create(HomeActivity homeActivity) {
        return new HomeActivityLambda7(homeActivity);
    }

    @Override
    public final void onClick(View view) {
        // Forwards the clicked view, and the listener keeps no state other than the activity.
        this.activity.onToolbarActionClick(view);
    }
}
