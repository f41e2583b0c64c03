package com.web.browser.ui.activity;

import rx.functions.Action1;

final class HomeActivityClipboardLambda1 implements Action1 {
    private final HomeActivity.ClipboardHelper helper;

    private HomeActivityClipboardLambda1(HomeActivity.ClipboardHelper clipboardHelper) {
        this.helper = clipboardHelper;
    }

    public static Action1 create(HomeActivity.ClipboardHelper clipboardHelper) {
        return new HomeActivityClipboardLambda1(clipboardHelper);
    }

    @Override
    public final void call(Object obj) {
        // Each emitted value must be a String, because a non-String throws ClassCastException
        // before any copy happens.
        this.helper.copyText((String) obj);
    }
}
