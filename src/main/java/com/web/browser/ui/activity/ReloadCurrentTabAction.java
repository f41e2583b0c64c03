package com.web.browser.ui.activity;

import rx.functions.Action0;

final class HomeActivityLambda29 implements Action0 {
    private final HomeActivity activity;

    private HomeActivityLambda29(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    public static Action0 create(HomeActivity homeActivity) {
        return new HomeActivityLambda29(homeActivity);
    }

    @Override
    public final void call() {
        // Takes no input, so which tab gets reloaded is decided by the activity at call time.
        this.activity.reloadCurrentTab();
    }
}
