// Stand-in for Crashlytics (com.crashlytics.android): keeps the exceptions logged to it.
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Crashlytics {
    public static final List<Throwable> loggedExceptions = new CopyOnWriteArrayList<>();

    public static void logException(Throwable throwable) {
        if (throwable != null) {
            loggedExceptions.add(throwable);
        }
    }

    public static class Builder {
        /**
         * Ignores the core, unlike Crashlytics, which builds the kit with it.
         */
        public Builder core(CrashlyticsCore core) {
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics();
        }
    }
}
