/*
 * Fetches remote files through ApiService on the io scheduler, writing them to disk or returning
 * them as bytes, and starts the background download service. A download to a file streams the
 * response body into the target through an Okio sink, and the subscriber gets the file only after
 * both are closed. The two download paths handle a missing body differently: downloadFile emits
 * null, while downloadFileBytes fails with an error.
 */
package com.web.browser.managers;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.web.browser.App;
import com.web.browser.network.ApiService;
import com.web.browser.services.DownloadService;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class DownloadFileManager {

    public static void startDownloadService(String link, String fileName, String filePath) {
        // The local broadcast goes out before the service starts, so in-app receivers learn that a
        // download began even before the service handles the intent.
        LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(new Intent("download_start_action"));
        Intent serviceIntent = new Intent(App.getInstance(), DownloadService.class);
        // The service reads the link, name and path back under these three extra keys.
        serviceIntent.putExtra("download_link", link);
        serviceIntent.putExtra("download_file_name", fileName);
        serviceIntent.putExtra("download_file_path", filePath);
        App.getInstance().startService(serviceIntent);
    }

    public static Observable<File> downloadFile(String url, File destinationFile, ApiService apiService) {
        return apiService.downloadFile(url)
                .subscribeOn(Schedulers.io())
                .flatMap(fileResponse -> {
                    // A null response or body is logged and turned into a single null item rather
                    // than an error, so subscribers must check for null.
                    if (fileResponse == null || fileResponse.body() == null) {
                        Logger.error(new LogException("We got empty response from server. Url: " + url), "DOWNLOAD");
                        return Observable.just((File) null);
                    } else {
                        // Saving waits until a subscriber arrives and runs on the io thread chosen
                        // above.
                        return Observable.create(subscriber -> saveResponseToFile(fileResponse, destinationFile, subscriber));
                    }
                });
    }

    public static Observable<byte[]> downloadFileBytes(String url, ApiService apiService) {
        return apiService.downloadFile(url)
                .subscribeOn(Schedulers.io())
                .flatMap(fileResponse -> responseToBytes(fileResponse));
    }

    static Observable<byte[]> responseToBytes(Response<ResponseBody> response) {
        if (response == null || response.body() == null) {
            // Unlike downloadFile, a missing body here becomes an onError with
            // NullPointerException, not a null item.
            return Observable.error(new NullPointerException("Error download file to bytes"));
        }
        try {
            // bytes() reads the whole body into memory, so the size is bounded only by available
            // heap.
            return Observable.just(response.body().bytes());
        } catch (IOException e) {
            return Observable.error(e);
        }
    }

    static void saveResponseToFile(Response<ResponseBody> response, File file, Subscriber<? super File> subscriber) {
        try {
            String contentDisposition = response.headers().get("Content-Disposition");
            // The log shows the server's filename from Content-Disposition, with the "attachment;
            // filename=" prefix removed, and falls back to the local file name.
            Logger.debug("Try to save file: " + (contentDisposition != null ? contentDisposition.replace("attachment; filename=", "") : file.getName()),
                    "DOWNLOAD");
            // keep copying the body into the file until nothing more is written; the file and the
            // body are closed even when copying fails
            try (BufferedSink sink = Okio.buffer(Okio.sink(file)); ResponseBody body = response.body()) {
                while (sink.writeAll(body.source()) > 0L) {}
            }
            // The file is emitted only after the try-with-resources has flushed and closed the
            // sink, so subscribers see complete content.
            subscriber.onNext(file);
            subscriber.onCompleted();
        } catch (IOException e) {
            // file.length() at this point reports how many bytes reached disk before the failure.
            Logger.error(new LogException("Problem with loading. How many bytes were loaded: " + file.length(), e),
                    "DOWNLOAD");
            subscriber.onError(e);
        }
    }
}
