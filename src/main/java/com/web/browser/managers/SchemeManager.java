/*
 * Classifies URL schemes and hands non-web URLs to other apps. The constructor fills a fixed set
 * of web view schemes and loads external schemes from the remote config; getSchemeType uses both
 * tables. openUrl acts on that type: it broadcasts a resolvable intent, or else builds a fallback
 * (store search, package or configured store URL). It offers the fallback in a dialog, or shows a
 * toast when nothing resolves. loadProtocols may be called again later to replace the external
 * table.
 */
package com.web.browser.managers;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.web.browser.network.models.RemoteConfig;
import com.web.browser.ui.activity.BaseActivity;
import com.web.browser.ui.dialogs.DialogButtonListener;
import com.web.browser.ui.utils.ToastUtils;
import com.web.browser.utils.DeviceUtils;
import com.web.browser.utils.ExternalUriScheme;
import com.web.browser.utils.IntentUtils;
import com.web.browser.utils.UrlUtils;

import iron.web.jalepano.browser.R;

import java.util.HashMap;
import java.util.Map;

import static com.web.browser.managers.SchemeManager.SchemeType.*;

public class SchemeManager {

    public enum SchemeType {
        NONE,        // The url has no scheme at all.
        INTERNAL,    // These kind of urls can be opened by the webView ( e.g. http:, file:, inline:, view-source:, data: )
        EXTERNAL,    // These kind of urls belong to the known external schemes loaded from the remote config.
        INTENT,      // These kind of urls must be fired as an intent. ( e.g. intent://example.com/... )
        UNKNOWN      // It's not a standard one, also it isn't of the known external schemes.
    }

    private DialogManager dialogManager;
    /* Schemes which are opened by the web view itself. */
    private Map<String, Boolean> internalSchemes;
    /**
     * Keyed by scheme name. Both lookups lower-case the URL scheme first, so an entry only matches
     * when its key is stored in lower case.
     */
    private Map<String, ExternalUriScheme> externalSchemes;

    public SchemeManager(RemoteConfig remoteConfig, DialogManager dialogManager) {

        this.dialogManager = dialogManager;
        internalSchemes = new HashMap<>();

        // Only the keys matter; getSchemeType checks them with containsKey, and every value is
        // true.
        internalSchemes.put("http", true);
        internalSchemes.put("https", true);
        internalSchemes.put("file", true);
        internalSchemes.put("inline", true);
        internalSchemes.put("data", true);
        internalSchemes.put("about", true);
        internalSchemes.put("javascript", true);
        internalSchemes.put("view-source", true);

        loadProtocols(remoteConfig);
    }

    /**
     * Replaces the external table with a fresh map on each call, so schemes from a previous config
     * disappear. Entries are read by index as "protocols/<i>/...", and the "silent" boolean is
     * passed as the requiresConfirm argument. Entries with an empty protocol or playstoreUrl are
     * skipped. One entry can register several scheme keys, and a later entry with the same scheme
     * overwrites an earlier one.
     */
    public final void loadProtocols(RemoteConfig remoteConfig) {
        int count = remoteConfig.getArrayLength("protocols");
        externalSchemes = new HashMap<>();

        for (int i = 0; i < count; i++) {
            String protocol = remoteConfig.getString(String.format("protocols/%s/protocol", i), "");
            String name = remoteConfig.getString(String.format("protocols/%s/name", i), "");
            String playstoreUrl = remoteConfig.getString(String.format("protocols/%s/playstoreUrl", i), "");
            boolean requiresConfirm = remoteConfig.getBoolean(String.format("protocols/%s/silent", i));

            if (!TextUtils.isEmpty(playstoreUrl) && !TextUtils.isEmpty(protocol)) {
                ExternalUriScheme uriScheme = new ExternalUriScheme(
                        protocol, name, playstoreUrl, requiresConfirm);
                for (String scheme : uriScheme.schemes) {
                    externalSchemes.put(scheme, uriScheme);
                }
            }
        }
    }

    /**
     * True for EXTERNAL, INTENT and UNKNOWN.
     */
    public static boolean isOpenableExternally(SchemeType schemeType) {
        return schemeType != NONE && schemeType != INTERNAL;
    }

    public final void openUrl(final BaseActivity activity, final String url) {
        final SchemeType schemeType = getSchemeType(url);

        // Web view schemes and scheme-less URLs are logged as errors and not opened.
        if (schemeType == NONE || schemeType == INTERNAL) {
            Logger.error(new LogException("Trying to open a url as external scheme: " + url), "EXT_SCHEME");
            return;
        }

        Intent intent = IntentUtils.parseUri(url);
        // A URL that IntentUtils cannot parse is dropped without any message to the user.
        if (intent == null) return;

        boolean resolved = DeviceUtils.canResolveActivity(intent);
        boolean requiresConfirm = false;
        ExternalUriScheme externalUriScheme = null;

        // Only configured external schemes can ask for confirmation; INTENT and UNKNOWN URLs stay
        // at false.
        if (schemeType == EXTERNAL) {
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(Uri.parse(url).getScheme())) {
                externalUriScheme = externalSchemes.get(Uri.parse(url).getScheme().toLowerCase());
            }

            if (externalUriScheme != null) {
                requiresConfirm = externalUriScheme.requiresConfirm;
            }
        }

        if (resolved) {
            Logger.info("External Url intent is resolvable, proceed to open: " + url, "EXT_SCHEME");

            // Tags the intent so the broadcast receiver can tell known schemes from unknown ones.
            if (schemeType == EXTERNAL || schemeType == INTENT) {
                intent.putExtra("external_app", true);
            } else if (schemeType == UNKNOWN) {
                intent.putExtra("unknown_external_app", true);
            }

            DeviceUtils.sendOpenExternalAppBroadcast(activity, intent, requiresConfirm);

        } else {
            Logger.info("External Url intent is unresolvable, trying to find an app that can open it: " + url, "EXT_SCHEME");

            final Intent similarIntent;
            // Picks a fallback by type: UNKNOWN searches by the scheme name, INTENT opens the
            // package named in the intent, and EXTERNAL parses the configured playstoreUrl.
            // Anything else has no fallback.
            switch (schemeType) {
                case UNKNOWN:
                    String scheme = UrlUtils.extractScheme(url);
                    similarIntent = IntentUtils.buildSearchIntent(scheme);
                    Logger.info("External Url scheme is unknown, we can search the store for scheme name: " + scheme, "EXT_SCHEME");

                    break;
                case INTENT:
                    String packageName = intent.getPackage();
                    if (!TextUtils.isEmpty(packageName)) {
                        similarIntent = IntentUtils.buildPackageIntent(packageName);
                        Logger.info("External Url scheme is 'intent:', packageName:" + packageName, "EXT_SCHEME");
                    } else {
                        Logger.info("External Url scheme is 'intent:', but without a packageName: " + url, "EXT_SCHEME");
                        similarIntent = null;
                    }

                    break;
                case EXTERNAL:
                    if (externalUriScheme != null && !TextUtils.isEmpty(externalUriScheme.playstoreUrl)) {
                        similarIntent = IntentUtils.parseUri(externalUriScheme.playstoreUrl);
                        Logger.info("External Url is a known scheme, playstoreUrl: " + externalUriScheme.playstoreUrl, "EXT_SCHEME");
                    } else {
                        similarIntent = null;
                    }

                    break;
                default:
                    similarIntent = null;
                    break;
            }

            // The dialog is only shown when the fallback itself resolves. Its positive button
            // opens the fallback with confirmation, and its neutral button copies the original URL
            // instead.
            if (similarIntent != null && DeviceUtils.canResolveActivity(similarIntent)) {
                activity.showDialog(DialogManager.createAppMissingDialog(activity, url, new DialogButtonListener() {
                    @Override
                    public void onPositiveClick(DialogInterface dialogInterface) {
                        dialogInterface.dismiss();
                        DeviceUtils.sendOpenExternalAppBroadcast(activity, similarIntent, true);
                    }

                    @Override
                    public void onNaturalClick(DialogInterface dialogInterface) {
                        dialogInterface.dismiss();
                        ToastUtils.showToastResource(R.string.copied_to_clipboard);
                        DeviceUtils.copyToClipboard(url);
                    }
                }));

            } else {
                Logger.info("External Url is unresolvable and no info about potential app in playStore: " + url, "EXT_SCHEME");
                ToastUtils.showToastResource(R.string.this_action_can_not_be_performed);
            }

        }
    }

    public final SchemeType getSchemeType(String url) {
        String scheme = UrlUtils.extractScheme(url);

        if (TextUtils.isEmpty(scheme)) {
            return NONE;
        }

        if (internalSchemes.containsKey(scheme.toLowerCase())) {
            return INTERNAL;
        }

        if (scheme.equals("intent")) {
            return INTENT;
        }

        if (externalSchemes.containsKey(scheme.toLowerCase())) {
            return EXTERNAL;
        }

        return UNKNOWN;
    }
}
