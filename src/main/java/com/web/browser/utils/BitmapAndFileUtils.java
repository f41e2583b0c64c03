/*
 * Writes a bitmap to a file as JPEG or PNG. Any failure is logged under the LIFECYCLE tag instead
 * of thrown, and the stream is closed in a finally block through closeQuietly.
 */
package com.web.browser.utils;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.web.browser.managers.LogException;
import com.web.browser.managers.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapAndFileUtils {

    public static void saveAsJpeg(@NonNull Bitmap bitmap, @NonNull File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Uses JPEG quality 60. After a failed write the partially written file stays on disk,
            // because nothing deletes it.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
        } catch (Exception e) {
            Logger.error(new LogException("Error of compressing bitmap to jpg", e), "LIFECYCLE");
        } finally {
            closeQuietly(out);
        }
    }

    public static void saveAsPng(@NonNull Bitmap bitmap, @NonNull File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so Android ignores the quality value here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 60, out);
        } catch (Exception e) {
            Logger.error(new LogException("Error of compressing bitmap to png", e), "LIFECYCLE");
        } finally {
            closeQuietly(out);
        }
    }

    private static void closeQuietly(Closeable c) {
        // out stays null when the FileOutputStream constructor throws, so in that case there is
        // nothing to close.
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                Logger.error(new LogException("Error of closing resource", e), "LIFECYCLE");
            }
        }
    }

}
