/*
 * Adapts a HomeActivity into an RxJava Action0 whose every call reloads that activity's current
 * tab.
 */
package com.web.browser.ui.activity;

import rx.functions.Action0;

final class ReloadCurrentTabAction implements Action0 {
    private final HomeActivity activity;

    private ReloadCurrentTabAction(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    /**
     * The only way to obtain an instance, since the constructor is private.
     */
    public static Action0 create(HomeActivity homeActivity) {
        return new ReloadCurrentTabAction(homeActivity);
    }

    @Override
    public final void call() {
        this.activity.reloadCurrentTab();
    }
}
