/*
 * Decides whether a web page may use the camera, microphone, location and other resources, keyed
 * by the host of the page URL. checkPermissions reads stored per-host statuses from DBStorage,
 * where allowPermissions writes 1 and denyPermissions writes 2. If every requested resource is
 * uniformly allowed or denied, it answers without asking; otherwise it shows a confirmation
 * dialog. Allowed camera, microphone or location requests also go through the Android runtime
 * permission request before allowAction runs. The dialog checkbox state travels unchanged to the
 * allow or deny callback.
 */
package com.web.browser.managers;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.webkit.PermissionRequest;

import com.web.browser.db.DBStorage;
import com.web.browser.db.SitePermission;
import com.web.browser.db.WebPermissions;
import com.web.browser.ui.activity.BaseActivity;
import com.web.browser.ui.dialogs.ConfirmDialogListener;
import com.web.browser.ui.dialogs.ConfirmPermissionCreator;
import com.web.browser.utils.PermissionListener;
import com.web.browser.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class WebPermissionManager {

    DBStorage storage;
    private DialogManager dialogManager;

    public WebPermissionManager(DBStorage dbStorage, DialogManager dialogManager) {
        this.storage = dbStorage;
        this.dialogManager = dialogManager;
    }

    /**
     * The context must be a BaseActivity, because the dialog and system request paths cast it.
     * Exactly one of allowAction or denyAction is called per request. A stored decision passes
     * false to it; a dialog answer passes the checkbox state.
     */
    public final void checkPermissions(Context context, String url, List<WebPermissions> webPermissions, String confirmMessage, Action1<Boolean> allowAction, Action1<Boolean> denyAction) {
        // Request permissions from user, then allow/deny request to execute by calling callback.
        final String host = UrlUtils.getHost(url);
        if (!TextUtils.isEmpty(host)) {
            // Only CAMERA, MICROPHONE and LOCATION map to Android permissions. Other resources
            // such as PROTECTED_MEDIA_ID or MIDI_SYSEX add nothing here, so a request made only of
            // them skips the OS prompt.
            final List<String> systemPermissions = new ArrayList<>(webPermissions.size());
            for (WebPermissions p : webPermissions) {
                switch (p) {
                    case CAMERA:
                        systemPermissions.add(Manifest.permission.CAMERA);
                        break;
                    case MICROPHONE:
                        systemPermissions.add(Manifest.permission.RECORD_AUDIO);
                        break;
                    case LOCATION:
                        systemPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                        break;
                }
            }

            // Results are observed on the main thread because the subscriber may show a dialog.
            // Ids are passed in the same order as webPermissions.
            storage.loadPermissions(host, permissionsToIds(webPermissions))
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(throwable -> Logger.error(new LogException("Error allow permissions: " +
                            TextUtils.join(", ", ConfirmPermissionCreator.getPermissionNames(webPermissions)), throwable)))
                    .subscribe(permissions -> {
                        // If DB contains permissions information, then use it.
                        if (permissions.size() == webPermissions.size() && allHaveStatus(permissions, 1)) {
                            // A stored allow covers only the site. The app's own Android grant may
                            // be absent, so it is still requested.
                            if (!systemPermissions.isEmpty()) {
                                requestSystemPermissions(context, systemPermissions, allowAction, denyAction, false);
                            } else {
                                allowAction.call(false);
                            }
                            return;
                        }
                        // Any other mix falls through to the dialog. For example, if camera and
                        // microphone are requested and only camera is stored as 1, the sizes are 1
                        // against 2.
                        if (permissions.size() == webPermissions.size() && allHaveStatus(permissions, 2)) {
                            denyAction.call(false);
                            return;
                        }
                        // Otherwise, show dialog and ask permissions
                        ((BaseActivity) context).showDialog(
                                DialogManager.createConfirmPermissionDialog(context, webPermissions, confirmMessage, new ConfirmDialogListener() {
                                    @Override
                                    public void onCancel(DialogInterface previousDialog, boolean checkboxState) {
                                        previousDialog.dismiss();
                                        // Deny is called before logging, and the checkbox state
                                        // lets the caller decide whether to remember the refusal.
                                        denyAction.call(checkboxState);
                                        Logger.debug("User forbid permission request for: " +
                                                TextUtils.join(", ", ConfirmPermissionCreator.getPermissionNames(webPermissions)) +
                                                ", \"don’t ask again\" checkbox state:" + checkboxState, "WEBVIEW");
                                    }

                                    @Override
                                    public void onConfirm(DialogInterface previousDialog, boolean checkboxState) {
                                        previousDialog.dismiss();
                                        // After dialog, check/request system android permissions.
                                        // If ok, allow requested permissions, otherwise deny.
                                        if (!systemPermissions.isEmpty()) {
                                            // The checkbox state is carried through the OS
                                            // request, so whichever callback fires later still
                                            // receives it.
                                            requestSystemPermissions(context, systemPermissions, allowAction, denyAction, checkboxState);
                                        } else {
                                            allowAction.call(checkboxState);
                                        }
                                        Logger.debug("User allow permission request for: " +
                                                TextUtils.join(", ", ConfirmPermissionCreator.getPermissionNames(webPermissions)) +
                                                ", \"don’t ask again\" checkbox state:" + checkboxState, "WEBVIEW");
                                    }
                                }));
                        Logger.debug("Show dialog for permission request:" + TextUtils.join(", ", ConfirmPermissionCreator.getPermissionNames(webPermissions)), "WEBVIEW");
                    });
        } else {
            // A url without a host cannot be asked about, so the request is refused.
            Logger.warn("Fail to get permissions invalid url:" + url, "WEBVIEW");
            denyAction.call(false);
        }
    }

    // True when every stored permission has the given status.
    private static boolean allHaveStatus(List<SitePermission> permissions, int status) {
        // Returns true for an empty list; callers guard this with the size comparison.
        for (SitePermission permission : permissions) {
            if (permission.status != status) {
                return false;
            }
        }
        return true;
    }

    /**
     * Delegates to BaseActivity.requestPermissions with all Android permissions at once. The
     * listener's granted callback maps to allowAction and its denied callback maps to denyAction,
     * each given the same checkboxState.
     */
    final void requestSystemPermissions(final Context context, final List<String> systemPermissions,
                                  final Action1<Boolean> allowAction, final Action1<Boolean> denyAction, final boolean checkboxState) {
        ((BaseActivity) context).requestPermissions(new PermissionListener() {
            @Override
            public void onStoragePermissionGranted() {
                allowAction.call(checkboxState);
                Logger.debug("User allow system permission request for: " + TextUtils.join(", ", systemPermissions), "WEBVIEW");
            }

            @Override
            public void onDenied() {
                denyAction.call(checkboxState);
                Logger.debug("User forbid system permission request for: " + TextUtils.join(", ", systemPermissions), "WEBVIEW");
            }
        }, systemPermissions.toArray(new String[systemPermissions.size()]));
    }

    /**
     * Converts WebView PermissionRequest resource strings to WebPermissions values, keeping each
     * index aligned with the input. An unrecognised resource leaves its slot at 0. For example,
     * {RESOURCE_AUDIO_CAPTURE, "x"} gives {MICROPHONE.value, 0}.
     */
    public static int[] webResourcesToIds(String[] resources) {
        final int[] permissions = new int[resources.length];
        for (int i = 0; i < permissions.length; i++) {
            final String r = resources[i];
            switch (r) {
                case PermissionRequest.RESOURCE_AUDIO_CAPTURE:
                    permissions[i] = WebPermissions.MICROPHONE.value;
                    break;
                case PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID:
                    permissions[i] = WebPermissions.PROTECTED_MEDIA_ID.value;
                    break;
                case PermissionRequest.RESOURCE_MIDI_SYSEX:
                    permissions[i] = WebPermissions.MIDI_SYSEX.value;
                    break;
                case PermissionRequest.RESOURCE_VIDEO_CAPTURE:
                    permissions[i] = WebPermissions.CAMERA.value;
                    break;
                default:
                // unknown type.
            }
        }
        return permissions;
    }

    /**
     * Copies each enum's value in list order, so the ids line up with the list passed to
     * loadPermissions.
     */
    private static int[] permissionsToIds(List<WebPermissions> permissions) {
        final int[] ids = new int[permissions.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = permissions.get(i).value;
        }
        return ids;
    }

    /**
     * Stores status 1, which checkPermissions reads as allowed. The save runs with a bare
     * subscribe and no result handling. A URL without a host saves nothing.
     */
    public final void allowPermissions(String url, int[] resources) {
        final String host = UrlUtils.getHost(url);
        if (!TextUtils.isEmpty(host)) {
            storage.savePermissions(host, resources, 1).subscribe();
        }
    }

    /**
     * Handlers are attached here, but the delete's outcome reaches them only through the caller's
     * subscription to the returned Observable.
     */
    public final Observable<Boolean> clearPermissions() {
        return storage.deleteAllPermissions()
                .doOnNext(ClearPermissionsResultHandler.getInstance())
                .doOnError(ClearPermissionsErrorHandler.getInstance());
    }

    /**
     * Stores status 2, which checkPermissions treats as a refusal without showing the dialog. A
     * URL without a host saves nothing.
     */
    public final void denyPermissions(String url, int[] resources) {
        final String host = UrlUtils.getHost(url);
        if (!TextUtils.isEmpty(host)) {
            storage.savePermissions(host, resources, 2).subscribe();
        }
    }
}
