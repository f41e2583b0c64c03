/*
 * Factories for the browser's alert and bottom-sheet dialogs. Most methods return a built dialog
 * without showing it; showUpdateDialog is the one that also shows its dialog, through
 * BaseActivity. The user's choices go back to the caller through Rx Action0 and Action1 callbacks
 * or listener objects. The three private classes at the end adapt a plain Action0, or a forwarded
 * listener, to the ConfirmDialogListener and DialogButtonListener types that the bottom dialogs
 * expect. The class has no fields, so calls share no state and may come in any order.
 */
package com.web.browser.managers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.StringRes;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.web.browser.db.WebPermissions;
import com.web.browser.network.ApiService;
import com.web.browser.network.models.RemoteConfig;
import com.web.browser.ui.activity.BaseActivity;
import com.web.browser.ui.dialogs.AddressBarMenuDialogBuilder;
import com.web.browser.ui.dialogs.AlertDialogBuilder;
import com.web.browser.ui.dialogs.BookmarkMenuBottomDialog;
import com.web.browser.ui.dialogs.ConfirmDialogListener;
import com.web.browser.ui.dialogs.ConfirmationBottomDialog;
import com.web.browser.ui.dialogs.ConfirmPermissionCreator;
import com.web.browser.ui.dialogs.ContextMenuWebViewBottomDialog;
import com.web.browser.ui.dialogs.DialogButtonListener;
import com.web.browser.ui.dialogs.UrlActionBottomDialog;
import com.web.browser.ui.widgets.ContentType;
import com.web.browser.utils.AnalyticsEventKey;
import com.web.browser.utils.AnalyticsEventValue;
import com.web.browser.utils.DeviceUtils;
import com.web.browser.utils.IntentUtils;

import iron.web.jalepano.browser.R;

import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;

public class DialogManager {

    /**
     * The title is the app name, and the message fills the version_name format string with a fixed
     * version string; OK only closes the dialog.
     */
    public static Dialog createAboutDialog(Activity activity) {
        return new AlertDialogBuilder(activity)
                .setTitle(R.string.app_name)
                .setMessage(String.format(activity.getString(R.string.version_name), "3.5.9"))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    /**
     * Remote config supplies the title's version name, the changelog text, and the
     * "app/isMandatory" flag, which sets both cancelability and whether a "Not now" button exists.
     */
    public final void showUpdateDialog(BaseActivity activity, RemoteConfig remoteConfig, Analytics analytics, ApiService apiService) {
        Intent intent = IntentUtils.buildPackageIntent("iron.web.jalepano.browser");
        // If no installed activity can handle the package intent, no dialog is shown, so Update is
        // never offered without a target to launch.
        if (!DeviceUtils.canResolveActivity(intent)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialogBuilder(activity)
                .setCancelable(!remoteConfig.getBoolean("app/isMandatory"))
                .setTitle(String.format(activity.getString(R.string.update_application), remoteConfig.getString("app/latestVerName", "")))
                .setMessage(remoteConfig.getString("app/changelog", ""))
                .setOnCancelListener(dialog -> analytics.trackEvent(AnalyticsEventKey.UPDATE_DIALOG, AnalyticsEventValue.UPDATE_DISMISS))
                .setPositiveButton(R.string.update, (dialog, i) -> {
                    // The approval is tracked before the launch, so it is counted even if the
                    // activity then fails to start.
                    analytics.trackEvent(AnalyticsEventKey.UPDATE_DIALOG, AnalyticsEventValue.UPDATE_APPROVE);
                    DeviceUtils.startActivitySafely(activity, intent);
                });
        // A mandatory update (flag true) cannot be backed out of and gets no "Not now" button. For
        // an optional one, "Not now" reports UPDATE_NOT_NOW, which is separate from the
        // UPDATE_DISMISS sent by the cancel listener, because dismiss() does not fire
        // OnCancelListener.
        if (!remoteConfig.getBoolean("app/isMandatory")) {
            builder.setNeutralButton(R.string.not_now, (dialog, which) -> {
                dialog.dismiss();
                analytics.trackEvent(AnalyticsEventKey.UPDATE_DIALOG, AnalyticsEventValue.UPDATE_NOT_NOW);
            });
        }
        activity.showDialog(builder.create());
    }

    /**
     * This is a thin factory; the bottom dialog itself handles the image, link and alt text.
     */
    public static ContextMenuWebViewBottomDialog createContextMenuDialog(Context context, String srcUrl, String altText, String linkUrl, ContentType type, ContextMenuWebViewBottomDialog.ContextMenuWebViewBottomListener listener) {
        return new ContextMenuWebViewBottomDialog(context, srcUrl, altText, linkUrl, type, listener);
    }

    /**
     * The caller passes url before title, but the constructor takes title before url, so the order
     * is swapped here.
     */
    public static BookmarkMenuBottomDialog createBookmarkMenuDialog(Context context, String url, String title, BookmarkMenuBottomDialog.BookmarkMenuBottomListener listener) {
        return new BookmarkMenuBottomDialog(context, title, url, listener);
    }

    /**
     * The menu entries come from the paste_and_go_dialog string array, and the varargs callbacks
     * are handed to the builder as they are; the builder decides how entries pair with callbacks.
     */
    public static AlertDialog createAddressBarMenuDialog(Context context, String url, Analytics analytics, Action1<String>... callbacks) {
        AddressBarMenuDialogBuilder builder = new AddressBarMenuDialogBuilder();
        builder.context = context;
        builder.copyText = url;
        builder.analytics = analytics;
        builder.items = context.getResources().getStringArray(R.array.paste_and_go_dialog);
        builder.callbacks = callbacks;
        return builder.create();
    }

    public static AlertDialog createClearHistoryDialog(Context context, Action0 callback) {
        return new AlertDialogBuilder(context)
                .setTitle(R.string.clear_browsing_history)
                .setMessage(R.string.clear_browsing_history_desc)
                .setCancelable(true)
                .setPositiveButton(R.string.clear, (dialog, which) -> {
                    // The dialog is dismissed before the callback runs, so it is already gone when
                    // clearing starts.
                    dialog.dismiss();
                    callback.call();
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                .create();
    }

    /**
     * "Keep history" maps to onPositiveClick, "Clear" (the neutral button) to onNaturalClick, and
     * Cancel to onDismiss. Backing out cancels the dialog without calling any listener method,
     * because no cancel listener is set.
     */
    public static AlertDialog createClearExistingHistoryDialog(BaseActivity activity, DialogButtonListener callback) {
        return new AlertDialogBuilder(activity)
                .setTitle(R.string.clear_existing_history)
                .setMessage(R.string.if_you_proceed_your_browsing_history_wont_be_stored)
                .setCancelable(true)
                .setPositiveButton(R.string.keep_history, (dialog, which) -> callback.onPositiveClick(dialog))
                .setNeutralButton(R.string.clear, (dialog, which) -> callback.onNaturalClick(dialog))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.onDismiss(dialog))
                .create();
    }

    public static Dialog createConfirmPermissionDialog(Context context, List<WebPermissions> permissions, String message, ConfirmDialogListener listener) {
        Dialog dialog = ConfirmPermissionCreator.createDialog(context, permissions, message, listener);
        // A cancel by back or outside touch is reported as listener.onCancel with false, which
        // replaces any cancel listener set earlier on this dialog.
        dialog.setOnCancelListener(dialog1 -> listener.onCancel(dialog1, false));
        return dialog;
    }

    /**
     * Asks to confirm an action; the callback runs on confirm.
     */
    public final ConfirmationBottomDialog createConfirmationDialog(Context context, @StringRes int title, @StringRes int message, Action0 callback) {
        ConfirmationBottomDialog.DialogBuilder builder = new ConfirmationBottomDialog.DialogBuilder(context).setTitle(title).setMessage(message);
        // The builder's listener field is assigned directly; the adapter runs the callback and
        // then dismisses.
        builder.listener = new ConfirmCallbackListener(callback);
        return builder.build();
    }

    public final ConfirmationBottomDialog createCloseAllTabsDialog(Context context, ConfirmDialogListener listener) {
        // This dialog has a title and no message. The wrapper forwards only onConfirm, and the
        // other ConfirmDialogListener methods keep their base behaviour.
        ConfirmationBottomDialog.DialogBuilder builder = new ConfirmationBottomDialog.DialogBuilder(context).setTitle(R.string.menu_close_all_tabs);
        builder.listener = new ForwardingConfirmListener(listener);
        return builder.build();
    }

    /**
     * Open runs the callback; cancel only dismisses.
     */
    public final UrlActionBottomDialog createUrlActionBottomDialog(Context context, @StringRes int title, @StringRes int message, String url, Action0 callback) {
        // The button labels are fixed to "Open" and Cancel; the title and message resource ids are
        // resolved to strings here.
        return new UrlActionBottomDialog(context, context.getString(title), context.getString(message),
                context.getString(R.string.open), context.getString(android.R.string.cancel), url, new UrlActionButtonListener(callback));
    }

    /**
     * Edits a bookmark's name and url; the listener gets both when the user saves.
     */
    public static AlertDialog createBookmarkDialog(Context context, String name, String url, OnBookmarkEditListener listener) {
        // Two plain EditTexts, filled with the current name and url, are stacked vertically as the
        // dialog body.
        EditText nameView = new EditText(context);
        nameView.setText(name);
        EditText urlView = new EditText(context);
        urlView.setText(url);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(nameView);
        layout.addView(urlView);
        return new AlertDialogBuilder(context)
                .setTitle(R.string.bookmarks)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        listener.onBookmarkEdited(nameView.getText().toString(), urlView.getText().toString()))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public interface OnBookmarkEditListener {
        void onBookmarkEdited(String name, String url);
    }

    /**
     * The two button labels are the search and copy-URL strings, and the caller's listener gets
     * the clicks directly, with no adapter.
     */
    public static Dialog createAppMissingDialog(Context context, String url, DialogButtonListener callback) {
        return new UrlActionBottomDialog(context,
                context.getString(R.string.app_missing),
                context.getString(R.string.to_continue_you_need_an_application),
                context.getString(R.string.search_google_play_for_an_app),
                context.getString(R.string.copy_url),
                url, callback);
    }

    /**
     * Adapts an Action0 to ConfirmDialogListener for createConfirmationDialog.
     */
    private static final class ConfirmCallbackListener extends ConfirmDialogListener {
        final Action0 callback;

        ConfirmCallbackListener(Action0 callback) {
            this.callback = callback;
        }

        @Override
        public final void onConfirm(DialogInterface dialog, boolean checked) {
            // The callback runs before dismiss, which is the opposite of UrlActionButtonListener;
            // if the callback throws, the dialog stays open.
            this.callback.call();
            dialog.dismiss();
        }
    }

    /**
     * Passes only the confirm event, together with its checked flag, on to the wrapped listener.
     */
    private static final class ForwardingConfirmListener extends ConfirmDialogListener {
        final ConfirmDialogListener listener;

        ForwardingConfirmListener(ConfirmDialogListener confirmDialogListener) {
            this.listener = confirmDialogListener;
        }

        @Override
        public final void onConfirm(DialogInterface dialog, boolean checked) {
            this.listener.onConfirm(dialog, checked);
        }
    }

    /**
     * Adapts an Action0 to DialogButtonListener, so only the positive button runs the action.
     */
    private static final class UrlActionButtonListener extends DialogButtonListener {
        final Action0 callback;

        UrlActionButtonListener(Action0 callback) {
            this.callback = callback;
        }

        @Override
        public final void onPositiveClick(DialogInterface dialog) {
            // Dismiss comes first, so the dialog is closed before the action, such as opening the
            // url, runs.
            dialog.dismiss();
            this.callback.call();
        }

        @Override
        public final void onNaturalClick(DialogInterface dialog) {
            // The other button only closes the dialog, and the callback is not run.
            dialog.dismiss();
        }
    }
}
