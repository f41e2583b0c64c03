/*
 * Receives local broadcasts about downloads and external app launches and turns them into
 * analytics events, toasts, download result messages or a confirmation dialog. register stores the
 * ShowMessage target and subscribes with the filter from createIntentFilter, which subclasses
 * extend, and unregister reverses both steps. The analytics, preferences and dialog manager fields
 * must be injected before the first broadcast arrives, since onReceive reads them directly.
 */
package com.web.browser.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.web.browser.managers.Analytics;
import com.web.browser.managers.DialogManager;
import com.web.browser.managers.ExternalAppConfig;
import com.web.browser.managers.Preferences;
import com.web.browser.network.models.DownloadData;
import com.web.browser.ui.activity.ShowMessage;
import com.web.browser.ui.utils.ToastUtils;

import iron.web.jalepano.browser.R;

import javax.inject.Inject;

public class BaseActionBroadcastReceiver extends BroadcastReceiver {

    @Inject
    Analytics analytics;
    @Inject
    Preferences preferences;
    @Inject
    DialogManager dialogManager;

    /**
     * Non-null only between register and unregister. The download result paths check it before
     * use.
     */
    protected ShowMessage showMessage;


    public final void register(LocalBroadcastManager manager, ShowMessage showMessage) {
        this.showMessage = showMessage;
        manager.registerReceiver(this, createIntentFilter());
    }

    protected IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("download_completed_action");
        filter.addAction("download_error_action");
        filter.addAction("download_progress_action");
        filter.addAction("download_start_action");
        filter.addAction("open_external_app_action");
        return filter;
    }

    /**
     * Clearing the target after unsubscribing drops the reference, so nothing is shown through it
     * afterwards.
     */
    public final void unregister(LocalBroadcastManager manager) {
        manager.unregisterReceiver(this);
        showMessage = null;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            switch (intent.getAction()) {
                case "download_completed_action": {
                    DownloadData downloadData = intent.getParcelableExtra("download_data");
                    // Only the presence of this extra matters, not its value. Otherwise the file
                    // name decides between an image event and a plain file event.
                    if (intent.hasExtra("download_is_base64_image")) {
                        analytics.trackEvent(AnalyticsEventKey.CONTENT, AnalyticsEventValue.IMAGE_DWNLD_BASE64);
                    } else {
                        boolean isImage = FileUtils.isImageFile(downloadData.fileName);
                        analytics.trackEvent(AnalyticsEventKey.CONTENT, isImage ? AnalyticsEventValue.IMAGE_DWNLD : AnalyticsEventValue.FILE_DWNLD);
                    }
                    // The event is tracked even when no target is registered; only the result
                    // message is skipped.
                    if (showMessage != null) {
                        showMessage.showDownloadResult(true, downloadData, analytics);
                    }
                    break;
                }
                case "download_error_action": {
                    DownloadData downloadData = intent.getParcelableExtra("download_data");
                    if (showMessage != null) {
                        showMessage.showDownloadResult(false, downloadData, analytics);
                    }
                    break;
                }
                // Progress broadcasts are accepted by the filter but ignored.
                case "download_progress_action":
                    break;
                case "download_start_action": {
                    ToastUtils.showToastResource(R.string.download_started);
                    break;
                }
                case "open_external_app_action": {
                    Intent intentToOpen = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                    intentToOpen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // For a chooser intent, the URL shown is the text extra of the wrapped intent.
                    // Otherwise it is the data string, or an empty string when the intent has no
                    // data.
                    String intentUrl = UrlUtils.toDisplayUrl(TextUtils.equals(intentToOpen.getAction(), Intent.ACTION_CHOOSER) ?
                            ((Intent) intentToOpen.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT) : (intentToOpen.getData() == null ? "" : intentToOpen.getDataString()));
                    // A missing silentMode extra counts as true. That forces ALLOW and skips both
                    // the user's external app preference and the launch toast.
                    boolean runInBackground = intent.getBooleanExtra("silentMode", true);
                    ExternalAppConfig config = runInBackground ? ExternalAppConfig.ALLOW : preferences.getExternalAppConfig();
                    if (config == ExternalAppConfig.ASK_WHEN_NO_APP_CHOOSER) {
                        // Example: with two or more activities able to handle the intent, the
                        // launch is allowed. With one or none, the user is asked first.
                        config = DeviceUtils.countActivitiesFor(intentToOpen) > 1 ? ExternalAppConfig.ALLOW : ExternalAppConfig.ASK_ALWAYS;
                    }
                    if (config == ExternalAppConfig.ASK_ALWAYS) {
                        // Here the app starts only from the dialog's confirm callback, and the
                        // analytics event is tracked only then.
                        showMessage.showDialog(dialogManager.createUrlActionBottomDialog(showMessage.getContext(), R.string.external_app_launch, R.string.this_website_is_trying_to_open_an_external_app,
                                intentUrl, () ->  {
                                    DeviceUtils.startActivitySafely(context, intentToOpen);
                                    trackExternalApp(intentToOpen);
                                } ));
                    } else if (config == ExternalAppConfig.ALLOW) {
                        if (!runInBackground &&
                                preferences.isShowMessageOnExternalApp()) {
                            // An empty URL gets the generic message. Otherwise the URL is appended
                            // on a new line after the message.
                            if (TextUtils.isEmpty(intentUrl)) {
                                ToastUtils.showLongToast(context.getString(R.string.opened_external_app));
                            } else {
                                ToastUtils.showLongToast(context.getString(R.string.opened_external_app_for_url) + "\n" + intentUrl);
                            }
                        }
                        DeviceUtils.startActivitySafely(context, intentToOpen);
                        trackExternalApp(intentToOpen);
                    } else {
                        // Any other configuration value blocks the launch and only shows a toast.
                        ToastUtils.showToastResource(R.string.attempt_to_open_external_app_was_blocked);
                    }
                }
                break;
            }
        }
    }

    /**
     * Tracks EXTERNAL_APP when the intent has the external_app extra, otherwise EXTERNAL_APP_UNKN
     * when it has unknown_external_app. With neither extra, nothing is tracked.
     */
    private void trackExternalApp(Intent intent) {
        if (intent.hasExtra("external_app")) {
            analytics.trackEvent(AnalyticsEventKey.CONTENT, AnalyticsEventValue.EXTERNAL_APP);
        } else if (intent.hasExtra("unknown_external_app")) {
            analytics.trackEvent(AnalyticsEventKey.CONTENT, AnalyticsEventValue.EXTERNAL_APP_UNKN);
        }
    }
}
