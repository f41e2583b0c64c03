/*
 * Shows a bottom-sheet menu for one bookmark, with its title as a header and three actions: open
 * in new tab, delete and copy link. Each action logs, calls the matching
 * BookmarkMenuBottomListener method if a listener exists, and then dismisses. The constructor
 * stores title, url and listener; onCreate injects dependencies, inflates the layout and wires the
 * clicks. Cancellation is logged by the overridden setOnCancelListener, which the constructor
 * installs with a no-op. The sheet wraps its width on tablets and fills the width elsewhere.
 */
package com.web.browser.ui.dialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.web.browser.App;
import com.web.browser.managers.Logger;
import com.web.browser.managers.SearchManager;
import com.web.browser.utils.DeviceUtils;

import iron.web.jalepano.browser.R;

import javax.inject.Inject;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class BookmarkMenuBottomDialog extends BottomSheetDialog {
    /**
     * May be null; every click checks it and dismisses regardless.
     */
    BookmarkMenuBottomListener listener;
    /**
     * Used only to decide whether "open in new tab" fires. The callbacks take no arguments, so the
     * listener must already know the bookmark.
     */
    String url;
    @Inject protected SearchManager searchManager;
    private String title;

    public BookmarkMenuBottomDialog(@NonNull Context context, String title, String url, BookmarkMenuBottomListener listener) {
        super(context, R.style.Widget_BottomSheet_Full);
        this.listener = listener;
        this.title = title;
        this.url = url;

        // Routes through the override below, so a cancel is logged even if the caller sets no
        // listener.
        setOnCancelListener(dialog -> {
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        App.getInstance().appComponent.inject(this);

        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(getContext()).inflate(R.layout.bookmark_menu_bottom_sheet, null);
        TextView tvTitle = view.findViewById(R.id.bookmark_menu_title);
        // A null or empty title shows as blank text.
        tvTitle.setText(!TextUtils.isEmpty(title) ? title : "");

        view.findViewById(R.id.bookmark_menu_open_new_tab).setOnClickListener(v -> {
            // With an empty url, nothing is logged or called; the sheet just closes.
            if (listener != null && !TextUtils.isEmpty(url)) {
                Logger.info("User pressed 'Open In New Tab' in dialog 'Bookmark Menu'", "USER_ACTION");

                listener.onOpenInNewTab();
            }
            dismiss();
        });

        view.findViewById(R.id.bookmark_menu_delete).setOnClickListener(v -> {
            if (listener != null) {
                Logger.info("User pressed 'Delete' in dialog 'Bookmark Menu'", "USER_ACTION");

                listener.onDelete();
            }
            dismiss();
        });

        view.findViewById(R.id.bookmark_menu_copy).setOnClickListener(v -> {
            if (listener != null) {
                Logger.info("User pressed 'Copy Link' in dialog 'Bookmark Menu'", "USER_ACTION");

                listener.onCopyLink();
            }
            dismiss();
        });

        setContentView(view);

        // Tablets keep the sheet as wide as its content; phones stretch it across the screen.
        final int width = DeviceUtils.isTablet() ? WRAP_CONTENT : MATCH_PARENT;
        getWindow().setLayout(width, WRAP_CONTENT);
        // Logged once the content is built in onCreate, not at construction.
        Logger.info("Show dialog: 'Bookmark Menu'", "LIFECYCLE");
    }


    @Override
    public void setOnCancelListener(@Nullable final DialogInterface.OnCancelListener listener) {
        // Each listener passed in is wrapped, so a caller's listener replaces the no-op and keeps
        // the log line.
        super.setOnCancelListener(dialog -> {
            Logger.info("User pressed 'dismiss' in dialog 'Bookmark Menu'", "USER_ACTION");
            if (listener != null) {
                listener.onCancel(dialog);
            }
        });
    }


    public interface BookmarkMenuBottomListener {
        void onOpenInNewTab();

        void onDelete();

        void onCopyLink();
    }
}
