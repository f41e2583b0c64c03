/*
 * Base open helper that fixes the database file name and schema version 6 for its subclasses, and
 * turns blocking database work into Observables that run on the io scheduler.
 */
package com.web.browser.db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.web.browser.managers.LogException;
import com.web.browser.managers.Logger;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public abstract class BaseSQLiteHelper extends SQLiteOpenHelper {

    public BaseSQLiteHelper(Context context) {
        super(context, "WEB_BROWSER.db", null, 6);
    }

    /**
     * Emits the operation's result once and completes. An exception is only logged, so
     * subscribers get no value and no error.
     */
    protected static <T> Observable<T> observeOperation(final Callable<T>
                                                                operation) {
        // Observable.create makes the result cold: the callable runs once per subscription, so
        // subscribing twice repeats the query or write.
        Observable<T> observable = Observable.create((Subscriber<? super T> subscriber) -> {
            try {
                subscriber.onNext(operation.call());
                subscriber.onCompleted();
            } catch (Exception e) {
                Logger.error(new LogException("Error of operation with db", e), "DB");
            }
        });
        return observable.subscribeOn(Schedulers.io());
    }

}
