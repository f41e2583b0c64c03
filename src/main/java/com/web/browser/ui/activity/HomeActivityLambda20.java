package com.web.browser.ui.activity;

import com.web.browser.ui.models.TabDataItem;
import com.web.browser.ui.widgets.Tab;

import rx.functions.Action1;
import rx.functions.Action2;

final class HomeActivityLambda20 implements Action2 {
    private final Action1 callback;
    private final HomeActivity activity;
    private final boolean force;

    /**
     * The constructor takes the flag before the callback, and call forwards both in that order
     * ahead of the item and tab.
     */
    private HomeActivityLambda20(HomeActivity homeActivity, boolean z, Action1 action1) {
        this.activity = homeActivity;
        this.force = z;
        this.callback = action1;
    }

    public static Action2 create(HomeActivity homeActivity, boolean z, Action1 action1) {
        return new HomeActivityLambda20(homeActivity, z, action1);
    }

    @Override
    public final void call(Object obj, Object obj2) {
        this.activity.reloadTabWithCallback(this.force, this.callback, (TabDataItem) obj, (Tab) obj2);
    }
}
