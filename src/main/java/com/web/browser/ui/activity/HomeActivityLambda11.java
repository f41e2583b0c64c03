package com.web.browser.ui.activity;

import rx.functions.Action2;

final class HomeActivityLambda11 implements Action2 {
    private final long downloadId;
    private final HomeActivity activity;

    private HomeActivityLambda11(HomeActivity homeActivity, long j) {
        this.activity = homeActivity;
        this.downloadId = j;
    }

    public static Action2 create(HomeActivity homeActivity, long j) {
        return new HomeActivityLambda11(homeActivity, j);
    }

    @Override
    public final void call(Object obj, Object obj2) {
        // Both callback arguments are ignored; only the download id captured at creation reaches
        // the activity.
        this.activity.onDownloadStateAction(this.downloadId);
    }
}
