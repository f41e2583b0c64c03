package com.web.browser.ui.activity;

/**
 * Runnable that hides the fake content, holding a strong reference to the activity.
 */
final class HomeActivityLambda1 implements Runnable {
    private final HomeActivity activity;

    private HomeActivityLambda1(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    public static Runnable create(HomeActivity homeActivity) {
        return new HomeActivityLambda1(homeActivity);
    }

    @Override
    public final void run() {
        this.activity.showFakeContent(false);
    }
}
