/*
 * Carries out the actions of the long-press context menu for links and images in page content.
 * Each action first records an analytics event under the CONTENT key, then acts through
 * HomeActivity. The link can open in place, in another app, or in a new background tab, and it can
 * be shared through a chooser or copied. An image is downloaded once storage permission is
 * granted. The new-tab path saves a tab record for the current session, then offers a snackbar to
 * switch to that tab.
 */
package com.web.browser.ui.activity;

import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;

import com.web.browser.components.UrlParser;
import com.web.browser.managers.Logger;
import com.web.browser.managers.TabsManager;
import com.web.browser.managers.SavedTabItemFilter;
import com.web.browser.managers.AddedTabSubscriber;
import com.web.browser.ui.dialogs.ContextMenuWebViewBottomDialog;
import com.web.browser.ui.models.TabDataItem;
import com.web.browser.ui.utils.ObservableUtils;
import com.web.browser.ui.utils.ToastUtils;
import com.web.browser.ui.widgets.ContentType;
import com.web.browser.ui.widgets.Tab;
import com.web.browser.utils.AnalyticsEventKey;
import com.web.browser.utils.AnalyticsEventValue;
import com.web.browser.utils.DeviceUtils;
import com.web.browser.utils.IntentUtils;
import com.web.browser.utils.LoggerUtils;
import com.web.browser.utils.PermissionListener;
import com.web.browser.utils.TimeUtils;

import iron.web.jalepano.browser.R;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action2;

class ContentContextMenuListener implements ContextMenuWebViewBottomDialog.ContextMenuWebViewBottomListener {
    final HomeActivity activity;
    /**
     * Title shown on the share chooser, supplied by whoever creates this listener.
     */
    final String chooserTitle;

    ContentContextMenuListener(HomeActivity activity, String chooserTitle) {
        this.activity = activity;
        this.chooserTitle = chooserTitle;
    }

    @Override
    public final void openInExternalApp(String url) {
        Intent intent = IntentUtils.getExternalAppIntent(url);
        // A null intent means no external app intent was built for the URL. In that case nothing
        // happens, not even the analytics event.
        if (intent != null) {
            activity.analytics.trackEvent(AnalyticsEventKey.CONTENT,
                    AnalyticsEventValue.LINK_MENU_OPEN_ANOTHER_APP);
            DeviceUtils.sendOpenExternalAppBroadcast(activity, intent, true);
        }
    }

    @Override
    public final void shareLink(String url) {
        activity.analytics.trackEvent(AnalyticsEventKey.CONTENT, AnalyticsEventValue.LINK_MENU_SHARE);
        DeviceUtils.openWithChooser(activity, this.chooserTitle, url);
    }

    @Override
    public final void openLink(String url) {
        activity.analytics.trackEvent(AnalyticsEventKey.CONTENT, AnalyticsEventValue.LINK_MENU_OPEN);
        activity.handleUrlInput(url, false, null);
    }

    @Override
    public final void openInNewTab(String url) {
        activity.analytics.trackEvent(AnalyticsEventKey.CONTENT, AnalyticsEventValue.LINK_MENU_OPEN_NEW);
        TabsManager tabsManager;
        UrlParser urlParser = new UrlParser(url);
        // A URL that normalizes to an empty string is dropped silently once its analytics event
        // has been sent.
        if (!TextUtils.isEmpty(urlParser.normalizedUrl)) {
            // A URL with an external scheme goes to the scheme manager and never becomes a tab.
            if (urlParser.isExternalScheme) {
                activity.schemeManager.openUrl(activity, urlParser.normalizedUrl);
                return;
            }
            tabsManager = activity.tabsManager;
            // Runs once the tab exists. It refreshes the tab count, then shows a long snackbar
            // whose action selects the new tab by its id and displays it.
            Action2<TabDataItem, Tab> onTabCreated = (tabDataItem, tab) -> {
                activity.updateTabsCount(true);
                Snackbar.make(activity.homeView, activity.getString(R.string.new_tab_opened),
                        Snackbar.LENGTH_LONG).setAction(R.string.switch_tab,
                        view -> {
                            Logger.debug(LoggerUtils.formatTabId(tabDataItem.tabId) +
                                            "Open link in new tab url:" + tabDataItem.urlParser.displayUrl,
                                    "TAB");
                            activity.tabsManager.selectTabById(tabDataItem.tabId,
                                    (selectedItem, selectedTab) ->
                                            activity.showTab(tabDataItem, tab));
                        }).show();
            };
            // One timestamp fills both time fields, so the new record starts with equal values.
            long time = TimeUtils.getGmtTimeMillis();
            // The record is saved under the current session id, with an empty string in its text
            // field. Results are moved to the main thread because the callback touches views.
            // SavedTabItemFilter decides which saved items reach AddedTabSubscriber.
            Observable observable = tabsManager.dbStorage
                    .saveTab(new TabDataItem(tabsManager.sessionManager.getSession().id,
                            urlParser, "", time, time))
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(SavedTabItemFilter.get());
            observable.subscribe(new AddedTabSubscriber(tabsManager, urlParser,
                    onTabCreated));
        }
    }

    @Override
    public final void copyLink(String url) {
        activity.analytics.trackEvent(AnalyticsEventKey.CONTENT, AnalyticsEventValue.LINK_MENU_COPY);
        DeviceUtils.copyToClipboard(url);
        ToastUtils.showToastResource(R.string.copied_to_clipboard);
    }

    @Override
    public final void copyImageLink(String url) {
        // This is the same as copyLink except for the analytics value, so image-link copies can be
        // counted apart from link copies.
        activity.analytics.trackEvent(AnalyticsEventKey.CONTENT, AnalyticsEventValue.LINK_MENU_COPY_IMAGE);
        DeviceUtils.copyToClipboard(url);
        ToastUtils.showToastResource(R.string.copied_to_clipboard);
    }

    @Override
    public final void saveImage(String url, ContentType type) {
        activity.analytics.trackEvent(AnalyticsEventKey.CONTENT, AnalyticsEventValue.IMAGE_MENU_SAVE);
        // The download starts only inside onStoragePermissionGranted, which runs once
        // WRITE_EXTERNAL_STORAGE has been granted through the activity.
        activity.requestPermissions(new PermissionListener() {
            @Override
            public final void onStoragePermissionGranted() {
                ObservableUtils.startDownload(url, type).subscribe();
            }
        }, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
    }
}
