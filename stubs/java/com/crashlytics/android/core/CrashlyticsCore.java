// Stand-in for CrashlyticsCore (com.crashlytics.android.core): built and handed to Crashlytics.
package com.crashlytics.android.core;

public class CrashlyticsCore {

    public static class Builder {
        public Builder a() {
            return this;
        }

        public CrashlyticsCore b() {
            return new CrashlyticsCore();
        }
    }
}
