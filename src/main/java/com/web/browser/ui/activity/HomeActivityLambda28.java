package com.web.browser.ui.activity;

import com.web.browser.ui.models.Session;

import rx.functions.Action0;

final class HomeActivityLambda28 implements Action0 {
    private final HomeActivity activity;
    /**
     * This is a boxed Boolean passed on unchanged, so it stays null if the creator supplied null.
     */
    private final Boolean confirmed;
    private final Session session;

    private HomeActivityLambda28(HomeActivity homeActivity, Boolean bool, Session session) {
        this.activity = homeActivity;
        this.confirmed = bool;
        this.session = session;
    }

    public static Action0 create(HomeActivity homeActivity, Boolean bool, Session session) {
        return new HomeActivityLambda28(homeActivity, bool, session);
    }

    @Override
    public final void call() {
        this.activity.removeHistorySession(this.confirmed, this.session);
    }
}
