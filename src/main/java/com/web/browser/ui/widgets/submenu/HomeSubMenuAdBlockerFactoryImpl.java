/*
 * Adds an ad-blocker entry to the home submenu and handles taps on it. requestItems takes the
 * parent's items, appends a checkable ad-blocker item when a non-idle tab is open, adds the items
 * and then notifies the optional listener. A tap on that item acts on one of three paths. With the
 * blocking database present, it toggles the current domain or blocking as a whole, as the saved
 * preference decides. Without the database, it offers a download, or marks ad blocking as
 * requested while a download is already running.
 */
package com.web.browser.ui.widgets.submenu;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.web.browser.App;
import com.web.browser.managers.AdBlocker;
import com.web.browser.managers.Analytics;
import com.web.browser.managers.DialogManager;
import com.web.browser.managers.DialogManagerWithAdBlock;
import com.web.browser.managers.Preferences;
import com.web.browser.managers.UpdateTaskManager;
import com.web.browser.managers.UpdateTaskManagerWithAdBlock;
import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.adapters.HomeSubMenuAdapter;
import com.web.browser.ui.dialogs.DialogButtonListener;
import com.web.browser.ui.models.BaseAdapterLabelItem;
import com.web.browser.ui.models.CheckAdapterLabelItem;
import com.web.browser.ui.utils.ToastUtils;
import com.web.browser.utils.AnalyticsEventKey;
import com.web.browser.utils.AnalyticsEventValue;
import com.web.browser.utils.UrlUtils;

import iron.web.jalepano.browser.R;

import javax.inject.Inject;

import rx.Observable;

public class HomeSubMenuAdBlockerFactoryImpl extends HomeSubMenuFactoryImpl {

    /**
     * These fields have their own ad-block names, but the injector fills them from the same
     * providers as the parent's preferences, analytics, update-task and dialog fields.
     */
    @Inject
    protected
    Preferences adBlockPreferences;
    @Inject
    protected
    AdBlocker adBlocker;

    @Inject
    protected
    UpdateTaskManager adBlockUpdateTaskManager;
    @Inject
    protected
    Analytics adBlockAnalytics;
    @Inject
    protected
    DialogManager adBlockDialogManager;

    /**
     * Injection runs in the constructor, so every field is set before any other method can use it.
     */
    public HomeSubMenuAdBlockerFactoryImpl() {
        App.getInstance().appComponent.inject(this);
    }

    @Override
    public final void requestItems() {
        // flatMap wrapping the list in Observable.just acts as a plain map step; the parent's list
        // is changed in place.
        super.createItemsObservable()
             .flatMap((list) -> {
                 if (tabsManager.currentTab != null && !tabsManager.isIdle()) {
                     // The item shows as checked when the current URL is blocked or when ad
                     // blocking was requested before its data had been downloaded.
                     list.add(new CheckAdapterLabelItem<>(App.getInstance().getString(R.string.adblock), HomeSubMenuAdapter.Type.AD_BLOCKER,
                             adBlocker.isUrlBlocked(tabsManager.currentTab.getWebView()
                                                               .getOriginalUrl()) || ((UpdateTaskManagerWithAdBlock) adBlockUpdateTaskManager).activatedBeforeDataReady));
                 }

                 return Observable.just(list);
             })
             .subscribe((list) -> {
                 addMenuItems(list);
                 // The callback is optional; the items are added either way.
                 if (onMenuItemsLoaded != null) {
                     onMenuItemsLoaded.call(list);
                 }

             });
    }

    @Override
    public final void handleItemClick(HomeActivity activity, BaseAdapterLabelItem<HomeSubMenuAdapter.Type> item) {
        // Parent handling runs first for every item.
        super.handleItemClick(activity, item);

        switch (item.data) {
            case AD_BLOCKER:
                // Domain-level actions need the database; without it, the branch below deals with
                // downloading it.
                if (adBlocker.hasDatabase()) {

                    if (tabsManager.currentTab != null) {
                        final String domain = UrlUtils.getDomain(tabsManager.currentTab.getWebView()
                                                                                   .getOriginalUrl());

                        // A URL with no domain makes the tap do nothing beyond the parent's
                        // handling.
                        if (domain != null) {
                            // A domain already on either list is simply flipped and the page
                            // reloaded, and the preference is not consulted.
                            if (adBlocker.isWhitelisted(domain) || adBlocker.isBlacklisted(domain)) {
                                adBlocker.toggleDomain(domain);
                                tabsManager.currentTab.reload();
                            } else {

                                // Only the three known preference values lead to an action; any
                                // other value, including null, does nothing.
                                String adblockFromBottom = adBlockPreferences.getAdblockFromBottom();
                                if (TextUtils.equals(adblockFromBottom, activity.getString(R.string.adblock_from_bottom_ask_always_value))) {
                                    // In the dialog, the positive button switches blocking for all
                                    // sites and the neutral button changes only this domain.
                                    activity.showDialog(DialogManagerWithAdBlock.createAdBlockerConfigDialog(activity, new DialogButtonListener() {
                                        @Override
                                        public final void onPositiveClick(DialogInterface dialogInterface) {
                                            toggleAdBlocker();
                                        }

                                        @Override
                                        public final void onNaturalClick(DialogInterface dialogInterface) {
                                            applyAdBlockForSite(domain);
                                        }
                                    }));
                                } else if (TextUtils.equals(adblockFromBottom, activity.getString(R.string.adblock_from_bottom_change_for_all_sites_value))) {
                                    toggleAdBlocker();

                                } else if (TextUtils.equals(adblockFromBottom, activity.getString(R.string.adblock_from_bottom_change_for_current_site_value))) {
                                    applyAdBlockForSite(domain);
                                }
                            }
                        }
                    }

                } else {

                    UpdateTaskManagerWithAdBlock adBlockTask = (UpdateTaskManagerWithAdBlock) adBlockUpdateTaskManager;

                    // A download counts as running only when a subscription exists, is still
                    // subscribed and the downloading flag is set; if any one fails, the download
                    // dialog is shown.
                    boolean isDatabaseAdBlockBeingDownloaded = adBlockTask.updateSubscription != null && !adBlockTask.updateSubscription.isUnsubscribed() && adBlockTask.downloading;
                    if (!isDatabaseAdBlockBeingDownloaded) {
                        activity.showDialog(DialogManagerWithAdBlock.createDownloadAdBlockDataDialog(activity));
                    } else {
                        adBlockAnalytics.trackEvent(AnalyticsEventKey.ADBLOCK, AnalyticsEventValue.ADBLOCK_FORCE_ON);
                        ToastUtils.showToastResource(R.string.database_is_being_downloaded);
                        // activatedBeforeDataReady also makes requestItems show the item as
                        // checked before the data is ready.
                        adBlockTask.notifyOnError = true;
                        adBlockTask.activatedBeforeDataReady = true;
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected final void onPrivateDataCleared() {
        // Clearing private data also clears the ad blocker's per-domain lists.
        adBlocker.clearDomains();
    }

    private void toggleAdBlocker() {
        // Both the event and the saved preference are derived from the state before setEnabled
        // flips it. For example, with blocking on, this sends ADBLOCK_MENU_OFF and saves false, so
        // setEnabled must stay last.
        adBlockAnalytics.trackEvent(AnalyticsEventKey.ADBLOCK, adBlocker.isEnabled() ? AnalyticsEventValue.ADBLOCK_MENU_OFF : AnalyticsEventValue.ADBLOCK_MENU_ON);
        adBlockPreferences.setAdblockEnabled(!adBlocker.isEnabled());

        adBlocker.setEnabled(!adBlocker.isEnabled());
        if (tabsManager.currentTab != null) {
            tabsManager.currentTab.reload();
        }
    }

    /**
     * The tab is checked again because the dialog can call this later, after the tab may have
     * closed.
     */
    private void applyAdBlockForSite(String domain) {
        if (tabsManager.currentTab != null) {
            adBlocker.toggleDomain(domain);
            tabsManager.currentTab.reload();
        }
    }
}
