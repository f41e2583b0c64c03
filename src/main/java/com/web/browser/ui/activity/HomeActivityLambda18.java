package com.web.browser.ui.activity;

import com.web.browser.ui.models.TabDataItem;
import com.web.browser.ui.widgets.Tab;

import rx.functions.Action0;
import rx.functions.Action2;

final class HomeActivityLambda18 implements Action2 {
    private final Action0 callback;
    private final HomeActivity activity;

    private HomeActivityLambda18(HomeActivity homeActivity, Action0 action0) {
        this.activity = homeActivity;
        this.callback = action0;
    }

    public static Action2 create(HomeActivity homeActivity, Action0 action0) {
        return new HomeActivityLambda18(homeActivity, action0);
    }

    @Override
    public final void call(Object obj, Object obj2) {
        // The captured callback goes first, followed by the item and tab, which must be a
        // TabDataItem and a Tab.
        this.activity.reloadTab(this.callback, (TabDataItem) obj, (Tab) obj2);
    }
}
