package com.web.browser.ui.activity;

import android.os.Message;

import com.web.browser.ui.widgets.BaseTab;

import rx.functions.Action1;
import rx.functions.Action2;

final class HomeActivityLambda9 implements Action1 {
    private final Action2 callback;
    private final int[] values;
    private final BaseTab tab;
    private final String url;
    private final HomeActivity activity;
    private final Message message;

    private HomeActivityLambda9(HomeActivity homeActivity, String str, int[] iArr, BaseTab baseTab, Action2 action2, Message message) {
        this.activity = homeActivity;
        this.url = str;
        // The array reference is stored without being copied, so changes the caller makes later
        // are seen when the result arrives.
        this.values = iArr;
        this.tab = baseTab;
        this.callback = action2;
        this.message = message;
    }

    public static Action1 create(HomeActivity homeActivity, String str, int[] iArr, BaseTab baseTab, Action2 action2, Message message) {
        return new HomeActivityLambda9(homeActivity, str, iArr, baseTab, action2, message);
    }

    @Override
    public final void call(Object obj) {
        // Only the Boolean comes from the emission; everything else was captured when the action
        // was created.
        this.activity.onDownloadPermissionResult(this.url, this.values, this.tab, this.callback, this.message, (Boolean) obj);
    }
}
