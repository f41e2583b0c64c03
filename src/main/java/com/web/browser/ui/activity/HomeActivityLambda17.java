package com.web.browser.ui.activity;

import android.view.View;

import com.web.browser.ui.models.Session;

import rx.functions.Action1;

final class HomeActivityLambda17 implements Action1 {
    private final boolean selected;
    private final int index;
    private final View view;
    private final boolean animated;
    private final boolean restored;
    private final HomeActivity activity;

    /**
     * The argument order is flag, index, flag, flag, view, and swapping two boolean arguments
     * compiles silently.
     */
    private HomeActivityLambda17(HomeActivity homeActivity, boolean z, int i, boolean z2, boolean z3, View view) {
        this.activity = homeActivity;
        this.selected = z;
        this.index = i;
        this.animated = z2;
        this.restored = z3;
        this.view = view;
    }

    public static Action1 create(HomeActivity homeActivity, boolean z, int i, boolean z2, boolean z3, View view) {
        return new HomeActivityLambda17(homeActivity, z, i, z2, z3, view);
    }

    @Override
    public final void call(Object obj) {
        // The loaded Session is the only runtime input; everything else was captured when the
        // action was created.
        this.activity.onTabSessionLoaded(this.selected, this.index, this.animated, this.restored, this.view, (Session) obj);
    }
}
