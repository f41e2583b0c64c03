package com.web.browser.ui.activity;

import rx.functions.Action1;

final class HomeActivityLambda32 implements Action1 {
    private final HomeActivity activity;

    private HomeActivityLambda32(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    public static Action1 create(HomeActivity homeActivity) {
        return new HomeActivityLambda32(homeActivity);
    }

    @Override
    public final void call(Object obj) {
        // The emitted value is ignored; only the arrival of an emission matters.
        this.activity.finishResumingThemeColor();
    }
}
