/*
 * Builds and posts download notifications on one low-importance channel: for a download in
 * progress, for a progress update, for a failure that opens HomeActivity, and for a finished file
 * that opens either the file or the downloads screen. Every builder comes from newBuilder, so on
 * API 26 and later the channel exists before anything is posted. The download-state methods post
 * under downloadData.downloadId, so each one replaces the previous notification for the same
 * download. Those methods take a NotificationManager from the caller, while showFileNotification
 * and cancelNotification fetch the system one.
 */
package com.web.browser.ui.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.web.browser.App;
import com.web.browser.network.models.DownloadData;
import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.utils.DeviceUtils;
import com.web.browser.utils.IntentUtils;

import iron.web.jalepano.browser.R;

public class NotificationUtils {
    /**
     * Channel id shared by every notification built here; the channel's visible name comes from
     * R.string.notifications.
     */
    private static final String CHANNEL_ID = "downloads";

    /**
     * From API 26 a notification is only shown through a channel, which is created on first use.
     */
    private static NotificationCompat.Builder newBuilder() {
        // Android keeps one channel per id, so calling this on every build updates the existing
        // channel rather than adding another.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) App.getInstance().getSystemService(Activity.NOTIFICATION_SERVICE))
                    .createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                            App.getInstance().getString(R.string.notifications), NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(App.getInstance(), CHANNEL_ID);
    }

    /**
     * Cancelling an id that has no posted notification does nothing.
     */
    public static void cancelNotification(int notificationId) {

        final NotificationManager notificationManager =
                (NotificationManager) App.getInstance()
                        .getSystemService(Activity.NOTIFICATION_SERVICE);

        notificationManager.cancel(notificationId);
    }

    public static void showDownloadingNotification(NotificationManager notificationManager,
                                                   DownloadData downloadData) {

        // The format string receives the file name here, while showProgressNotification fills the
        // same format with a percentage.
        final Notification notification = newBuilder()
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(downloadData.fileName)
                .setContentText(String.format(App.getInstance()
                        .getString(R.string.downloading_format), downloadData.fileName))
                .setAutoCancel(true)
                .build();

        notificationManager.notify(downloadData.downloadId, notification);
    }

    public static void showProgressNotification(NotificationManager notificationManager,
                                                DownloadData downloadData) {

        // Max is 100, so progress is read as a percent, and a negative value switches to an
        // indeterminate bar with "..." as the text; for example 42 gives a bar at 42 and the text
        // "42%", while -1 gives an indeterminate bar and "...".
        final Notification notification = newBuilder()
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(downloadData.fileName)
                .setProgress(100, downloadData.progress, downloadData.progress < 0)
                .setContentText(String.format(App.getInstance()
                        .getString(R.string.downloading_format),
                        downloadData.progress < 0 ? "..." : String.valueOf(downloadData.progress) + "%"))
                .setAutoCancel(true)
                .build();

        notificationManager.notify(downloadData.downloadId, notification);
    }

    public static void showFailedNotification(NotificationManager notificationManager,
                                              DownloadData downloadData) {

        final Intent intent = new Intent(App.getInstance(), HomeActivity.class);

        // Request code 0 with the same HomeActivity intent means every failure notification shares
        // one PendingIntent.
        final PendingIntent pendingIntent = PendingIntent.getActivity(
                App.getInstance(), 0, intent, PendingIntent.FLAG_IMMUTABLE);

        final Notification notification = newBuilder()
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(downloadData.fileName)
                .setContentText(String.format(App.getInstance()
                        .getString(R.string.file_is_not_downloaded_format), downloadData.fileName))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build();

        // Reusing downloadId replaces any downloading or progress notification for this download
        // with the failure.
        notificationManager.notify(downloadData.downloadId, notification);
    }

    /**
     * Entry point for callers without a NotificationManager; it fetches the system service and
     * delegates.
     */
    public static void showFileNotification(int notificationId, String contentText,
                                            String fullFileName, Uri fileUri) {

        final NotificationManager notificationManager =
                (NotificationManager) App.getInstance()
                        .getSystemService(Activity.NOTIFICATION_SERVICE);

        postFileNotification(notificationManager, notificationId, contentText,
                fullFileName, fileUri);
    }

    public static void postFileNotification(NotificationManager downloadNotificationManager,
                                            int notificationId, String contentText,
                                            String fullFileName, Uri fileUri) {
        // A tap opens the file only when DeviceUtils.canOpenUri returns true; otherwise it launches
        // the default intent.
        final Intent intent = DeviceUtils.canOpenUri(fullFileName, fileUri)
                ? IntentUtils.createOpenFileIntent(fullFileName, fileUri)
                : IntentUtils.createDownloadsIntent();

        // Using notificationId as the request code keeps each file notification's PendingIntent
        // distinct, so one file's tap target does not replace another's.
        final PendingIntent pendingIntent = PendingIntent.getActivity(
                App.getInstance(), notificationId, intent, PendingIntent.FLAG_IMMUTABLE);

        // Posting under notificationId replaces any earlier notification with that id, and
        // setProgress(0, 0, false) clears any progress bar it had.
        downloadNotificationManager.notify(notificationId,
                newBuilder()
                        .setContentTitle(contentText)
                        .setAutoCancel(true)
                        .setProgress(0, 0, false)
                        .setSmallIcon(android.R.drawable.stat_sys_download_done)
                        .setContentIntent(pendingIntent)
                        .setContentText(fullFileName)
                        .build());
    }
}
