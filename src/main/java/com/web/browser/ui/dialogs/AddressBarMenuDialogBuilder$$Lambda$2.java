package com.web.browser.ui.dialogs;

import android.content.DialogInterface;

import com.web.browser.managers.Logger;

/**
 * Holds no state, so one shared instance serves every caller; it only logs that the address-bar
 * menu was dismissed.
 */
public final class AddressBarMenuDialogBuilder$$Lambda$2 implements DialogInterface.OnCancelListener {
    private static final AddressBarMenuDialogBuilder$$Lambda$2 $instance = new AddressBarMenuDialogBuilder$$Lambda$2();

    private AddressBarMenuDialogBuilder$$Lambda$2() {
    }

    /**
     * Returns the same instance on every call.
     */
    public static DialogInterface.OnCancelListener lambdaFactory$() {
        return $instance;
    }

    public final void onCancel(DialogInterface dialogInterface) {
        Logger.info("User pressed 'dismiss' in dialog 'Address Bar Menu'", "USER_ACTION");
    }
}
