package com.web.browser.ui.activity;

/**
 * Runnable that hides the fake content, holding a strong reference to the activity.
 */
final class HomeActivityLambda22 implements Runnable {
    private final HomeActivity activity;

    private HomeActivityLambda22(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    public static Runnable create(HomeActivity homeActivity) {
        return new HomeActivityLambda22(homeActivity);
    }

    @Override
    public final void run() {
        this.activity.showFakeContent(false);
    }
}
