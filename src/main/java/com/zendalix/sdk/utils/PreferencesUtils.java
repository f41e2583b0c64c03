/*
 * Gives every SDK class the same private preferences file, so keys one writes the others read.
 */
package com.zendalix.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("com.zendalix.sdk", Context.MODE_PRIVATE);
    }
}
