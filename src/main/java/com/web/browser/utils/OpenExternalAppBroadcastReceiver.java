/*
 * Logs which app the user chose from a system chooser. On API 22 and up it reads the chosen
 * component from the intent and logs its package as a user action, or logs an error when none is
 * present; older versions only log a warning. Both log lines carry the intent's "action" string
 * extra.
 */
package com.web.browser.utils;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.web.browser.managers.LogException;
import com.web.browser.managers.Logger;

/**
 * Broadcast receiver to monitor external app opening
 */
public class OpenExternalAppBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The system only fills EXTRA_CHOSEN_COMPONENT from API 22 (LOLLIPOP_MR1).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            ComponentName componentName = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
            if (componentName == null){
                Logger.error(new LogException("Open intent with external app. component == null; intentAction=" + intent.getStringExtra("action")));
            } else {
                String appPackage = componentName.getPackageName();
                Logger.info("Open intent with external app. appPackage=" + appPackage + "; intentAction=" + intent.getStringExtra("action"), "USER_ACTION");
            }
        } else {
            Logger.warn("OpenExternalAppBroadcastReceiver called from android api version lower than 22");
        }
    }
}
