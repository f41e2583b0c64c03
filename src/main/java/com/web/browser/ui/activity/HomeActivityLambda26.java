package com.web.browser.ui.activity;

import com.web.browser.ui.models.TabDataItem;
import com.web.browser.ui.widgets.Tab;

import rx.functions.Action2;

final class HomeActivityLambda26 implements Action2 {
    private final HomeActivity activity;

    private HomeActivityLambda26(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    public static Action2 create(HomeActivity homeActivity) {
        return new HomeActivityLambda26(homeActivity);
    }

    @Override
    public final void call(Object obj, Object obj2) {
        // The arguments must be a TabDataItem and a Tab, otherwise the casts throw
        // ClassCastException.
        this.activity.restoreTab((TabDataItem) obj, (Tab) obj2);
    }
}
