package com.web.browser.ui.activity;

import java.util.List;

import rx.functions.Action1;

final class HomeActivityLambda31 implements Action1 {
    private final HomeActivity activity;

    private HomeActivityLambda31(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    public static Action1 create(HomeActivity homeActivity) {
        return new HomeActivityLambda31(homeActivity);
    }

    @Override
    public final void call(Object obj) {
        // This is a raw List cast, so only the List type is checked here and not its elements.
        this.activity.finaliseThemeResume((List) obj);
    }
}
