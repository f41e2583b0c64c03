/*
 * Builds the permission prompt for a website: createDialog fills a
 * ConfirmationBottomDialog.DialogBuilder with a title, the caller's message, Allow/Block labels,
 * an icon and an unchecked "don't ask again" checkbox, then returns the built dialog without
 * showing it. getPermissionNames turns each requested permission into a localized label, and
 * createDialog joins those labels into the title.
 */
package com.web.browser.ui.dialogs;

import android.content.Context;
import android.text.TextUtils;

import com.web.browser.App;
import com.web.browser.db.WebPermissions;

import iron.web.jalepano.browser.R;

import java.util.ArrayList;
import java.util.List;

public class ConfirmPermissionCreator {

    public static ConfirmationBottomDialog createDialog(Context context, List<WebPermissions> tabPermissions,
                                                        String message, ConfirmDialogListener listener) {
        ConfirmationBottomDialog.DialogBuilder builder = new ConfirmationBottomDialog.DialogBuilder(context);

        // Labels are joined with a comma and a space, so [LOCATION, CAMERA] gives the location
        // string, ", ", then the camera string. An empty list yields an empty string, and the
        // title is formatted with nothing in it.
        String permissionNames = TextUtils.join(", ", getPermissionNames(tabPermissions));
        int iconRes;
        // If BAD_CERTIFICATE_EXCEPTION appears anywhere in the list, the security warning heading
        // replaces the name list, even when other permissions are present.
        builder.title = tabPermissions.contains(WebPermissions.BAD_CERTIFICATE_EXCEPTION) ?
                context.getString(R.string.security_warning) :
                String.format(context.getString(R.string.permission_format), permissionNames);
        builder.message = message;
        builder.positiveText = builder.context.getString(R.string.allow);
        builder.negativeText = builder.context.getString(R.string.block);
        // A specific icon is chosen only for exactly one permission. Two or more permissions, or
        // an empty list, fall back to ic_earth.
        if (tabPermissions.size() == 1) {
            switch (tabPermissions.get(0)) {
                case LOCATION:
                    iconRes = R.drawable.ic_location;
                    break;
                case MICROPHONE:
                    iconRes = R.drawable.ic_mic;
                    break;
                case CAMERA:
                    iconRes = R.drawable.ic_camera;
                    break;
                case BAD_CERTIFICATE_EXCEPTION:
                    iconRes = R.drawable.ic_warning;
                    break;
                // Single permissions without their own drawable, such as NOTIFICATIONS or
                // POPUP_WINDOW, also use ic_earth.
                default:
                    iconRes = R.drawable.ic_earth;
            }
        } else {
            iconRes = R.drawable.ic_earth;
        }
        builder.iconRes = iconRes;
        // A non-empty label makes the dialog show the checkbox. It starts unchecked, and its state
        // reaches the listener on either button.
        builder.checkboxText = builder.context.getString(R.string.don_t_ask_again_for_this_website);
        builder.checkboxChecked = false;
        builder.listener = listener;
        return builder.build();
    }

    /**
     * Keeps input order and reads each label through the application instance. A value with no
     * case here adds nothing, so the result can be shorter than the input. Duplicates give
     * duplicate labels.
     */
    public static List<String> getPermissionNames(List<WebPermissions> permissions) {
        List<String> permissionNames = new ArrayList<>(permissions.size());
        for (WebPermissions permission : permissions) {
            switch (permission) {
                case LOCATION:
                    permissionNames.add(App.getInstance().getString(R.string.location));
                    break;
                case MIDI_SYSEX:
                    permissionNames.add(App.getInstance().getString(R.string.midi_content));
                    break;
                case NOTIFICATIONS:
                    permissionNames.add(App.getInstance().getString(R.string.notifications));
                    break;
                case PROTECTED_MEDIA_ID:
                    permissionNames.add(App.getInstance().getString(R.string.device_media_id));
                    break;
                case MICROPHONE:
                    permissionNames.add(App.getInstance().getString(R.string.mic));
                    break;
                case CAMERA:
                    permissionNames.add(App.getInstance().getString(R.string.camera));
                    break;
                case POPUP_WINDOW:
                    permissionNames.add(App.getInstance().getString(R.string.open_new_window));
                    break;
                case BAD_CERTIFICATE_EXCEPTION:
                    permissionNames.add(App.getInstance().getString(R.string.bad_ssl_certificate));
                    break;
            }
        }
        return permissionNames;
    }
}
