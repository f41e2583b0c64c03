package com.web.browser.utils;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;

import com.web.browser.managers.SessionManager;

import java.net.URISyntaxException;

public class IntentUtils {

    /**
     * An intent: or other external link as an intent, or null when it cannot be parsed.
     */
    public static Intent parseUri(String url) {
        try {
            return Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            return null;
        }
    }

    /**
     * A store search for apps that handle the scheme.
     */
    public static Intent buildSearchIntent(String scheme) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + UrlUtils.encode(scheme)));
    }

    /**
     * The store page of a package.
     */
    public static Intent buildPackageIntent(String packageName) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
    }

    /**
     * A chooser of the apps that open the url.
     */
    public static Intent getExternalAppIntent(String url) {
        return Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), null);
    }

    /**
     * A chooser of the apps to share the text with.
     */
    public static Intent createChooserIntent(String title, String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        return Intent.createChooser(send, title);
    }

    public static Intent createDownloadsIntent() {
        Intent intent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent createOpenFileIntent(String fileName, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, FileUtils.getMimeType(fileName));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * True for the "http://" link that DeviceUtils.resetDefaultApp sends within the last minute
     * to make the user pick a default browser.
     */
    public static boolean isDefaultBrowserRequest(Intent intent, SessionManager sessionManager) {
        return "http://".equals(intent.getDataString())
                && System.currentTimeMillis() - sessionManager.getLastActivityTime() < 60000;
    }
}
