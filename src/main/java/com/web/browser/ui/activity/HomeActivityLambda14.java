package com.web.browser.ui.activity;

import android.view.View;

import com.web.browser.ui.adapters.ItemSelectedListener;
import com.web.browser.ui.models.SearchItem;

final class HomeActivityLambda14 implements ItemSelectedListener {
    private final HomeActivity activity;

    private HomeActivityLambda14(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    public static ItemSelectedListener create(HomeActivity homeActivity) {
        return new HomeActivityLambda14(homeActivity);
    }

    @Override
    public final void onItemSelected(View view, Object obj) {
        // The view argument is dropped, and the item must be a SearchItem or the cast throws
        // ClassCastException.
        this.activity.onSearchItemSelected((SearchItem) obj);
    }
}
