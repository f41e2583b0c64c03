package com.web.browser.utils;

import rx.Subscriber;

/**
 * A subscriber that ignores every event unless a subclass overrides it.
 */
public class SimpleSubscriber<T> extends Subscriber<T> {
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(T t) {
    }
}
