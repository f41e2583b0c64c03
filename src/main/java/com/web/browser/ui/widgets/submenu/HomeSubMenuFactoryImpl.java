/*
 * Builds the home screen's overflow menu, a header with back, forward, refresh and bookmark
 * controls above a list of labelled items, and routes taps on it to the tab, session, dialog and
 * storage managers. requestItems runs createItemsObservable, which looks up a bookmark for the
 * current page and builds the items that depend on the tab, then addMenuItems appends the fixed
 * items and the finished list goes to the listener set by setCallback. createSubMenu wires the
 * header listeners and sends list taps to handleItemClick, which switches on the item's type.
 * Every method relies on the manager fields that the constructor's injection call fills in.
 */
package com.web.browser.ui.widgets.submenu;

import android.content.res.Resources;
import android.text.TextUtils;

import com.web.browser.App;
import com.web.browser.db.DBStorage;
import com.web.browser.managers.ActivityMediator;
import com.web.browser.managers.Analytics;
import com.web.browser.managers.DialogManager;
import com.web.browser.managers.HistoryManager;
import com.web.browser.managers.Logger;
import com.web.browser.managers.Preferences;
import com.web.browser.managers.SchemeManager;
import com.web.browser.managers.SessionManager;
import com.web.browser.managers.TabsManager;
import com.web.browser.managers.UpdateTaskManager;
import com.web.browser.network.ApiService;
import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.adapters.HomeSubMenuAdapter;
import com.web.browser.ui.models.BaseAdapterLabelItem;
import com.web.browser.ui.models.Bookmark;
import com.web.browser.ui.models.CheckAdapterLabelItem;
import com.web.browser.ui.models.HomeSubMenuFactory;
import com.web.browser.ui.models.NavigationAdapterItem;
import com.web.browser.ui.models.Session;
import com.web.browser.ui.utils.ToastUtils;
import com.web.browser.ui.widgets.AddressSearchViewContainer;
import com.web.browser.utils.AnalyticsEventKey;
import com.web.browser.utils.AnalyticsEventValue;
import com.web.browser.utils.DeviceUtils;
import com.web.browser.utils.TimeUtils;
import com.web.browser.utils.UrlUtils;

import iron.web.jalepano.browser.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * Subclasses can override requestItems, handleItemClick and onPrivateDataCleared, while
 * createSubMenu, setCallback and the list-building helpers are final.
 */
public class HomeSubMenuFactoryImpl implements HomeSubMenuFactory<BaseAdapterLabelItem<HomeSubMenuAdapter.Type>> {

    /**
     * The constructor's inject call assigns all of these fields, so no method can run before they
     * are set.
     */
    @Inject protected TabsManager tabsManager;
    @Inject protected SessionManager sessionManager;
    @Inject protected Analytics analytics;
    @Inject protected ActivityMediator activityMediator;
    @Inject protected Preferences preferences;
    @Inject protected DialogManager dialogManager;
    @Inject protected HistoryManager historyManager;
    @Inject protected UpdateTaskManager updateTaskManager;
    @Inject protected ApiService apiService;
    @Inject protected DBStorage dbStorage;
    @Inject protected SchemeManager schemeManager;

    /**
     * Receives the complete list, including the items that addMenuItems appends, and stays null
     * until setCallback is called, in which case nothing is notified.
     */
    protected Action1<List<BaseAdapterLabelItem<HomeSubMenuAdapter.Type>>> onMenuItemsLoaded;

    public HomeSubMenuFactoryImpl() {
        // This must come first because every method below reads the injected managers.
        App.getInstance().appComponent.inject(this);
    }

    @Override
    public void requestItems() {
        // The list that createItemsObservable emits is the one addMenuItems extends in place, so
        // the listener sees the tab-dependent items first and then the fixed ones.
        createItemsObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe((List<BaseAdapterLabelItem<HomeSubMenuAdapter.Type>> items) -> {
                addMenuItems(items);
                if (onMenuItemsLoaded != null) {
                    onMenuItemsLoaded.call(items);
                }
            });
    }

    @Override
    public final void setCallback(Action1<List<BaseAdapterLabelItem<HomeSubMenuAdapter.Type>>> listener) {
        // Replaces any earlier listener. Pass null to stop the callback. Set it before
        // requestItems so the result is not missed.
        this.onMenuItemsLoaded = listener;
    }

    @Override
    public final ListSubMenu<List<BaseAdapterLabelItem<HomeSubMenuAdapter.Type>>> createSubMenu(final HomeActivity activity) {
        // The builder holds the view listeners, and each listener closes over menu so that it can
        // dismiss it.
        final HomeSubMenuViewBuilder builder = new HomeSubMenuViewBuilder();
        final ListSubMenu<List<BaseAdapterLabelItem<HomeSubMenuAdapter.Type>>> menu =
                new ListSubMenu<>(builder);

        // navigate back
        builder.backClickListener = v -> {
            // With no page loaded the tab is not asked to go back, but the menu still closes and
            // the event is still tracked.
            if (!tabsManager.isIdle()) {
                tabsManager.currentTab.goBack();
            }
            menu.dismiss();
            analytics.trackEvent(AnalyticsEventKey.MAIN_MENU, AnalyticsEventValue.NAVIGATE_BACK_MENU);
        };
        // navigate forward
        builder.forwardClickListener = v -> {
            if (!tabsManager.isIdle()) {
                tabsManager.currentTab.goForward();
            }
            menu.dismiss();
            analytics.trackEvent(AnalyticsEventKey.MAIN_MENU, AnalyticsEventValue.NAVIGATE_FORW_MENU);
        };
        // reload page
        builder.refreshClickListener = v -> {
            analytics.trackEvent(AnalyticsEventKey.MAIN_MENU, AnalyticsEventValue.MAIN_MENU_REFRESH);
            if (!tabsManager.isIdle()) {
                tabsManager.currentTab.onReload();
            }
            menu.dismiss();
        };
        // add or remove bookmark for the current page
        builder.bookmarkSelectedListener = (v, item) -> {
            // A null item.bookmark means the current page is not saved, so this tap adds a
            // bookmark; otherwise the tap deletes the one found when the list was built.
            if (item.bookmark == null) {
                String url = tabsManager.currentTab.getCurrentUrl();
                // Only a web URL in a non-idle tab is saved, and anything else only gets the
                // can't-bookmark toast.
                if (!tabsManager.isIdle() && UrlUtils.isWebUrl(url)) {
                    String title = TextUtils.isEmpty(tabsManager.currentTab.getTitle())
                            ? tabsManager.currentTab.getCurrentUrl() : tabsManager.currentTab.getTitle();
                    Bookmark bookmark = new Bookmark(title, url, TimeUtils.getGmtTimeMillis());
                    // The filter drops a null result or one with id -1, so a failed save shows no
                    // toast and leaves the item unchanged, and the one-element list made by map is
                    // then read back as list.get(0).
                    dbStorage.saveBookmark(bookmark).observeOn(AndroidSchedulers.mainThread())
                            .filter((Bookmark added) -> added != null && added.id != -1L)
                            .map((Bookmark added) -> {
                                List<Bookmark> list = new ArrayList<>(1);
                                list.add(added);
                                return list;
                            })
                            .subscribe((List<Bookmark> list) -> {
                                analytics.trackEvent(AnalyticsEventKey.MAIN_MENU, AnalyticsEventValue.MAIN_MENU_BOOK_ADD);
                                ToastUtils.showToastResource(R.string.bookmark_added);
                                if (list != null && !list.isEmpty()) {
                                    // The saved bookmark is kept on the item so that the next tap
                                    // takes the delete branch.
                                    item.bookmark = list.get(0);
                                }
                                builder.refresh();
                            });
                } else {
                    ToastUtils.showToastResource(R.string.can_not_bookmark_search);
                }
            } else {
                // A count of -1 is filtered out, so on that result the item keeps its bookmark and
                // no toast appears.
                dbStorage.deleteBookmark(item.bookmark).observeOn(AndroidSchedulers.mainThread())
                        .filter((Integer count) -> count != -1)
                        .subscribe((Integer count) -> {
                            analytics.trackEvent(AnalyticsEventKey.MAIN_MENU, AnalyticsEventValue.MAIN_MENU_BOOK_DEL);
                            ToastUtils.showToastResource(R.string.bookmark_deleted);
                            item.bookmark = null;
                            builder.refresh();
                        });
            }
            // The menu closes as soon as the save or delete starts, and the subscribers update the
            // item and call builder.refresh later on the main thread.
            menu.dismiss();
        };

        // The position indexes the list produced by requestItems, whose elements are all
        // BaseAdapterLabelItem instances.
        builder.itemClickListener = (parent, view, position, id) ->
                handleItemClick(activity, (BaseAdapterLabelItem<HomeSubMenuAdapter.Type>) parent.getAdapter().getItem(position));

        return menu;
    }

    public void handleItemClick(final HomeActivity activity, BaseAdapterLabelItem<HomeSubMenuAdapter.Type> item) {
        // The NAVIGATE header is not handled here because its buttons have their own listeners in
        // createSubMenu, and any type without a case does nothing.
        switch (item.data) {
            case BOOKMARKS:
                ActivityMediator.openBookmarks(activity);
                analytics.trackEvent(AnalyticsEventKey.MAIN_MENU, AnalyticsEventValue.MAIN_MENU_BOOKMARKS);
                break;
            case SHARE:
                // The SHARE item is only added while the tab is not idle, so the current tab has a
                // page here.
                DeviceUtils.openWithChooser(activity, tabsManager.currentTab.getTitle(), tabsManager.currentTab.getCurrentUrl());
                analytics.trackEvent(AnalyticsEventKey.MAIN_MENU, AnalyticsEventValue.SHARE_MAIN_MENU);
                break;
            case FIND_IN_PAGE:
                AddressSearchViewContainer addressBarContainer = activity.addressBarContainer;
                // The log entry is written only when the mode actually changes, but setMode is
                // called either way.
                if (addressBarContainer.mode != AddressSearchViewContainer.Mode.FIND_TEXT) {
                    Logger.info("User enter the Address bar find text mode", "USER_ACTION");
                }
                addressBarContainer.setMode(AddressSearchViewContainer.Mode.FIND_TEXT);
                analytics.trackEvent(AnalyticsEventKey.MAIN_MENU, AnalyticsEventValue.FIND_INPAGE_MENU);
                break;
            case NEW_TAB:
                activity.resetToHome();
                // The update dialog can appear right after the view resets to the home page.
                if (updateTaskManager.isUpdateDue()) {
                    dialogManager.showUpdateDialog(activity, sessionManager.getRemoteConfig(), analytics, apiService);
                }
                analytics.trackEvent(AnalyticsEventKey.TABS, AnalyticsEventValue.NEW_TAB_MENU_PAGE);
                break;
            case DESKTOP_MODE:
                // mobileMode holds the tab's current mode and is flipped after each switch, and
                // the desktop item's check mark shows the opposite of this flag.
                if (tabsManager.currentTab.mobileMode) {
                    tabsManager.currentTab.switchToDesktopMode();
                    tabsManager.currentTab.mobileMode = false;
                    analytics.trackEvent(AnalyticsEventKey.MAIN_MENU, AnalyticsEventValue.REQUEST_DESKTOP_ON);
                } else {
                    tabsManager.currentTab.switchToMobileMode();
                    tabsManager.currentTab.mobileMode = true;
                    analytics.trackEvent(AnalyticsEventKey.MAIN_MENU, AnalyticsEventValue.REQUEST_DESKTOP_OFF);
                }
                break;
            case RESTORE_PREVIEW_SESSION:
                preferences.markRestoreSessionReminderDone();
                // The tab count is taken before restoring so the callback can report only the
                // added tabs: with 3 tabs open and 8 after the merge, restoredCount is 5 and the
                // plural string is chosen for 5.
                final int tabsCount = sessionManager.getSession().tabs.size();
                sessionManager.restoreTabs((Session session) -> {
                    int restoredCount = session.tabs.size() - tabsCount;
                    Logger.debug("Session is merged on Home screen with previous tabs count:" + restoredCount, "SESSION");
                    activity.updateTabsCount(true);
                    activity.showMessage(String.format(activity.getResources().getQuantityString(R.plurals.restored_x_tabs,
                            restoredCount), restoredCount), false);
                });

                analytics.trackEvent(AnalyticsEventKey.HISTORY, AnalyticsEventValue.SESSION_RESTORE_MENU);
                break;
            case CLEAR_PRIVATE_DATA:
                // This action runs only if the user confirms the dialog created below.
                Action0 clearAction = () -> {
                    analytics.trackEvent(AnalyticsEventKey.MAIN_MENU, AnalyticsEventValue.CLEAR_HISTORY_MENU);
                    // This option is listed even when no tab exists, so the null check keeps the
                    // history call from failing.
                    if (tabsManager.currentTab != null) {
                        tabsManager.currentTab.clearHistory();
                    }
                    // The subclass hook runs before the history clear starts, and the message
                    // appears only when clearAll calls back.
                    onPrivateDataCleared();
                    historyManager.clearAll(() -> activity.showMessage(
                            activity.getString(R.string.browsing_history_and_related_data_deleted), false));
                };
                activity.showDialog(dialogManager.createConfirmationDialog(activity, R.string.clear_browsing_history,
                        R.string.clear_browsing_history_desc, clearAction));
                break;
            case SEND_REPORT:
                analytics.trackEvent(AnalyticsEventKey.MAIN_MENU, AnalyticsEventValue.MAIN_MENU_REPORT);

                // When the tab is idle the report screen is opened with a null URL.
                String url = !tabsManager.isIdle() ? tabsManager.currentTabItem.urlParser.url : null;

                ActivityMediator.openReport(activity, url);

                break;
            case SETTINGS:
                ActivityMediator.openSettings(activity);
                break;
            case SET_AS_DEFAULT:
                analytics.trackEvent(AnalyticsEventKey.MAIN_MENU, AnalyticsEventValue.MAIN_MENU_SET_AS_DEFAULT);
                DeviceUtils.resetDefaultApp(activity, sessionManager);
                break;
            case ABOUT:
                activity.showDialog(DialogManager.createAboutDialog(activity));
                analytics.trackEvent(AnalyticsEventKey.MAIN_MENU, AnalyticsEventValue.ABOUT);
                break;
        }
    }

    /**
     * Runs when the user confirmed "clear private data", for subclasses that clear more.
     */
    protected void onPrivateDataCleared() {
    }

    protected final Observable<List<BaseAdapterLabelItem<HomeSubMenuAdapter.Type>>> createItemsObservable() {
        // The currentTab check is made once when the observable is built, and the flatMap then
        // yields the first bookmark stored for the current URL, or null when there is none or no
        // tab.
        return Observable
                .just(tabsManager.currentTab != null)
                // look up the bookmark of the current page, if there is one
                .flatMap((Boolean hasTab) -> hasTab
                        ? dbStorage.getBookmarksByUrl(tabsManager.currentTab.getCurrentUrl())
                                .map((List<Bookmark> bookmarks) -> bookmarks != null && !bookmarks.isEmpty() ? bookmarks.get(0) : null)
                        : Observable.<Bookmark>just(null))
                .observeOn(AndroidSchedulers.mainThread())
                .map((Bookmark bookmark) -> {
                    List<BaseAdapterLabelItem<HomeSubMenuAdapter.Type>> items = new ArrayList<>();
                    // The tab is checked again on the main thread because the bookmark query runs
                    // in between.
                    if (tabsManager.currentTab != null) {
                        Resources resources = App.getInstance().getResources();
                        // The header always comes first, carrying the back and forward
                        // availability and the bookmark found above.
                        items.add(new NavigationAdapterItem(HomeSubMenuAdapter.Type.NAVIGATE,
                                tabsManager.currentTab.isBackwardAvailable(), tabsManager.currentTab.isForwardAvailable(), bookmark));
                        items.add(new BaseAdapterLabelItem<>(
                                resources.getString(R.string.menu_new_tab),
                                HomeSubMenuAdapter.Type.NEW_TAB));
                        addBookmarkItem(items);
                        // Share and the desktop toggle need a loaded page, so they appear only
                        // when the tab is not idle.
                        if (!tabsManager.isIdle()) {
                            items.add(new BaseAdapterLabelItem<>(
                                    resources.getString(R.string.menu_share_this),
                                    HomeSubMenuAdapter.Type.SHARE));
                        }

                        items.add(new BaseAdapterLabelItem<>(
                                resources.getString(R.string.menu_find_in_page),
                                HomeSubMenuAdapter.Type.FIND_IN_PAGE));

                        if (!tabsManager.isIdle()) {
                            items.add(new CheckAdapterLabelItem(
                                    resources.getString(R.string.menu_request_desktop),
                                    HomeSubMenuAdapter.Type.DESKTOP_MODE, !tabsManager.currentTab.mobileMode));
                        }
                    } else {
                        // With no tab, only the bookmarks entry comes before the fixed items that
                        // addMenuItems appends.
                        addBookmarkItem(items);
                    }
                    return items;
                });
    }

    /**
     * The caller's list is modified in place, so it must be mutable, like the ArrayList built in
     * createItemsObservable.
     */
    protected final void addMenuItems(List<BaseAdapterLabelItem<HomeSubMenuAdapter.Type>> items) {
        Resources res = App.getInstance().getResources();
        items.add(new BaseAdapterLabelItem<>(
                res.getString(R.string.menu_clear_private_data),
                HomeSubMenuAdapter.Type.CLEAR_PRIVATE_DATA));

        // The restore entry appears only while the session manager reports that it is restoring.
        if (sessionManager.isRestoring()) {
            items.add(new BaseAdapterLabelItem<>(
                    res.getString(R.string.menu_restore_previous_session),
                    HomeSubMenuAdapter.Type.RESTORE_PREVIEW_SESSION));
        }

        items.add(new BaseAdapterLabelItem<>(
                App.getInstance().getString(R.string.report_problem),
                HomeSubMenuAdapter.Type.SEND_REPORT));

        items.add(new BaseAdapterLabelItem<>(
                res.getString(R.string.menu_settings),
                HomeSubMenuAdapter.Type.SETTINGS));

        // The set-as-default entry is hidden once the app is the default browser.
        if (!DeviceUtils.isDefaultBrowser(App.getInstance())) {
            items.add(new BaseAdapterLabelItem<>(
                    res.getString(R.string.menu_set_as_default),
                    HomeSubMenuAdapter.Type.SET_AS_DEFAULT));
        }

        items.add(new BaseAdapterLabelItem<>(
                res.getString(R.string.menu_about),
                HomeSubMenuAdapter.Type.ABOUT));

    }

    /**
     * Both branches of createItemsObservable use this, so the bookmarks entry appears whether or
     * not a tab exists.
     */
    static void addBookmarkItem(List<BaseAdapterLabelItem<HomeSubMenuAdapter.Type>> items) {
        items.add(new BaseAdapterLabelItem<>(
                App.getInstance().getResources().getString(R.string.bookmarks),
                HomeSubMenuAdapter.Type.BOOKMARKS));
    }
}
