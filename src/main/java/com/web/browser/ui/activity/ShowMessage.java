/*
 * Declares the UI operations callers use to give feedback: a context, a dialog, a download outcome
 * with its analytics, and a text message with or without an OK button.
 */
package com.web.browser.ui.activity;

import android.app.Dialog;
import android.content.Context;

import com.web.browser.managers.Analytics;
import com.web.browser.network.models.DownloadData;

public interface ShowMessage {
    Context getContext();

    void showDialog(Dialog dialog);

    void showDownloadResult(boolean success, DownloadData downloadData, Analytics analytics);

    void showMessage(String message, boolean withOkButton);
}
