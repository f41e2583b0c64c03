/*
 * Gathers device, network, storage and app-environment queries behind static helpers that mostly
 * reach system services through the application instance from App.getInstance(). Some helpers take
 * a Context only for the call that needs it, such as converting clipboard data, starting
 * activities or sending local broadcasts. External apps are opened through a local broadcast with
 * the action "open_external_app_action", so a receiver registered in this process decides how to
 * launch them. Failures are logged and turned into neutral results such as 0, "", "UNKNOWN", "0"
 * or false, except where the code lets the exception escape.
 */
package com.web.browser.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.web.browser.App;
import com.web.browser.managers.LogException;
import com.web.browser.managers.Logger;
import com.web.browser.managers.SessionManager;
import com.web.browser.ui.activity.ResetDefaultAppActivity;
import com.web.browser.ui.utils.ToastUtils;

import iron.web.jalepano.browser.R;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.UUID;

public class DeviceUtils {
    /**
     * Returns the first-install timestamp of this package in milliseconds since the epoch, or 0 if
     * the package manager cannot find the package, so callers must treat 0 as unknown.
     */
    public static long getInstallTime() {
        try {
            return App.getInstance().getPackageManager().getPackageInfo(App.getInstance().getPackageName(), 0).firstInstallTime;
        }
        catch (PackageManager.NameNotFoundException e) {
            Logger.error(new LogException("Error of getting install time"), "SESSION");
            return 0;
        }
    }

    /**
     * Each call produces a new random UUID string, which is also written to the SESSION debug log.
     */
    public static String generateUuid() {
        String value = UUID.randomUUID().toString();
        Logger.debug("UUID generated:" + value, "SESSION");
        return value;
    }

    /**
     * Display.getSize fills in the pixel size of the area available to the app on the default
     * display, and only the x value is returned.
     */
    public static int getScreenWidth() {
        WindowManager wm = (WindowManager)App.getInstance().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    /**
     * The clip is plain text with a fixed label, so it replaces whatever was on the clipboard
     * before.
     */
    public static void copyToClipboard(String string) {
        ClipboardManager clipboard = (ClipboardManager)App.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("label_tag", string);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Returns "" when there is no primary clip or when its type is neither plain text nor HTML.
     * Otherwise only the first item is coerced to text with the given context, so later items are
     * ignored.
     */
    public static String getClipboardText(Context context) {
        ClipboardManager clipboardManager = (ClipboardManager)App.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);

        String result = "";

        if (clipboardManager.hasPrimaryClip() && (
            clipboardManager.getPrimaryClipDescription().hasMimeType(
                ClipDescription.MIMETYPE_TEXT_PLAIN) || clipboardManager.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML))) {
            ClipData.Item item = clipboardManager.getPrimaryClip().getItemAt(0);
            result = item.coerceToText(context).toString();
        }
        return result;
    }

    /**
     * The screen-size bits of screenLayout are masked out and compared by value, so both large and
     * xlarge layouts count as tablets, while small and normal do not.
     */
    public static boolean isTablet() {
        return (App.getInstance().getResources().getConfiguration().screenLayout
            & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * A non-null resolveActivity result means at least one activity, or a chooser, can take the
     * intent, so startActivity would not fail with ActivityNotFoundException.
     */
    public static boolean canResolveActivity(Intent intent) {
        PackageManager packageManager = App.getInstance().getPackageManager();
        return packageManager.resolveActivity(intent, PackageManager.GET_RESOLVED_FILTER) != null;
    }

    /**
     * Builds a chooser for the uri and hands it to sendOpenExternalAppBroadcast in silent mode
     * instead of starting it directly. Any exception thrown while doing so is logged rather than
     * thrown.
     */
    public static void openWithChooser(Context context, String predefinedInfoForLogging, String uri) {
        Intent chooserIntent = IntentUtils.createChooserIntent(predefinedInfoForLogging, uri);

        try {
            Intent intent;
            // From API 22 the chooser can report the user's pick through an IntentSender. Here it
            // triggers a broadcast to OpenExternalAppBroadcastReceiver that carries the chooser's
            // action. On older devices only a log line is written.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                intent = new Intent(context, OpenExternalAppBroadcastReceiver.class);
                intent.putExtra("action", chooserIntent.getAction());
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces
                // its extras. It is mutable so the system can fill in the chosen component.
                PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                chooserIntent.putExtra(Intent.EXTRA_CHOSEN_COMPONENT_INTENT_SENDER, pi.getIntentSender());
            }
            else {
                Logger.info("Open intent with external app." + "intentAction=" + chooserIntent.getAction() + " Unavailable detail about external app");
            }

            sendOpenExternalAppBroadcast(context, chooserIntent, true);
        }

        catch (Exception e) {
            Logger.error(new LogException("Error open implicit intent with chooser:" + e.getMessage(), e));
        }
    }

    public static boolean canOpenFile(String fileName, String filePath) {
        File file = new File(filePath);
        Uri data = Uri.fromFile(file);
        return canOpenUri(fileName, data);
    }

    /**
     * True when at least one default-category activity handles ACTION_VIEW for this data and the
     * MIME type derived from the file name.
     */
    public static boolean canOpenUri(String fileName, Uri data) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        String mimeType = FileUtils.getMimeType(fileName);
        intent.setDataAndType(data, mimeType);
        int count = countActivitiesFor(intent);
        if (count != 0)
            return true;
        return false;
    }

    /**
     * Counts only activities that match with MATCH_DEFAULT_ONLY. A null list from the package
     * manager is reported as 0.
     */
    public static int countActivitiesFor(Intent intent) {
        PackageManager packageManager = App.getInstance().getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list == null)
            return 0;
        return list.size();
    }

    /**
     * Starts the downloads screen from the application context. If no activity handles it, the
     * error is logged under DOWNLOAD and nothing else happens.
     */
    public static void openDownloads() {
        Intent intent = IntentUtils.createDownloadsIntent();
        try {
            App.getInstance().startActivity(intent);
        }
        catch (ActivityNotFoundException e) {
            Logger.error(new LogException("Error open downloads", e), "DOWNLOAD");
        }
    }

    /**
     * With a null intent, a GET_CONTENT picker for any MIME type is used. The result arrives in
     * the activity's onActivityResult under request code 225, so the handler must check that code.
     * Returns false only when no activity can handle the intent.
     */
    public static boolean startFilePicker(Activity activity, @Nullable Intent intent) {
        try {
            if (intent == null) {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
            }
            activity.startActivityForResult(intent, 225);
            return true;
        }
        catch (ActivityNotFoundException e) {
            Logger.error(new LogException("Error open file picker", e), "LIFECYCLE");
            return false;
        }
    }

    /**
     * Registers an existing file with DownloadManager as already downloaded and returns the id it
     * assigns. The name serves as both title and description, the media scanner may index it, and
     * no notification is shown.
     */
    public static long addToDownloads(File outputFile) {
        DownloadManager manager = (DownloadManager)App.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
        return manager.addCompletedDownload(outputFile.getName(), outputFile.getName(),
            true, FileUtils.getMimeType(outputFile.getName()), outputFile.getPath(), outputFile.length(), false);
    }

    /**
     * Passing null MIME types lets the scanner infer the type from the extension. The completion
     * callback only logs and does not report the resulting uri.
     */
    public static void scanMediaFile(File file) {
        MediaScannerConnection.scanFile(App.getInstance(), new String[] {file.getAbsolutePath()}, null, (path, uri) -> {
            Logger.debug("Media is updated", "LIFECYCLE", Logger.Level.DETAILS);
        });
    }

    /**
     * Requires the active network to be fully connected and of Wi-Fi type. A network that is still
     * connecting returns false here.
     */
    public static boolean isWifiConnected() {
        ConnectivityManager connManager = (ConnectivityManager)App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Looser than isWifiConnected: any network type counts, and a connecting state is enough.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Returns "WIFI", or for a connected mobile network the radio subtype name. Any other subtype,
     * any other network type such as ethernet, and the no-connection case all return "UNKNOWN".
     */
    public static String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager)App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();

        if (info != null && info.isConnected())
            if (info.getType() == ConnectivityManager.TYPE_WIFI)
                return "WIFI";
            else if (info.getType() == ConnectivityManager.TYPE_MOBILE)
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        return "1xRTT";
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        return "CDMA";
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        return "EDGE";
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        return "EHRPD";
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        return "EVDO_0";
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        return "EVDO_A";
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        return "EVDO_B";
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        return "GPRS";
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        return "HSDPA";
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        return "HSPA";
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return "HSPAP";
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        return "HSUPA";
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return "IDEN";
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return "LTE";
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        return "UMTS";
                    default:
                        return "UNKNOWN";
                }
        return "UNKNOWN";
    }

    /**
     * Returns {total, available} for the data partition in MiB, rounded. For example, 2,621,440
     * blocks of 4096 bytes is 10,737,418,240 bytes, and dividing by 1,048,576 gives 10240.
     */
    public static Long[] getStorageSizes() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blocksAvailable;
        long blocksTotal;
        long blockSize;
        // The 64-bit getters exist from API 18 on; older ones return int.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            blocksTotal = stat.getBlockCountLong();
            blocksAvailable = stat.getAvailableBlocksLong();
        }
        else {
            blockSize = stat.getBlockSize();
            blocksTotal = stat.getBlockCount();
            blocksAvailable = stat.getAvailableBlocks();
        }
        float divider = 1024 * 1024;
        // The block product is computed in long, so it cannot overflow before the float division.
        long totalSize = Math.round((blocksTotal * blockSize) / divider);
        long availableSize = Math.round((blocksAvailable * blockSize) / divider);
        return new Long[] {totalSize, availableSize};
    }

    /**
     * Returns {used, max heap, remaining} for this VM in MiB. Used is allocated minus free heap,
     * and remaining is max minus used. For example, 48 MiB used of a 256 MiB max leaves 208.
     */
    public static Long[] getMemorySizes() {
        Runtime runtime = Runtime.getRuntime();
        float divider = 1024 * 1024;
        long used = Math.round((runtime.totalMemory() - runtime.freeMemory()) / divider);
        long heapSize = Math.round(runtime.maxMemory() / divider);
        long heapRemaining = heapSize - used;
        return new Long[] {used, heapSize, heapRemaining};
    }

    /**
     * Samples the aggregate cpu line of /proc/stat twice, 360 ms apart, and compares the busy and
     * idle counters between the two reads. On an IOException it returns "0".
     */
    public static String getCpuUsage() {
        RandomAccessFile reader;
        String load = "0";
        try {
            reader = new RandomAccessFile("/proc/stat", "r");
            // After splitting, token 0 is the "cpu" label. Token 4 is taken as idle, and tokens
            // 1–3 and 5–8 are summed as busy time.
            String[] toks = reader.readLine().split(" +");  // Split on one or more spaces

            long idle1 = Long.parseLong(toks[4]);
            long cpu1 = Long.parseLong(toks[1]) + Long.parseLong(toks[2]) + Long.parseLong(toks[3]) + Long.parseLong(toks[5])
                + Long.parseLong(toks[6]) + Long.parseLong(toks[7]) + Long.parseLong(toks[8]);
            try {
                Thread.sleep(360);
            }
            catch (Exception ignored) {
            }

            // Seeking back to the start re-reads the same file with fresh kernel counters without
            // reopening it.
            reader.seek(0);
            load = reader.readLine();
            reader.close();

            toks = load.split(" +");

            long idle2 = Long.parseLong(toks[4]);
            long cpu2 = Long.parseLong(toks[1]) + Long.parseLong(toks[2]) + Long.parseLong(toks[3]) + Long.parseLong(toks[5])
                + Long.parseLong(toks[6]) + Long.parseLong(toks[7]) + Long.parseLong(toks[8]);

            // The busy delta is divided by the total delta and multiplied by 10. For example, busy
            // going from 1000 to 1050 and idle from 9000 to 9150 gives 10 × 50 / 200 = 2.5,
            // formatted as "2.50".
            load = new DecimalFormat("##.00").format(10f * (cpu2 - cpu1) / ((cpu2 + idle2) - (cpu1 + idle1)));
        }
        catch (IOException e) {
            e.printStackTrace();
            load = "0";
        }
        return load;
    }

    /**
     * Prefers the three-letter ISO 639-2 code. If the locale has none, it falls back to the
     * language code as stored by Locale.
     */
    public static String getLanguageCode() {
        try {
            return Locale.getDefault().getISO3Language();
        }
        catch (MissingResourceException e) {
            Logger.warn("Error get ISO3 Language");
            return Locale.getDefault().getLanguage();
        }
    }

    /**
     * Catches every exception from startActivity, including a missing handler or a security
     * refusal, and logs it instead of passing it to the caller.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        }
        catch (Exception e) {
            Logger.error(new LogException("Error open intent:" + e.getMessage(), e));
        }
    }

    /**
     * The local broadcast only reaches receivers in this process that are registered for
     * "open_external_app_action". The target intent travels in EXTRA_INTENT, and silentMode
     * travels as a boolean extra.
     */
    public static void sendOpenExternalAppBroadcast(Context context, Intent intent, boolean silentMode) {
        Intent actionIntent = new Intent("open_external_app_action");
        actionIntent.putExtra(Intent.EXTRA_INTENT, intent);
        actionIntent.putExtra("silentMode", silentMode);
        LocalBroadcastManager.getInstance(context).sendBroadcast(actionIntent);
    }

    /**
     * Looks only at preferred activities (the "always" choices) for VIEW with the BROWSABLE
     * category. With no preference set, it returns false even if this app is the only browser.
     */
    public static boolean isDefaultBrowser(Context context) {
        final IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        List<IntentFilter> filters = new ArrayList<>();
        filters.add(filter);

        final String myPackageName = context.getPackageName();
        List<ComponentName> preferredActivities = new ArrayList<>();

        context.getPackageManager().getPreferredActivities(filters, preferredActivities, null);
        for (ComponentName cn : preferredActivities) {
            if (myPackageName.equals(cn.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows a toast filled with the app name and the "always" label, then opens an http VIEW
     * intent. ResetDefaultAppActivity is enabled only for the duration of that launch, which
     * changes the set of components the system weighs for it.
     */
    public static void resetDefaultApp(Context context, SessionManager sessionManager) {
        sessionManager.setLastActivityTime(System.currentTimeMillis());
        ToastUtils.showLongToast(String.format(context.getString(R.string.select_app_from_list_and_press), context.getString(R.string.app_name),
            context.getString(R.string.always)));

        final PackageManager pm = context.getPackageManager();
        final ComponentName cn = new ComponentName(context, ResetDefaultAppActivity.class);

        // The component must be enabled before startActivity and returned to its manifest default
        // afterwards. DONT_KILL_APP keeps this process alive through both changes.
        pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        final Intent selector = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));

        selector.addCategory(Intent.CATEGORY_BROWSABLE);
        // NEW_TASK is needed because the context passed in may not be an activity.
        selector.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(selector);

        pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
    }
}
