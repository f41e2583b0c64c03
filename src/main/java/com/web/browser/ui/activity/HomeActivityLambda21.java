package com.web.browser.ui.activity;

import com.web.browser.ui.models.TabDataItem;

import rx.functions.Action0;
import rx.functions.Action1;

final class HomeActivityLambda21 implements Action1 {
    private final Action0 callback;

    private HomeActivityLambda21(Action0 action0) {
        this.callback = action0;
    }

    public static Action1 create(Action0 action0) {
        return new HomeActivityLambda21(action0);
    }

    @Override
    public final void call(Object obj) {
        // This is a static call, so the action holds no activity, only the callback it passes on.
        HomeActivity.onTabReloaded(this.callback, (TabDataItem) obj);
    }
}
