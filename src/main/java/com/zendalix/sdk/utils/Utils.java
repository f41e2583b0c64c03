package com.zendalix.sdk.utils;

import android.app.ActivityManager;

public class Utils {

    /**
     * The importance of the app's process, e.g. 100 in the foreground.
     */
    public static int getAppStatus() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance;
    }
}
