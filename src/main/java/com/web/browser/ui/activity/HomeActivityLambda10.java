package com.web.browser.ui.activity;

import rx.functions.Action1;

final class HomeActivityLambda10 implements Action1 {
    private final int[] values;
    private final String url;
    private final HomeActivity activity;

    private HomeActivityLambda10(HomeActivity homeActivity, String str, int[] iArr) {
        this.activity = homeActivity;
        this.url = str;
        this.values = iArr;
    }

    public static Action1 create(HomeActivity homeActivity, String str, int[] iArr) {
        return new HomeActivityLambda10(homeActivity, str, iArr);
    }

    @Override
    public final void call(Object obj) {
        // Only the Boolean result comes from the emission; the url and array were captured at
        // creation, and the array is not copied.
        this.activity.onFileDownloadPermissionResult(this.url, this.values, (Boolean) obj);
    }
}
