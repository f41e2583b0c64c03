package com.web.browser.ui.activity;

import rx.functions.Action1;

final class HomeActivityLambda25 implements Action1 {
    private final HomeActivity activity;

    private HomeActivityLambda25(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    public static Action1 create(HomeActivity homeActivity) {
        return new HomeActivityLambda25(homeActivity);
    }

    @Override
    public final void call(Object obj) {
        // The emitted value is ignored, so every emission triggers the same restored handling.
        this.activity.onTabsRestored();
    }
}
