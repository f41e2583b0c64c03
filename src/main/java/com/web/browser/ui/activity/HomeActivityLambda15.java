package com.web.browser.ui.activity;

import com.web.browser.ui.models.Session;

import rx.functions.Action2;

final class HomeActivityLambda15 implements Action2 {
    private final HomeActivity activity;

    private HomeActivityLambda15(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    public static Action2 create(HomeActivity homeActivity) {
        return new HomeActivityLambda15(homeActivity);
    }

    @Override
    public final void call(Object obj, Object obj2) {
        // The first argument must be a Session and the second a Boolean; other types throw
        // ClassCastException.
        this.activity.onSessionSelected((Session) obj, (Boolean) obj2);
    }
}
