/*
 * Keeps a local ad-block database in step with the remote config. onRemoteConfigUpdated and
 * forceUpdate decide whether and when to fetch, and scheduleUpdate builds one delayed RxJava
 * pipeline: it downloads to a temp file, retries the download, checks the file's SHA-256 against
 * the configured signature and renames the file into place. The result reaches the AdBlocker on
 * the main thread, and a local broadcast reports success or, on request, failure.
 * updateSubscription is the shared guard that lets only one pipeline run; it is set on subscribe
 * and cleared in both terminal callbacks. Repeated signature mismatches are counted in preferences
 * until the signature is blacklisted.
 */
package com.web.browser.managers;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.web.browser.App;
import com.web.browser.network.models.RemoteConfig;
import com.web.browser.utils.AnalyticsEventKey;
import com.web.browser.utils.AnalyticsEventValue;
import com.web.browser.utils.DeviceUtils;
import com.web.browser.utils.FileUtils;
import com.web.browser.utils.SimpleSubscriber;

import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Func1;
import rx.functions.Func2;

public class UpdateTaskManagerWithAdBlock extends UpdateTaskManagerBaseImpl {
    /**
     * When true, a missing database is fetched with no delay and the next successful load asks
     * AdBlocker to auto-enable; onNext resets it after one load.
     */
    public boolean activatedBeforeDataReady;
    public Subscription updateSubscription;
    /**
     * One-shot request for an error broadcast: onError sends the broadcast only if this is set,
     * then clears it.
     */
    public boolean notifyOnError = false;
    /**
     * Volatile because flatMap sets it on the thread the delay emits on, while the callbacks that
     * clear it run on the main thread.
     */
    public volatile boolean downloading = false;

    @Inject
    protected AdBlocker adBlocker;

    /**
     * A later injectMembers call replaces this blocker with the provider's instance.
     */
    public UpdateTaskManagerWithAdBlock(AdBlocker adBlocker) {
        this.adBlocker = adBlocker;
    }

    @Override
    protected final void onRemoteConfigUpdated(RemoteConfig config) {
        super.onRemoteConfigUpdated(config);
        final String signature = config.getString("adBlock/signature", "");
        int minVersion = config.getInteger("adBlock/minSupportedApp");
        int currentVersion = 305009;
        final String signatureFromBlackList = preferences.getBlackDataSignature();
        if (currentVersion > minVersion && !signature.equalsIgnoreCase(signatureFromBlackList)) {//versions update status
            final boolean isFilePresent = adBlocker.hasDatabase();
            if (!isFilePresent) {
                Logger.warn("Adblock database is missing, going to download", "AD_BLOCK");
                //database file is missing: download without delay if adblock was already activated, otherwise after 30 seconds
                scheduleUpdate(activatedBeforeDataReady
                        ? 0L
                        : 30000L);
            } else if (!signature.equalsIgnoreCase(adBlocker.getDataSignature()) ) {//signatures are mismatch
                if (!DeviceUtils.isWifiConnected() && preferences.isUpdateOnWifiOnly()) {
                    Logger.warn("We have update for Adblock but connection is NOT WIFI, signature:" + signature, "AD_BLOCK");
                    return;
                }
                Logger.debug("Load update for AdBlock data, signature is:" + signature, "AD_BLOCK");
                // 300000 ms is five minutes; if a run is already active, the guard in
                // scheduleUpdate ignores this call.
                scheduleUpdate(300000L);
            }
        }
    }

    /**
     * Cancels any active run first, because scheduleUpdate refuses to start while
     * updateSubscription is live. Zero delay also means a mismatch in this run does not raise the
     * error counter.
     */
    public final void forceUpdate(){
        Logger.debug("Update AdBlocker with force mode isActivatedBeforeDataReady: " +  String.valueOf(activatedBeforeDataReady), "AD_BLOCK");
        int minVersion = sessionManager.getRemoteConfig().getInteger("adBlock/minSupportedApp");
        int currentVersion = 305009;
        if (currentVersion > minVersion) { //versions update status
            if (updateSubscription != null) {
                if(!updateSubscription.isUnsubscribed()) {
                    updateSubscription.unsubscribe();
                }
                updateSubscription = null;
            }
            scheduleUpdate(0L);
        }
    }

    /**
     * The temp file is deleted now, before the delay. The signature is read once, so the checksum
     * test, the blacklist and the later load all use the same value even if the config changes in
     * the meantime.
     */
    private void scheduleUpdate(long delay) {
        if (updateSubscription != null && !updateSubscription.isUnsubscribed()) {
            Logger.info("Update AdBlockerData already run", "AD_BLOCK");
            return;
        }
        String updateUrl = sessionManager.getRemoteConfig().getString("adBlock/updateUrl", "");
        if (!TextUtils.isEmpty(updateUrl)) {
            File downloadDir = FileUtils.getAppFilesDirectory();
            final File tempFile = new File(downloadDir, "adblock_temp.db");
            FileUtils.deleteFileIfExists(tempFile);
            final String signature = sessionManager.getRemoteConfig().getString("adBlock/signature", "");

            // retryWhen resubscribes from Observable.just, so each retry waits the same delay and
            // downloads again; the checksum and rename steps come after retryWhen, so their errors
            // are not retried.
            Observable<File> observableDownload = Observable.just(updateUrl)
                .delay(delay, TimeUnit.MILLISECONDS)
                .flatMap(new Func1<String, Observable<File>>() {
                    @Override
                    public Observable<File> call(String url) {
                        downloading = true;
                        return DownloadFileManager.downloadFile(url, tempFile, apiService);
                    }
                })
                .map(file -> {
                    if (file == null) {
                        throw Exceptions.propagate(new AdBlockDownloadedFileBrokenException("[Adblock] file url or connection problem", "signature_is_empty"));
                    }
                    return file;
                })
                // retry handler: logs each failed download attempt and gives up after the third
                .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                        @Override
                        public Observable<?> call(Observable<? extends Throwable> errors) {
                            // Each error is zipped with attempts 1 to 3: errors 1 and 2 emit a
                            // value, which triggers a resubscription, and error 3 is rethrown, so
                            // the download runs at most three times.
                            return Observable.zip(errors, Observable.range(1, 3), new Func2<Throwable, Integer, Integer>() {
                                @Override
                                public Integer call(Throwable throwable, Integer attempt) {
                                    Logger.warn("Error update AdBlock data, attempt: " + attempt, "AD_BLOCK");
                                    if (attempt == 3) throw Exceptions.propagate(throwable);
                                    return attempt;
                                }
                            });
                        }
                    })
                .filter(f -> FileUtils.isRegularFile(f))
                .map(f -> FileUtils.computeSha256(f))
                .map(sha -> {
                    // An empty configured signature always counts as a mismatch. On a match, the
                    // blacklist and the error counter are cleared before the temp file is renamed
                    // over adblock.db.
                    if (!TextUtils.isEmpty(signature) && signature.equalsIgnoreCase(sha)) {
                        preferences.setBlackDataSignature(null);
                        preferences.setAdblockErrorCounter(0);
                        final File finalFile = new File(downloadDir, "adblock.db");
                        FileUtils.deleteFileIfExists(finalFile);
                        if (!tempFile.renameTo(finalFile)) {
                            throw Exceptions.propagate(new AdBlockDownloadedFileBrokenException("[Adblock] Error write temp file", "problems_with_file_rename"));
                        }
                        return finalFile;
                    } else {
                        int errorCount = preferences.getAdblockErrorCounter();
                        String errorMsg = sha;
                        errorMsg = TextUtils.isEmpty(errorMsg) ? "signature_is_empty" : errorMsg;
                        // Example with scheduled (non-zero delay) runs starting from 0: mismatches
                        // raise the counter to 1, 2, 3 and 4; the fifth mismatch sees 4 > 3,
                        // resets it and blacklists the signature, and onRemoteConfigUpdated then
                        // skips that signature. Forced runs never raise the counter but still
                        // blacklist once it exceeds 3.
                        if (errorCount > 3) {
                            preferences.setAdblockErrorCounter(0);
                            //if signatures probably unmatched then forced finish - saving database to black list signature
                            preferences.setBlackDataSignature(signature);
                            throw Exceptions.propagate(new AdBlockDownloadedFileBrokenException("[Adblock] Error signature is not equals and save signature like black", errorMsg));
                        } else if (delay != 0) {
                            preferences.setAdblockErrorCounter(++errorCount);
                        }
                        throw Exceptions.propagate(new AdBlockDownloadedFileBrokenException(String.format("[Adblock] Error signature is not equals: %s, thread: %s", sha, Thread.currentThread().getName()), errorMsg));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());

            updateSubscription = observableDownload.subscribe(new SimpleSubscriber<File>() {

                @Override
                public void onNext(File file) {
                    // Clearing updateSubscription in both terminal callbacks lets the guard at the
                    // start of scheduleUpdate start a new run.
                    downloading = false;
                    updateSubscription = null;
                    if (file != null) {
                        // The file is recorded with the signature it was checked against.
                        Logger.debug("Receive new AdBlock Data from file " + file.getAbsolutePath() + ", auto enable status:" +
                                        String.valueOf(activatedBeforeDataReady),
                                "AD_BLOCK");
                        adBlocker.loadDatabase(file, signature, activatedBeforeDataReady);
                        // Auto-enable applies to one load only.
                        activatedBeforeDataReady = false;
                        analytics.trackEventWithSuffix(AnalyticsEventKey.ADBLOCK, AnalyticsEventValue.ADBLOCKUPDATE_, signature);
                        LocalBroadcastManager.getInstance(App.getInstance())
                            .sendBroadcast(new Intent("download_adblock_file_with_success_action"));
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Tracked for every failure, including blacklisting and rename errors, with
                    // this run's signature.
                    analytics.trackEventWithSuffix(AnalyticsEventKey.ADBLOCK, AnalyticsEventValue.ADBLOCK_UPDATE_FAILED_, signature);
                    Logger.error(new LogException("Error update AdBlock data", e), "AD_BLOCK");
                    if (notifyOnError) {
                        LocalBroadcastManager.getInstance(App.getInstance())
                            .sendBroadcast(new Intent("download_adblock_file_with_error_action"));
                        notifyOnError = false;
                    }
                    downloading = false;
                    updateSubscription = null;
                }
            });
        }
    }

    @Override
    protected final void inject() {
        App.getInstance().appComponent.inject(this);

    }
}
