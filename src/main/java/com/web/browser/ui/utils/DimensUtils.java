/*
 * Computes pixel sizes from app resources, including the width of one content column: a third of
 * the screen in landscape or half in portrait, minus two micro and two normal margins.
 */
package com.web.browser.ui.utils;

import android.content.res.Configuration;

import com.web.browser.App;
import com.web.browser.utils.DeviceUtils;

import iron.web.jalepano.browser.R;

public class DimensUtils {
    public static int getDimenPixelOffset(int resId) {
        return App.getInstance().getResources().getDimensionPixelOffset(resId);
    }

    public static int getContentWidth() {

        if (App.getInstance().getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {

            // For example, a 1920 px landscape width with micro at 4 px and normal at 16 px gives
            // 640 - 8 - 32 = 600.
            return DeviceUtils.getScreenWidth() / 3
                    - getDimenPixelOffset(R.dimen.default_micro) * 2
                    - getDimenPixelOffset(R.dimen.default_normal) * 2;
        }

        return DeviceUtils.getScreenWidth() / 2
                - getDimenPixelOffset(R.dimen.default_micro) * 2
                - getDimenPixelOffset(R.dimen.default_normal) * 2;
    }
}
