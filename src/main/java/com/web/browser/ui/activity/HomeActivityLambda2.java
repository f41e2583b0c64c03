package com.web.browser.ui.activity;

import com.web.browser.ui.widgets.CustomRecyclerView;

/**
 * Reports touches outside the list to the activity and carries no state besides the activity.
 */
final class HomeActivityLambda2 implements CustomRecyclerView.OutsideTouchListener {
    private final HomeActivity activity;

    private HomeActivityLambda2(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    public static CustomRecyclerView.OutsideTouchListener create(HomeActivity homeActivity) {
        return new HomeActivityLambda2(homeActivity);
    }

    @Override
    public final void onOutsideTouch() {
        this.activity.onListOutsideTouch();
    }
}
