package com.web.browser.ui.activity;

import android.view.View;

final class HomeActivityLambda16 implements View.OnClickListener {
    private final int index;
    private final HomeActivity activity;

    private HomeActivityLambda16(HomeActivity homeActivity, int i) {
        this.activity = homeActivity;
        this.index = i;
    }

    public static View.OnClickListener create(HomeActivity homeActivity, int i) {
        return new HomeActivityLambda16(homeActivity, i);
    }

    @Override
    public final void onClick(View view) {
        // The index is fixed at creation, so each tab needs its own listener instance.
        this.activity.onTabClick(this.index, view);
    }
}
