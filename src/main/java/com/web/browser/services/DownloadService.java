/*
 * Runs file downloads requested by intents. Each start command reads a link, a name, a folder and
 * an optional cookie from the extras and creates the folder. It then downloads with OkHttp on an
 * io thread and handles the result on the main thread. Progress, completion and failure are each
 * announced as a local broadcast carrying a DownloadData and as a notification tied to a random
 * download id. downloadFile raises FailedDownloadException for any failure, so the subscriber can
 * report the name and folder; stopSelf(startId) ends every path that starts work.
 */
package com.web.browser.services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.web.browser.App;
import com.web.browser.managers.Logger;
import com.web.browser.network.ApiService;
import com.web.browser.network.ProgressResponseBody;
import com.web.browser.network.models.DownloadData;
import com.web.browser.ui.utils.NotificationUtils;
import com.web.browser.utils.DeviceUtils;
import com.web.browser.utils.FileUtils;
import com.web.browser.utils.RandomUtils;
import com.web.browser.utils.SimpleSubscriber;

import iron.web.jalepano.browser.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Action2;
import rx.schedulers.Schedulers;

public class DownloadService extends Service {

    @Inject
    ApiService apiService;
    /**
     * Set in onCreate and used by every notification call, including the progress updates made on
     * the OkHttp thread.
     */
    NotificationManager notificationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        App.getInstance().appComponent.inject(this);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }


    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts the service because of START_STICKY;
        // that case, and a start without extras, does nothing.
        if (intent != null) {
            Bundle bundle = intent.getExtras();

            if (bundle != null) {
                String link = bundle.getString("download_link");
                String fileName = bundle.getString("download_file_name");
                String filePath = bundle.getString("download_file_path");
                String downloadCookie = bundle.getString("download_header");
                boolean folderExists = false;

                File file = new File(filePath);

                // mkdirs returns false when it cannot create the folder, which sends the request
                // to the storage error branch.
                if (!FileUtils.isExistingDirectory(file)) {
                    folderExists = file.mkdirs();
                } else {
                    folderExists = true;
                }

                if (folderExists) {
                    // The random id goes into every DownloadData for this download and is used to
                    // cancel its notification on unexpected errors.
                    int downloadId = RandomUtils.generateId();
                    DownloadData data = new DownloadData(downloadId, fileName, filePath);
                    // A first progress broadcast at 0 percent lets listeners show the download
                    // before any bytes arrive.
                    Intent ui = new Intent("download_progress_action");
                    ui.putExtra("download_data", data);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(ui);
                    NotificationUtils.showDownloadingNotification(notificationManager, data);

                    // The download runs on an io thread, while onNext and onError run on the main
                    // thread, where the broadcasts and stopSelf are issued.
                    Observable<DownloadData> request = Observable.just(downloadId)
                            /*download*/
                            .subscribeOn(Schedulers.io())
                            .map(id -> downloadFile(id, link, fileName, filePath, downloadCookie))
                            /*post observe*/
                            .filter(input -> input != null)
                            .observeOn(AndroidSchedulers.mainThread());

                    request.subscribe(new SimpleSubscriber<DownloadData>() {

                        @Override
                        public void onNext(DownloadData downloadData) {
                            Intent ui = new Intent("download_completed_action");
                            ui.putExtra("download_data", downloadData);
                            LocalBroadcastManager.getInstance(DownloadService.this).sendBroadcast(ui);
                            NotificationUtils.postFileNotification(notificationManager, downloadData.downloadId,
                                    getString(R.string.download_complete), downloadData.fileName,
                                    Uri.fromFile(new File(downloadData.path, downloadData.fileName)));
                            // Passing startId stops the service only if no later start command has
                            // arrived, so other downloads still in progress keep it running.
                            stopSelf(startId);

                        }
                        @Override
                        public void onError(Throwable e) {
                            Logger.warn(e,
                                    "Error download operation :(", "DOWNLOAD");
                            // Only FailedDownloadException carries the name and folder needed for
                            // the failure broadcast; other errors just remove the notification.
                            if (e instanceof FailedDownloadException) {
                                reportError(((FailedDownloadException)e).data);
                            } else {
                                notificationManager.cancel(downloadId);
                            }
                            stopSelf(startId);
                        }
                    });

                } else {
                    Logger.warn("External storage doesn't available", "DOWNLOAD");
                    reportError(new DownloadData(fileName));
                    stopSelf(startId);
                }
            }
        }


        return START_STICKY;
    }

    /**
     * Performs the blocking request and streams the body into filePath, returning a DownloadData
     * at 100 percent. It never returns null. Every failure inside the try, including the HTTP
     * error thrown below, is caught and rethrown as a FailedDownloadException at 0 percent, with
     * the header file name once it has been parsed.
     */
    final DownloadData downloadFile(int downloadId, String link, String fileName, String filePath, String header) {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(link);
        // With no cookie in the extras, the WebView cookie store is asked for the link's cookies,
        // so sessions from browsing carry over.
        if (TextUtils.isEmpty(header)) {
            header = CookieManager.getInstance().getCookie(link);
        }
        if (!TextUtils.isEmpty(header)) {
            requestBuilder.header("Cookie", header);
        }
        Request request = requestBuilder.build();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Response originalResponse = chain.proceed(chain.request());
                    String headerFileName = parseFileName(originalResponse);
                    // Uses the same header-derived name that downloadFile later writes to, so
                    // progress messages name the file as it is saved.
                    final String finalName = !TextUtils.isEmpty(headerFileName) ?
                             headerFileName : fileName;
                    return originalResponse.newBuilder().body(
                            new ProgressResponseBody(originalResponse.body(),
                                    new Action2<Long, Long>() {

                                        private int lastPercent = 0;

                                        @Override
                                        public final void call(Long readBytes, Long totalBytes) {
                                            int previousPercent = lastPercent;
                                            // When the total is not positive, as with an unknown
                                            // length, no progress is sent.
                                            if (totalBytes > 0) {
                                                // For example, 512 of 2048 bytes gives 25; the
                                                // clamping keeps the value within 0 to 100.
                                                lastPercent = (int) (100 * readBytes / totalBytes);
                                                if (lastPercent<0) {
                                                    lastPercent = 0;
                                                } else if (lastPercent >100) {
                                                    lastPercent = 100;
                                                }
                                                // An update is sent only when the whole percent
                                                // changes, so a body read in many small chunks sends
                                                // each percent value at most once.
                                                if (lastPercent != previousPercent) {
                                                    DownloadData data = new DownloadData(downloadId, finalName, filePath, lastPercent);
                                                    Intent ui = new Intent("download_progress_action");
                                                    ui.putExtra("download_data", data);
                                                    LocalBroadcastManager.getInstance(DownloadService.this).sendBroadcast(ui);
                                                    NotificationUtils.showProgressNotification(notificationManager, data);
                                                    if (lastPercent % 10 == 0) {
                                                        Logger.debug("Download file:" + finalName + " " + lastPercent + "per is downloaded", "DOWNLOAD");
                                                    }
                                                }
                                            }
                                        }

                                    })

                    ).build();
                }).build();
        String resFileName = null;
        try {

            Response response = client.newCall(request).execute();

            if (response != null) {

                resFileName = parseFileName(response);

                if (TextUtils.isEmpty(resFileName)) {
                    resFileName = fileName;
                }

                // The response is closed before throwing to release its connection. The outer
                // catch then rethrows with the same id, name and folder.
                if (!response.isSuccessful()) {
                    String responseError = response.message() != null ? response.message() : "";
                    Logger.warn("Bad download request, HTTP error code: "
                            + response.code() + " details:" + responseError, "DOWNLOAD");
                    response.close();
                    throw Exceptions.propagate(new FailedDownloadException(new DownloadData(downloadId, resFileName, filePath, 0)));
                }

                // Try-with-resources closes both the body and the file sink even when writing
                // fails; the file at filePath plus the resolved name is overwritten if it exists.
                try (ResponseBody body = response.body();
                     BufferedSink sink = Okio.buffer(Okio.sink(new File(filePath, resFileName)))) {
                    sink.writeAll(body.source());
                }
            } else {
                throw Exceptions.propagate(new FailedDownloadException(new DownloadData(downloadId, fileName, filePath, 0)));
            }

            File file = new File(filePath, resFileName);
            DeviceUtils.addToDownloads(file);
            DeviceUtils.scanMediaFile(file);
            Logger.debug("File is downloaded to:" + file.getAbsolutePath(), "DOWNLOAD");
            return new DownloadData(downloadId, resFileName, filePath, 100);
        } catch (Exception e) {
            throw Exceptions.propagate(new FailedDownloadException(new DownloadData(downloadId, resFileName, filePath, 0)));
        }
    }

    @Nullable
    static String parseFileName(Response response) {
        String result = null;

        if (response.headers() != null) {
            String contentDisposition = response.headers().get("Content-Disposition");

            if (!TextUtils.isEmpty(contentDisposition)) {
                if (contentDisposition.contains("filename=")) {
                    result = contentDisposition.substring(contentDisposition.indexOf("filename=") + "filename=".length()).replace("\"", "");
                    if (result.contains(";")) {
                        result = result.substring(0, result.indexOf(";"));
                    }
                    try {
                        result = URLDecoder.decode(result, "UTF-8");
                    } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                        // On failure, such as a bare "%" in the name, the name stays as sent.
                        Logger.warn("Error decode downloaded file name");
                    }
                    // keep only the last path segment so the header cannot point outside the download folder
                    result = new File(result).getName();
                }
            }
        }

        return result;
    }

    /**
     * Announces a failure with the given data as a local broadcast and a failed-download
     * notification; both failure paths call it on the main thread.
     */
    private void reportError(DownloadData data) {
        Intent errorUi = new Intent("download_error_action");
        errorUi.putExtra("download_data", data);
        LocalBroadcastManager.getInstance(this).sendBroadcast(errorUi);
        NotificationUtils.showFailedNotification(notificationManager, data);
    }


    /**
     * Carries the DownloadData of a failed attempt through the Rx chain to onError. It is a
     * RuntimeException so it can leave the map lambda, and Exceptions.propagate rethrows it
     * unchanged.
     */
    private static class FailedDownloadException extends RuntimeException {

        DownloadData data;

        FailedDownloadException(DownloadData data) {
            super("Error download file:" + data.fileName);
            this.data = data;
        }
    }

}
