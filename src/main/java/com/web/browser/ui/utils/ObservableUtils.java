/*
 * Starts saving an image as a background Rx job. An IMAGE content type is handed to the download
 * service as a URL. Any other content is treated as base64 data: it is written to the downloads
 * folder and announced by a notification and a local download_completed_action broadcast. The
 * download_start_action broadcast goes out as soon as startDownload is called, before anything
 * subscribes.
 */
package com.web.browser.ui.utils;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.web.browser.App;
import com.web.browser.managers.DownloadFileManager;
import com.web.browser.managers.FileConverterManager;
import com.web.browser.network.models.DownloadData;
import com.web.browser.ui.widgets.ContentType;
import com.web.browser.utils.FileUtils;
import com.web.browser.utils.RandomUtils;

import iron.web.jalepano.browser.R;

import java.io.File;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ObservableUtils {
    public static Observable startDownload(String url, ContentType contentType) {

        LocalBroadcastManager
                .getInstance(App.getInstance()).sendBroadcast(new Intent("download_start_action"));

        // The lambdas run only when the returned Observable is subscribed, then on an io thread;
        // the subscriber argument is not used.
        Observable downloadObservable = (contentType == ContentType.IMAGE)
                ? Observable.create(subscriber -> downloadFile(url))
                : Observable.create(subscriber -> saveBase64Image(url));

        return downloadObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static void downloadFile(String url) {
        DownloadFileManager.startDownloadService(url, FileUtils.buildDefaultImageName(url),
                FileUtils.getDownloadsDirectory().getAbsolutePath());
    }

    private static void saveBase64Image(String data) {
        File file = FileConverterManager.convertBase64ToFile(data, FileUtils.getDownloadsDirectory().getAbsolutePath());
        // One random id serves both as the notification id and as the DownloadData id in the
        // broadcast, which ties the two together.
        int notificationId = RandomUtils.generateId();
        NotificationUtils.showFileNotification(notificationId,
                App.getInstance().getString(R.string.download_complete), file.getName(), Uri.fromFile(file));
        Intent intent = new Intent("download_completed_action");
        intent.putExtra("download_data",
                new DownloadData(notificationId, file.getName(), file.getParentFile().getAbsolutePath()));
        // Marks the broadcast as coming from a base64 save rather than from the download service.
        intent.putExtra("download_is_base64_image", true);
        LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(intent);
    }
}
