/*
 * Shows a bottom sheet of actions for a long-pressed web page element, built from the link URL,
 * image source URL, alt text and content type given to the constructor. onCreate inflates the
 * layout, picks a title, and ties each row to one listener method. It hides rows that do not
 * apply: link rows need a non-empty linkUrl, image rows need IMAGE or IMAGE_BASE64, and Share is
 * hidden for IMAGE_BASE64. Each row logs the press, calls the listener when it is not null, then
 * dismisses the sheet, and cancelling is logged through the overridden setOnCancelListener.
 */
package com.web.browser.ui.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.web.browser.managers.Logger;
import com.web.browser.ui.widgets.ContentType;
import com.web.browser.utils.DeviceUtils;
import com.web.browser.utils.UrlUtils;

import iron.web.jalepano.browser.R;

public class ContextMenuWebViewBottomDialog extends BottomSheetDialog {

    /**
     * Read by the click lambdas when a row is tapped, not when it is created; the shown code never
     * reassigns them after the constructor.
     */
    String linkUrl, srcUrl;
    private String altText;
    ContentType contentType;
    ContextMenuWebViewBottomListener listener;

    public ContextMenuWebViewBottomDialog(@NonNull Context context, String srcUrl, String altText,
                                          String linkUrl, ContentType contentType, ContextMenuWebViewBottomListener listener) {
        super(context, R.style.Widget_BottomSheet_Full);

        this.linkUrl = linkUrl;

        this.srcUrl = srcUrl;
        this.altText = altText;

        this.listener = listener;

        this.contentType = contentType;

        // Registers an empty listener so that the override below installs its logging wrapper;
        // without this call a cancel would only be logged if a caller set its own listener.
        setOnCancelListener(di -> {
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View viewDialog = inflater.inflate(R.layout.context_menu_webview_bottom_sheet, null);

        TextView contextMenuTitle = viewDialog.findViewById(R.id.context_menu_webview_title);

        // Prefer a valid link as the title, otherwise the image source, otherwise the alt text
        String title = !TextUtils.isEmpty(linkUrl) && UrlUtils.isUrl(linkUrl) ? linkUrl :
                TextUtils.isEmpty(srcUrl) ? altText : srcUrl;
        // A non-empty linkUrl that fails UrlUtils.isUrl is skipped for the title, e.g. linkUrl
        // "abc" with srcUrl "x.png" gives the title "x.png", and with srcUrl empty as well the
        // title is altText.
        contextMenuTitle.setText(title);

        View itemContextMenuOpenNewTab = viewDialog.findViewById(R.id.context_menu_webview_open_new_tab);
        itemContextMenuOpenNewTab.setOnClickListener(v -> {
            if (listener != null) {
                Logger.info("User pressed 'Open Link In NewTab' in dialog 'Context Menu WebView'", "USER_ACTION");
                listener.openInNewTab(linkUrl);
            }
            dismiss();
        });
        // Visibility checks only for a non-empty linkUrl, not isUrl, so a link that was rejected
        // for the title still shows the link rows.
        itemContextMenuOpenNewTab.setVisibility(TextUtils.isEmpty(linkUrl) ? View.GONE : View.VISIBLE);


        View itemContextMenuOpenAnotherApp = viewDialog.findViewById(R.id.context_menu_webview_open_another_app);
        itemContextMenuOpenAnotherApp.setOnClickListener(v -> {
            if (listener != null) {
                Logger.info("User pressed 'Open in another App' in dialog 'Context Menu WebView'", "USER_ACTION");
                listener.openInExternalApp(linkUrl);
            }
            dismiss();
        });
        itemContextMenuOpenAnotherApp.setVisibility(TextUtils.isEmpty(linkUrl) ? View.GONE : View.VISIBLE);

        View itemContextMenuOpenShare = viewDialog.findViewById(R.id.context_menu_webview_share);
        itemContextMenuOpenShare.setOnClickListener(v -> {
            if (listener != null) {
                Logger.info("User pressed 'Share' in dialog 'Context Menu WebView'", "USER_ACTION");
                // Prefers the link and falls back to the image source, e.g. an image with no
                // surrounding link shares its srcUrl.
                listener.shareLink(TextUtils.isEmpty(linkUrl) ? srcUrl : linkUrl);
            }
            dismiss();
        });
        // Unlike the link rows, Share stays visible for every type except IMAGE_BASE64, even when
        // linkUrl is empty.
        itemContextMenuOpenShare.setVisibility(contentType == ContentType.IMAGE_BASE64 ? View.GONE : View.VISIBLE);


        View itemContextMenuOpenLink = viewDialog.findViewById(R.id.context_menu_webview_open);
        itemContextMenuOpenLink.setOnClickListener(v -> {
            if (listener != null) {
                Logger.info("User pressed 'Open Link' in dialog 'Context Menu WebView'", "USER_ACTION");
                listener.openLink(linkUrl);
            }
            dismiss();
        });
        itemContextMenuOpenLink.setVisibility(TextUtils.isEmpty(linkUrl) ? View.GONE : View.VISIBLE);


        View itemContextMenuCopyLink = viewDialog.findViewById(R.id.context_menu_webview_copy);
        itemContextMenuCopyLink.setOnClickListener(v -> {
            if (listener != null) {
                Logger.info("User pressed 'Copy Link' in dialog 'Context Menu WebView'", "USER_ACTION");
                listener.copyLink(TextUtils.isEmpty(linkUrl) ? srcUrl : linkUrl);
            }
            dismiss();
        });
        itemContextMenuCopyLink.setVisibility(TextUtils.isEmpty(linkUrl) ? View.GONE : View.VISIBLE);

        View itemContextMenuCopyImage = viewDialog.findViewById(R.id.context_menu_webview_copy_image);
        itemContextMenuCopyImage.setOnClickListener(v -> {
            if (listener != null) {
                Logger.info("User pressed 'Copy Image Link' in dialog 'Context Menu WebView'", "USER_ACTION");
                // Image rows reverse the preference used by Share and Copy Link: srcUrl first,
                // linkUrl only when srcUrl is empty.
                listener.copyImageLink(TextUtils.isEmpty(srcUrl) ? linkUrl : srcUrl);
            }
            dismiss();
        });
        itemContextMenuCopyImage.setVisibility(isImage(contentType) ? View.VISIBLE : View.GONE);


        View itemContextMenuSaveImage = viewDialog.findViewById(R.id.context_menu_webview_save_image);
        itemContextMenuSaveImage.setOnClickListener(v -> {
            if (listener != null) {
                Logger.info("User pressed 'Save Image' in dialog 'Context Menu WebView'", "USER_ACTION");
                // contentType is passed along so the listener can tell an IMAGE_BASE64 source
                // apart from an IMAGE one.
                listener.saveImage(TextUtils.isEmpty(srcUrl) ? linkUrl : srcUrl, contentType);
            }
            dismiss();
        });
        itemContextMenuSaveImage.setVisibility(isImage(contentType) ? View.VISIBLE : View.GONE);


        setContentView(viewDialog);
        // Tablets get a wrap-content width and phones the full screen width; the height always
        // wraps the content.
        getWindow().setLayout(DeviceUtils.isTablet() ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);

        Logger.info("Show dialog: 'Context Menu WebView'", "LIFECYCLE");
    }

    /**
     * Wraps whatever is passed so each cancel is logged first and then forwarded; passing null
     * still installs the logging.
     */
    @Override
    public void setOnCancelListener(@Nullable DialogInterface.OnCancelListener listener) {
        super.setOnCancelListener(di -> {
            Logger.info("User pressed 'dismiss' in dialog 'Context Menu WebView'", "USER_ACTION");
            if (listener != null)
                listener.onCancel(di);
        });
    }

    /**
     * True only for IMAGE and IMAGE_BASE64; decides whether the Copy Image and Save Image rows are
     * shown.
     */
    private static boolean isImage(ContentType contentType) {
        return ((contentType == ContentType.IMAGE) || (contentType == ContentType.IMAGE_BASE64));
    }

    /**
     * Implemented by the host to carry out each row; the dialog only picks which URL to pass, and
     * with a null listener every row just dismisses.
     */
    public interface ContextMenuWebViewBottomListener {

        void openInNewTab(String linkUrl);

        void openInExternalApp(String linkUrl);

        void shareLink(String url);

        void openLink(String linkUrl);

        void copyLink(String linkUrl);

        void copyImageLink(String srcUrl);

        void saveImage(String srcUrl, ContentType contentType);
    }
}
