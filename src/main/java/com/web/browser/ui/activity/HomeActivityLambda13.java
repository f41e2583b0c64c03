package com.web.browser.ui.activity;

import android.view.View;

/**
 * Forwards focus changes of any view it is attached to, passing that view and its new focus state.
 */
final class HomeActivityLambda13 implements View.OnFocusChangeListener {
    private final HomeActivity activity;

    private HomeActivityLambda13(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    public static View.OnFocusChangeListener create(HomeActivity homeActivity) {
        return new HomeActivityLambda13(homeActivity);
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        this.activity.onSearchFocusChanged(view, z);
    }
}
