/*
 * Checks what a loaded page can ask of the browser: the long-press menu for links and images,
 * downloads run through DownloadService, the file chooser, full-screen video, site permission
 * prompts and certificate errors. The static helpers simulate the user: they post a long press to
 * the tab, tap views in the latest dialog, and read the clipboard or snackbar. Robolectric shadows
 * stand in for the system where these tests need it, for the web view's clients and listeners,
 * started activities and services, dialogs, toasts and notifications. Tests idle the main looper,
 * or wait with idleUntil, before asserting, because most effects are posted.
 */
package com.web.browser.ui.activity;

import static com.web.browser.ui.activity.SettingsJobsTest.go;
import static com.web.browser.ui.activity.SettingsJobsTest.started;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.web.browser.db.WebPermissions;
import com.web.browser.services.DownloadService;
import com.web.browser.ui.widgets.BaseTab;
import com.web.browser.utils.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;

import iron.web.jalepano.browser.R;

public class ContentJobsTest extends BrowserTest {

    /** A long-press on the page: the web view reports what is under the finger to the tab's handler. */
    static void longPress(HomeActivity home, int type, String extra, String href) throws Exception {
        // The hit-test result is what the tab reads to decide between the link and image variants
        // of the menu.
        shadowOf(webView(home)).setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
        // The tab's long-press handler is a private BaseTab field reached by reflection, so
        // renaming that field breaks every long-press test.
        java.lang.reflect.Field field = BaseTab.class.getDeclaredField("longPressHandler");
        field.setAccessible(true);
        Message message = ((Handler) field.get(home.tabsManager.currentTab)).obtainMessage();
        Bundle data = new Bundle();
        // The Bundle keys "url" and "title" are the ones the handler reads the link's address and
        // title from. An image long-press passes a null href.
        data.putString("url", href);
        data.putString("title", "A link");
        message.setData(data);
        message.sendToTarget();
        // Idling runs the posted message so the context menu dialog is showing when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(int item) {
        // Always acts on the most recently shown dialog, so a test must open the menu again before
        // each tap.
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String clipboard() {
        // Returns the text of the first clip item, so it expects something to have been copied
        // first.
        return ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString();
    }

    static TextView snackbar(Activity activity, int id) {
        // Returns null until a snackbar with that view id is on screen, which is why waits check
        // for null before reading its text.
        return activity.findViewById(id);
    }

    @Test
    public void longPressOnLinkOrImageOffersItsActions() throws Exception {
        HomeActivity home = startHome(new Intent(Intent.ACTION_MAIN)).get();
        go(home, "a.example");
        String link = "http://b.example/page";
        longPress(home, WebView.HitTestResult.SRC_ANCHOR_TYPE, link, link);
        tap(R.id.context_menu_webview_open_new_tab);
        // Opening in a new tab gives two tabs and a snackbar. Its action switches to the new tab,
        // whose web view then loads the link.
        idleUntil(() -> home.tabsManager.getTabs().size() == 2
                && snackbar(home, android.support.design.R.id.snackbar_action) != null);
        assertEquals("New tab opened", snackbar(home, android.support.design.R.id.snackbar_text).getText().toString());
        snackbar(home, android.support.design.R.id.snackbar_action).performClick();
        idleUntil(() -> link.equals(shadowOf(webView(home)).getLastLoadedUrl()));

        longPress(home, WebView.HitTestResult.SRC_ANCHOR_TYPE, link, link);
        tap(R.id.context_menu_webview_copy);
        assertEquals(link, clipboard());
        longPress(home, WebView.HitTestResult.SRC_ANCHOR_TYPE, link, link);
        tap(R.id.context_menu_webview_share);
        // Share wraps a text intent in a chooser, with the link as EXTRA_TEXT of the inner intent.
        Intent share = started();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(link, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        longPress(home, WebView.HitTestResult.SRC_ANCHOR_TYPE, link, link);
        tap(R.id.context_menu_webview_open_another_app);
        assertEquals(link, ((Intent) started().getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        // After moving the current tab to another page, "Open" must load the link into that same
        // tab.
        go(home, "c.example");
        longPress(home, WebView.HitTestResult.SRC_ANCHOR_TYPE, link, link);
        tap(R.id.context_menu_webview_open);
        assertEquals(link, shadowOf(webView(home)).getLastLoadedUrl());

        String image = "http://127.0.0.1:18080/files/sample.txt";
        longPress(home, WebView.HitTestResult.IMAGE_TYPE, image, null);
        // With no href, the image menu hides the plain "Open" entry.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.context_menu_webview_open).getVisibility());
        tap(R.id.context_menu_webview_copy_image);
        assertEquals(image, clipboard());
        // Saving an image only starts the download service once storage permission is granted, so
        // the permission is granted before that tap.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        longPress(home, WebView.HitTestResult.IMAGE_TYPE, image, null);
        tap(R.id.context_menu_webview_save_image);
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        assertEquals(image, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getStringExtra("download_link"));

        // For a data URL the Share entry is hidden, and saving writes the bytes straight to the
        // downloads folder with no network fetch.
        longPress(home, WebView.HitTestResult.IMAGE_TYPE, "data:image/png;base64,AAECAw==", null);
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.context_menu_webview_share).getVisibility());
        tap(R.id.context_menu_webview_save_image);
        idleUntil(() -> snackbar(home, android.support.design.R.id.snackbar_text) != null
                && snackbar(home, android.support.design.R.id.snackbar_text).getText().toString().endsWith(".png is downloaded"));
        // The saved file's name is known only from the snackbar, so it is cut out of that text to
        // find the file.
        String name = snackbar(home, android.support.design.R.id.snackbar_text).getText().toString().replace(" is downloaded", "");
        assertArrayEquals(new byte[]{0, 1, 2, 3}, Files.readAllBytes(new File(FileUtils.getDownloadsDirectory(), name).toPath()));
    }

    @Test
    public void downloadFromPageIsSavedWithNoticesAndOpen() throws Exception {
        HomeActivity home = startHome(new Intent(Intent.ACTION_MAIN)).get();
        go(home, "a.example");
        String url = "http://127.0.0.1:18080/files/sample.txt";
        // The content disposition names the file "sample.txt", and the download first asks for
        // storage permission.
        shadowOf(webView(home)).getDownloadListener().onDownloadStart(url, "UA", "attachment; filename=\"sample.txt\"", "text/plain", 20);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant is delivered through the same request code the activity asked with, and only
        // then does the download start.
        home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Download started", ShadowToast.getTextOfLatestToast());
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Robolectric does not run started services by itself, so the service is built from the
        // captured intent and given a start command.
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        idleUntil(() -> snackbar(home, android.support.design.R.id.snackbar_text) != null);
        File file = new File(FileUtils.getDownloadsDirectory(), "sample.txt");
        // The file must match, byte for byte, the source the local server serves it from.
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/sample.txt").toPath()), Files.readAllBytes(file.toPath()));
        assertEquals("sample.txt is downloaded", snackbar(home, android.support.design.R.id.snackbar_text).getText().toString());
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Download complete", shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.title"));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // The snackbar's action clears the completion notification and opens the system downloads
        // list.
        snackbar(home, android.support.design.R.id.snackbar_action).performClick();
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, started().getAction());

        // No permission prompt appears this time because storage permission is still granted.
        shadowOf(webView(home)).getDownloadListener().onDownloadStart("http://127.0.0.1:18080/files/missing.txt", "UA", null, "text/plain", 0);
        service = Robolectric.buildService(DownloadService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 2);
        // service is reassigned, so it is not effectively final and the lambda needs this final
        // copy, as it does for named below.
        ServiceController<DownloadService> failed = service;
        idleUntil(() -> shadowOf(failed.get()).isStoppedBySelf());
        assertEquals("missing.txt is not downloaded", snackbar(home, android.support.design.R.id.snackbar_text).getText().toString());

        // A bare "%" in the server's file name is kept as sent.
        shadowOf(webView(home)).getDownloadListener().onDownloadStart(url + "?name=100%25.txt", "UA", null, "text/plain", 20);
        ServiceController<DownloadService> named = Robolectric.buildService(DownloadService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 3);
        idleUntil(() -> shadowOf(named.get()).isStoppedBySelf());
        assertEquals("100%.txt is downloaded", snackbar(home, android.support.design.R.id.snackbar_text).getText().toString());
    }

    @Test
    public void fileChooserHandsThePickedFileToThePage() throws Exception {
        HomeActivity home = startHome(new Intent(Intent.ACTION_MAIN)).get();
        go(home, "a.example");
        // A one-slot array lets the lambda callback store the value the page would receive.
        Uri[][] result = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> result[0] = value;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        // onShowFileChooser returns true to claim the request. The activity then starts the
        // parameters' own intent for a result.
        assertTrue(shadowOf(webView(home)).getWebChromeClient().onShowFileChooser(webView(home), callback, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return pick; }
        }));
        assertEquals(pick, shadowOf(home).getNextStartedActivityForResult().intent);
        Uri file = Uri.parse("content://media/external/images/1");
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, result[0]);
        // With null parameters the browser builds its own pick intent, so the test fetches
        // whatever intent was started.
        shadowOf(webView(home)).getWebChromeClient().onShowFileChooser(webView(home), callback, null);
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(result[0]);
        // An OK result that brings no file answers the page too.
        result[0] = new Uri[]{file};
        shadowOf(webView(home)).getWebChromeClient().onShowFileChooser(webView(home), callback, null);
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertNull(result[0]);
    }

    @Test
    public void videoGoesFullScreenAndBack() throws Exception {
        HomeActivity home = startHome(new Intent(Intent.ACTION_MAIN)).get();
        go(home, "a.example");
        FrameLayout video = new FrameLayout(home);
        boolean[] hidden = {false};
        WebChromeClient client = shadowOf(webView(home)).getWebChromeClient();
        // The callback flips the flag when the browser ends full screen, so the test can check
        // that onHideCustomView informs the page.
        client.onShowCustomView(video, () -> hidden[0] = true);
        assertEquals(View.VISIBLE, home.fullScreenVideoContainer.getVisibility());
        assertEquals(video, home.fullScreenVideoContainer.getChildAt(0));
        // The page area is made invisible, not gone, while the video covers the screen.
        assertEquals(View.INVISIBLE, home.mainContent.getVisibility());
        client.onHideCustomView();
        assertEquals(0, home.fullScreenVideoContainer.getChildCount());
        assertEquals(View.VISIBLE, home.mainContent.getVisibility());
        assertTrue(hidden[0]);
    }

    /** A page's request for the resources, recording the answer. */
    static class Request extends PermissionRequest {
        final String[] resources;
        String[] granted;
        boolean denied;

        Request(String... resources) {
            this.resources = resources;
        }

        public Uri getOrigin() { return Uri.parse("https://cam.example/"); }
        public String[] getResources() { return resources; }
        public void grant(String[] resources) { granted = resources; }
        public void deny() { denied = true; }
    }

    /** Waits until the answer is stored for the site, as it is by the time the page asks again. */
    static void remembered(HomeActivity home, WebPermissions permission) throws Exception {
        // The permission is stored under the host "cam.example" taken from the request's origin.
        // Exactly one stored row means the answer was kept.
        idleUntil(() -> home.dbStorage.loadPermissions("cam.example", new int[]{permission.value}).toBlocking().first().size() == 1);
    }

    static void answer(int button, boolean remember) {
        // Sets the dialog's "remember" box before pressing the button, so the answer is stored
        // only when remember is true.
        ShadowDialog.getLatestDialog().<android.widget.CheckBox>findViewById(R.id.confirmation_bottom_dialog_checkbox).setChecked(remember);
        tap(button);
    }

    @Test
    public void sitePermissionsAreAskedThenRemembered() throws Exception {
        HomeActivity home = startHome(new Intent(Intent.ACTION_MAIN)).get();
        go(home, "a.example");
        WebChromeClient client = shadowOf(webView(home)).getWebChromeClient();
        // The app itself holds the camera permission, so the prompt asks only about the site.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Request camera = new Request(PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        client.onPermissionRequest(camera);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        answer(R.id.confirm_ok, true);
        assertArrayEquals(camera.resources, camera.granted);
        remembered(home, WebPermissions.CAMERA);
        // Resetting the dialog shadow means a null latest dialog afterwards proves no second
        // prompt was shown.
        ShadowDialog.reset();
        Request again = new Request(PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        client.onPermissionRequest(again);
        idleUntil(() -> again.granted != null);
        assertNull(ShadowDialog.getLatestDialog());

        Request midi = new Request(PermissionRequest.RESOURCE_MIDI_SYSEX);
        client.onPermissionRequest(midi);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        // A remembered refusal is stored too, and the next request is denied with no dialog.
        answer(R.id.confirm_cancel, true);
        assertTrue(midi.denied);
        remembered(home, WebPermissions.MIDI_SYSEX);
        ShadowDialog.reset();
        Request midiAgain = new Request(PermissionRequest.RESOURCE_MIDI_SYSEX);
        client.onPermissionRequest(midiAgain);
        idleUntil(() -> midiAgain.denied);
        assertNull(ShadowDialog.getLatestDialog());

        boolean[] location = new boolean[2];
        client.onGeolocationPermissionsShowPrompt("https://map.example", (origin, allow, retain) -> {
            location[0] = true;
            location[1] = allow;
        });
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        // Location permission is granted before OK is tapped, so the callback reports allow=true
        // even though the answer is not remembered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        answer(R.id.confirm_ok, false);
        assertTrue(location[0] && location[1]);
    }

    @Test
    public void badCertificateIsAskedAndHostlessRequestsAreRefused() throws Exception {
        HomeActivity home = startHome(new Intent(Intent.ACTION_MAIN)).get();
        go(home, "a.example");
        String[] answer = {null};
        SslErrorHandler handler = new SslErrorHandler() {
            public void proceed() { answer[0] = "proceed"; }
            public void cancel() { answer[0] = "cancel"; }
        };
        shadowOf(webView(home)).getWebViewClient().onReceivedSslError(webView(home), handler,
                new SslError(SslError.SSL_UNTRUSTED, (android.net.http.SslCertificate) null, "https://bad.example/"));
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        // OK on the certificate dialog lets the load go on through the error handler.
        answer(R.id.confirm_ok, false);
        assertEquals("proceed", answer[0]);

        // A file URL has no host to store an answer against, so the request is denied straight
        // away, before any idling and without a dialog.
        Request hostless = new Request(PermissionRequest.RESOURCE_AUDIO_CAPTURE) {
            public Uri getOrigin() { return Uri.parse("file:///sdcard/page.html"); }
        };
        shadowOf(webView(home)).getWebChromeClient().onPermissionRequest(hostless);
        assertTrue(hostless.denied);
    }
}
