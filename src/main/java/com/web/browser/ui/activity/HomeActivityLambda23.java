package com.web.browser.ui.activity;

import android.support.design.widget.Snackbar;
import android.view.View;

/**
 * Holds only the snackbar and not the activity; the clicked view is ignored.
 */
final class HomeActivityLambda23 implements View.OnClickListener {
    private final Snackbar snackbar;

    private HomeActivityLambda23(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    public static View.OnClickListener create(Snackbar snackbar) {
        return new HomeActivityLambda23(snackbar);
    }

    @Override
    public final void onClick(View view) {
        HomeActivity.dismissSnackbar(this.snackbar);
    }
}
