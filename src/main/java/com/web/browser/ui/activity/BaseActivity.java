/*
 * Base activity that keeps at most one open dialog per dialog class, dismisses any left open when
 * the activity is destroyed, and keeps a local broadcast receiver registered while the activity is
 * started. It shows download results as a toast by default and gives subclasses a snackbar helper
 * for them. Runtime permission requests go through requestPermissions, which stores the listener
 * until onRequestPermissionsResult reports the grant or denial.
 */
package com.web.browser.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.web.browser.App;
import com.web.browser.managers.Analytics;
import com.web.browser.managers.Logger;
import com.web.browser.network.models.DownloadData;
import com.web.browser.ui.utils.NotificationUtils;
import com.web.browser.ui.utils.ToastUtils;
import com.web.browser.utils.ActionBroadcastReceiver;
import com.web.browser.utils.AnalyticsEventKey;
import com.web.browser.utils.AnalyticsEventValue;
import com.web.browser.utils.DeviceUtils;
import com.web.browser.utils.FileUtils;
import com.web.browser.utils.IntentUtils;
import com.web.browser.utils.PermissionListener;
import com.web.browser.utils.SimpleSubscriber;

import iron.web.jalepano.browser.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import rx.Observable;

public class BaseActivity extends AppCompatActivity implements RequestPermissionContext, ShowMessage {

    /**
     * Maps each dialog class to the dialog shown for it. showDialog fills it, and dismiss
     * listeners and onDestroy empty it. It is created after initComponents runs, so initComponents
     * must not call showDialog.
     */
    HashMap<Class, Dialog> dialogs;

    private ActionBroadcastReceiver broadcastReceiver = new ActionBroadcastReceiver();
    /**
     * Passed to ActivityCompat.requestPermissions and matched in onRequestPermissionsResult;
     * results with any other code are ignored.
     */
    private static final int PERMISSION_REQUEST_CODE = 223;
    /**
     * Listener of the pending permission request. It is held from requestPermissions until the
     * result callback, and cleared on an immediate grant and in onDestroy.
     */
    private PermissionListener permissionListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initComponents();
        Logger.debug("Create activity:" + getClass().getSimpleName(), "LIFECYCLE");
        dialogs = new HashMap<>(5);
    }

    /**
     * Empty by default; subclasses override it to set up components during onCreate, right after
     * super.onCreate.
     */
    protected void initComponents() {
    }


    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug("Resume activity:" + getClass().getSimpleName(), "LIFECYCLE");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and removed in onStop, so the receiver gets local broadcasts only while
        // the activity is started.
        broadcastReceiver.register( LocalBroadcastManager.getInstance(this), this);

    }

    @Override
    protected void onStop() {
        super.onStop();
        broadcastReceiver.unregister( LocalBroadcastManager.getInstance(this));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the listener so a permission result arriving after destruction reaches no
        // callback.
        permissionListener = null;
        Logger.debug("DialogKeeper size:" + dialogs.size(), "LIFECYCLE", Logger.Level.DETAILS);
        // Iterate over a copy, because entries are removed from the map while dismissing
        rx.Observable<Class> observable = rx.Observable.from(new ArrayList<>(dialogs.entrySet()))
                .map(entry -> {
                    // The entry is removed before dismiss, so the dismiss listener set in
                    // showDialog finds nothing left to remove.
                    dialogs.remove(entry.getKey());
                    entry.getValue().dismiss();
            return entry.getKey();
        });
        // The observable is lazy: subscribing runs the map, so the dismissals happen here, one per
        // tracked dialog, each logged by class name.
        observable.subscribe(new SimpleSubscriber() {
            @Override
            public void onNext(Object o) {
                Logger.debug("Dismiss dialog:" + ((Class)o).getSimpleName(), "LIFECYCLE", Logger.Level.DETAILS);
            }
        });
        Logger.debug("Destroy activity:" + getClass().getSimpleName(), "LIFECYCLE");
    }

    @Override
    public final void showDialog(Dialog dialog) {
        // If a dialog of the same class is already tracked, the new instance is dismissed instead
        // of shown, so a second copy of an open dialog never appears.
        if (dialogs.get(dialog.getClass()) == null) {
            dialogs.put(dialog.getClass(), dialog);
            dialog.show();
            // Untracks the dialog by class once it is dismissed, so a later dialog of that class
            // can be shown.
            dialog.setOnDismissListener(d -> {
                if (d != null) {
                    dialogs.remove(d.getClass());
                }
            });
        }
        else {
            dialog.dismiss();
        }

    }

    @Override
    public final Context getContext() {
        // The activity itself serves as the Context for permission and message callers.
        return this;
    }

    /**
     * No-op here; subclasses decide how to display messages.
     */
    @Override
    public void showMessage(String text, boolean withOkButton) {
    }

    @Override
    public void showDownloadResult(boolean success, DownloadData downloadData, Analytics analytics) {
        String fileName = downloadData.fileName;
        // The file name is formatted into the success or failure string and shown as a long toast.
        ToastUtils.showLongToast(String.format(getString(success ? R.string.file_is_downloaded_format : R.string.file_is_not_downloaded_format), fileName));
    }

    /**
     * Helper for subclasses that have a view to anchor a snackbar to.
     */
    protected final void showDownloadSnackbar(final View view, boolean success, final DownloadData downloadData, final Analytics analytics) {
        final String fileName = downloadData.fileName;
        String message = String.format(App.getInstance().getString(success ? R.string.file_is_downloaded_format : R.string.file_is_not_downloaded_format), fileName);
        Logger.info("Show download " + (success ? "completed" : "failed") + " file:" + fileName + " Snack Bar", "DOWNLOAD");
        Snackbar snackbar = Snackbar.make(view, message, success ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_LONG);
        // Replaces the length constant, so the snackbar stays for 10000 ms, that is, ten seconds.
        snackbar.setDuration(10000);
        // The action reads "open" on success and OK on failure. Either click cancels the
        // download's notification, but only a success opens anything.
        snackbar.setAction(success ? R.string.open : android.R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationUtils.cancelNotification(downloadData.downloadId);
                if (success) {
                    boolean isImage = FileUtils.isImageFile(fileName);
                    // The analytics value depends on whether FileUtils.isImageFile treats the file
                    // name as an image.
                    analytics.trackEvent(AnalyticsEventKey.CONTENT, isImage ? AnalyticsEventValue.IMAGE_DWNLD_OPEN : AnalyticsEventValue.FILE_DWNLD_OPEN);
                    // Opens the file directly when DeviceUtils.canOpenFile allows it, otherwise falls
                    // back to the downloads screen.
                    if (DeviceUtils.canOpenFile(fileName, downloadData.path)) {
                        Logger.debug("Open intent for file:" + fileName, "DOWNLOAD");

                        // The file URI is built from the download directory path plus the file
                        // name.
                        DeviceUtils.startActivitySafely(BaseActivity.this, IntentUtils.createOpenFileIntent(fileName,
                                Uri.fromFile(new File(downloadData.path, fileName))));
                    }
                    else {
                        DeviceUtils.openDownloads();
                    }
                }
            }
        });
        snackbar.show();
    }

    @Override
    public final void requestPermissions(PermissionListener listener, String[] permissions) {
        // A null permissions array leaves this true, so the listener is called at once as granted.
        boolean granted = true;
        if (permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (!granted) {
            // Stored before the request so onRequestPermissionsResult can report back to it.
            permissionListener = listener;
            boolean displayMessageNeedToAllowInSettings = false;
            for (String permission: permissions) {
                // If a rationale should be shown for any permission, a toast points the user to
                // settings and no system request is made for the whole array.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    ToastUtils.showLongToast(String.format(getString(R.string.allow_permission_in_settings), permission));
                    displayMessageNeedToAllowInSettings = true;
                    break;
                }
            }
            if (!displayMessageNeedToAllowInSettings) {
                Logger.info("Show dialog 'Request permissions' for: " +  TextUtils.join(", ", permissions), "LIFECYCLE");
                ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
            }
        }
        else {
            // All permissions are already held, so the callback runs immediately and no listener
            // is kept pending.
            listener.onStoragePermissionGranted();
            permissionListener = null;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        /*
        * Process a result from asking permissions
        * */
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (permissionListener != null) {
                        permissionListener.onStoragePermissionGranted();
                    }
                } else {
                    if (permissionListener != null) {
                        permissionListener.onDenied();
                    }
                    Logger.warn("Permission denied for:" + TextUtils.join(", ", permissions));
                }
            }
            break;
        }
    }
}
