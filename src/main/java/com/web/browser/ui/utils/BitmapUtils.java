/*
 * Static helpers for bitmaps: one renders a view into a new bitmap, and one checks whether every
 * pixel matches the top-left pixel.
 */
package com.web.browser.ui.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class BitmapUtils {

    public static Bitmap captureView(View view, Bitmap.Config config) {
        // createBitmap throws when the width or height is 0, so the view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), config);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static boolean isSingleColor(Bitmap bitmap) {
        // Reading (0,0) first means an empty bitmap can't reach the loop. The scan returns at the
        // first differing pixel.
        int first = bitmap.getPixel(0, 0);
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) != first) {
                    return false;
                }
            }
        }
        return true;
    }
}
