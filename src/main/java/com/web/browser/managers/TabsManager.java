package com.web.browser.managers;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcel;
import android.text.TextUtils;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;

import com.web.browser.App;
import com.web.browser.components.CustomWebHistory;
import com.web.browser.components.UrlParser;
import com.web.browser.components.WebClientListener;
import com.web.browser.db.DBStorage;
import com.web.browser.ui.models.Session;
import com.web.browser.ui.models.TabDataItem;
import com.web.browser.ui.models.UrlHistoryItem;
import com.web.browser.ui.utils.DimensUtils;
import com.web.browser.ui.widgets.BaseTab;
import com.web.browser.ui.widgets.Tab;
import com.web.browser.ui.widgets.TabListener;
import com.web.browser.ui.widgets.TabsListener;
import com.web.browser.utils.BitmapAndFileUtils;
import com.web.browser.utils.FileUtils;
import com.web.browser.utils.LoggerUtils;
import com.web.browser.utils.SimpleSubscriber;
import com.web.browser.utils.TimeUtils;

import iron.web.jalepano.browser.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.internal.operators.OperatorTakeUntilPredicate;
import rx.schedulers.Schedulers;

/**
 * Responsible of the creation and the edition of the tabs (URL changes).
 */
public final class TabsManager {
    // Members
    public Tab currentTab;
    /**
     * Subscriptions keyed by tab id; an entry is dropped when its tab is closed or removed from
     * the view cache.
     */
    public Map<Long, Subscription> subscriptions;
    public SessionManager sessionManager;
    public TabDataItem currentTabItem;
    public TabViewCacheManager tabViewCache;
    public TabListener tabListener;
    public TabsListener tabsListener;
    public DBStorage dbStorage;
    HistoryManager historyManager;
    Preferences preferences;
    public WebClientListener webClientListener;
    
    /**
     * The listener routes WebView callbacks by tab id and reads the manager's fields only when a
     * callback arrives, so it can be built before those fields are assigned.
     */
    public TabsManager(DBStorage dbStorage, SessionManager sessionManager, HistoryManager historyManager, Preferences preferences) {
        this.webClientListener = new WebClientListener() {
            // Shared by all tabs, not kept per tab; onReceivedIcon compares its url against this
            // value.
            private String lastTitle;
            Subscription subscription;

            @Override
            public void onPageStarted(final long tabId, String title) {
                // Keep the previous title before overwriting it, so the comparison below can see
                // whether it changed.
                String beforeTitle = lastTitle;
                lastTitle = title;

                // Only the current tab may touch the toolbar; callbacks from background tabs
                // update storage only.
                if (tabListener != null && currentTab != null && currentTab.tabId == tabId) {
                    // Cancel a pending favicon update from onReceivedIcon, so a late icon cannot
                    // replace the favicon cleared on the next line.
                    if (subscription != null && !subscription.isUnsubscribed()) {
                        subscription.unsubscribe();
                        subscription = null;
                    }
                    tabListener.updateFavicon(null);
                    tabListener.showUrl(title);
                    tabListener.restoreSearchBar();
                }
                // An unchanged title is passed as null, so updateTabItems keeps the title already
                // stored; a new title replaces it. The title is also the url argument.
                if (TextUtils.equals(beforeTitle, lastTitle)) {
                    updateTabItems(tabId, title, null).subscribe();
                }
                else {
                    updateTabItems(tabId, title, title).subscribe();
                }
            }

            @Override
            public void onScreenshotSaved(final long tabId) {
                if (tabsListener != null) {
                    tabsListener.onTabThumbnailChanged(tabId);
                }
            }

            @Override
            public void onPageRedirected(long tabId, String url) {
                // The url is passed as both url and title, which also makes it lastTitle, the
                // value onReceivedIcon matches against.
                onPageStarted(tabId, url);
            }

            @Override
            public void onUpdateVisitedHistory(long tabId, String url) {
                if(tabListener != null && currentTab != null && currentTab.tabId == tabId){
                    tabListener.showUrl(url);
                }
                // A null title keeps the stored title; only the url changes.
                updateTabItems(tabId, url, null).subscribe();
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // With no current tab the request is denied rather than left pending.
                if (currentTab != null) {
                    currentTab.getWebView().onPermissionRequest(request);
                }
                else {
                    request.deny();
                }
            }

            @Override
            public void onCreateTab(BaseTab tab, Message resultMsg) {
                if (tabListener != null) {
                    tabListener.openNewWindow(tab, resultMsg);
                }
            }

            @Override
            public void onTabClosed(BaseTab tab) {
                if (tabListener != null) {
                    tabListener.closeTab(tab);
                }
            }

            @Override
            public void onGeolocationPermissionsPrompt(String origin, GeolocationPermissions.Callback callback) {
                // With no current tab the callback is never invoked.
                if (currentTab != null) {
                    currentTab.getWebView().onGeolocationPermissionsShowPrompt(origin, callback);
                }
            }

            @Override
            public void onReceivedTitle(long tabId, final String url, final String title) {
                updateTabItems(tabId, url, title).subscribe((Object result) -> Logger.debug(LoggerUtils.formatTabId(tabId) + "Updated Tab with title: " + title, "TAB", Logger.Level.DETAILS));
            }

            @Override
            public void onPageFinished(final long tabId, final String url, final String title) {
                if(tabListener != null && currentTab != null && currentTab.tabId == tabId){
                    tabListener.showUrl(url);
                }
                // The screenshot is saved for the cached tab even when it is not the current one.
                final Tab errorTab = tabViewCache.get(tabId);
                if (errorTab != null) {
                    errorTab.saveScreenshot(url);
                }
                // History is touched only when the error tab is cached and not searching: the
                // visit count of the url's domain is raised, then the url's entry is saved with the
                // current time. With history disabled neither step runs.
                Observable<Boolean> obs = updateTabItems(tabId, url, title).filter(it -> errorTab != null && !errorTab.isCurrentSearch()).flatMap(it -> !preferences.isNoBrowsingHistory() ? historyManager.dbStorage.updateDomainForUrl(url) : Observable.<Boolean>empty()).flatMap(it -> {
                    if(!preferences.isNoBrowsingHistory()) {
                        UrlHistoryItem item = new UrlHistoryItem(title, url, TimeUtils.getGmtTimeMillis());
                        return historyManager.dbStorage.saveUrlHistoryItem(item);
                    }
                    else{
                        return Observable.<UrlHistoryItem>empty();
                    }
                }).map(t -> t != null).observeOn(AndroidSchedulers.mainThread());
                obs.subscribe(new SimpleSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean isValid) {
                        // The result is used only for logging.
                        if (isValid) {
                            Logger.debug(LoggerUtils.formatTabId(tabId) + "Domain is updated url: " + url, "TAB", Logger.Level.DETAILS);
                        }
                    }
                });
            }

            @Override
            public void onProgressChanged(long tabId, int newProgress, int lastProgress) {
                // Progress reaches the toolbar only for the current tab, and only while its
                // WebView is not ready.
                if (tabListener != null && currentTab != null && currentTab.tabId == tabId && !currentTab.isWebViewReady()) {
                    tabListener.onProgressChanged(newProgress);
                    // Multiples of 10 that differ from the last value log at DEFAULT: 30 after 27
                    // does, while 30 after 30 or 35 after 30 logs at DETAILS.
                    Logger.debug(LoggerUtils.formatTabId(tabId) + "Update tab progress: " + newProgress, "TAB", (newProgress % 10 == 0 && lastProgress != newProgress) ? Logger.Level.DEFAULT : Logger.Level.DETAILS);
                }
            }

            @Override
            public void onReceivedIcon(long tabId, String url, Bitmap favicon) {
                // Only a page whose url matches the last title or url seen is handled; favicons
                // from other pages are dropped.
                if (!TextUtils.equals(url, lastTitle)) {
                    return;
                }
                // Null or recycled bitmaps are rejected. The icon is scaled to the tab list size
                // and written as PNG to the url's large favicon file, then scaled again to the
                // address bar size. It is delivered only if this tab is still current and a
                // tabListener exists.
                Observable<Bitmap> obs = Observable.just(favicon)
                                                   .filter(bitmap -> bitmap != null && !bitmap.isRecycled())
                                                   .subscribeOn(Schedulers.computation())
                                                   .map(newIcon -> {
                                                           int iconSizePixelSize = DimensUtils.getDimenPixelOffset(R.dimen.list_item_tab_fav_icon);
                                                           newIcon = Bitmap.createScaledBitmap(newIcon, iconSizePixelSize, iconSizePixelSize, false);
                                                           BitmapDrawable background = new BitmapDrawable(newIcon);
                                                           background.setAlpha(50);
                                                           File outputFile = FileUtils.getLargeFaviconFile(url);
                                                           BitmapAndFileUtils.saveAsPng(background.getBitmap(), outputFile);

                                                           // createScaledBitmap can return the source itself;
                                                           // the original is recycled only when a new bitmap
                                                           // was made, so the returned one stays usable.
                                                           if (favicon != newIcon) {
                                                               favicon.recycle();
                                                           }
                                                           return newIcon;
                                                       }).map(newIcon -> {
                                                               int iconSizePixelSize = DimensUtils.getDimenPixelOffset(R.dimen.address_favorite_icon);
                                                               newIcon = Bitmap.createScaledBitmap(newIcon, iconSizePixelSize, iconSizePixelSize, false);
                                                               return newIcon;
                                                           }).filter(bitmap -> tabListener != null && currentTab != null && currentTab.tabId == tabId)
                                                   .observeOn(AndroidSchedulers.mainThread());

                // Kept so onPageStarted can cancel it; cleared once an icon or an error arrives.
                subscription = obs.subscribe(new SimpleSubscriber<Bitmap>() {
                    @Override
                    public void onNext(Bitmap newIcon) {
                        tabListener.updateFavicon(newIcon);
                        subscription = null;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(new LogException(LoggerUtils.formatTabId(tabId) + "Error update FavIcon", e), "TAB");
                        subscription = null;
                    }
                });
            }

            /*
            Find the tab item with the tab id, update its url/title and store it
             */
            private Observable<Integer> updateTabItems(final long tabId, final String url, final String title) {
                // Matches the session item by tab id. While the cached tab is searching, its
                // search query replaces both title and url before the item is written through
                // dbStorage.
                return Observable.from(sessionManager.getSession().tabs)
                                 .filter(tabItem -> tabItem.tabId == tabId)
                                 .flatMap(currentItem -> {
                                         Tab tab = tabViewCache.get(currentItem.tabId);
                                         // A null title keeps the item's stored title.
                                         String titleTab = title != null ? title : currentItem.title;
                                         if (tab != null && tab.isCurrentSearch()) {
                                             titleTab = tab.getWebView().getCurrentSearchQuery();
                                         }

                                         currentItem.title = titleTab;
                                         String urlTab = tab != null && tab.isCurrentSearch() ? tab.getWebView().getCurrentSearchQuery() : url;
                                         currentItem.updateUrl(urlTab);

                                         return dbStorage.updateTabItem(currentItem);
                                     });
            }
        };
        this.tabViewCache = new TabViewCacheManager();
        this.subscriptions = new HashMap<>();
        this.dbStorage = dbStorage;
        this.sessionManager = sessionManager;
        this.historyManager = historyManager;
        this.preferences = preferences;

    }

    /**
     * Clearing both fields puts the manager in idle mode (see isIdle).
     */
    public final void clearCurrent() {
        this.currentTab = null;
        this.currentTabItem = null;
    }

    /**
     * Whether or not this manager is in idle mode (without currentTab).
     *
     * @return true if the manager is in idle mode, false otherwise
     */
    public final boolean isIdle() {
        return this.currentTab == null && this.currentTabItem == null;
    }

    /**
     * Whether or not this controller currently has at least one tab.
     *
     * @return true if there is at least one tab
     */
    public final boolean hasTabs() {
        // A missing session counts as having no tabs.
        return sessionManager.getSession() != null && !sessionManager.getSession().tabs.isEmpty();
    }

    /**
     * Whether or not the current Tab is currently searching in the page.
     *
     * @return true if the current tab is searching
     */
    public final boolean isCurrentTabSearching() {
        return this.currentTab != null && this.currentTab.isCurrentSearch();
    }

    /**
     * Provides the tabs that this controller currently hosts.
     *
     * @return the tabs in this controller
     */
    public final List<TabDataItem> getTabs() {
        // The live session list is returned, not a copy; callers that change it change the
        // session. Unlike hasTabs, this assumes a session exists.
        return sessionManager.getSession().tabs;
    }

    public final TabDataItem findTabByUrl(String url) {
        TabDataItem findTab = null;
        // A null or empty url never matches.
        if (TextUtils.isEmpty(url)) return null;
        if (hasTabs()) {
            for (TabDataItem iterTab : sessionManager.getSession().tabs) {
                // Comparison ignores case against the normalized url; the first matching tab wins.
                if (iterTab.urlParser.normalizedUrl.toLowerCase().equals(url.toLowerCase())) {
                    findTab = iterTab;
                    break;
                }
            }
        }
        return findTab;
    }

    // ----------------------- //
    // region SELECT TAB FUNCTIONS
    // ----------------------- //

    /**
     * The function that performs the operations for selecting the latest used tab.
     *
     * @param finishSelectTabAction will be called to update the UI, pass the current tabItem and tab
     */
    public final void selectLatestTab(Action2<TabDataItem, Tab> finishSelectTabAction) {
        // Picks the tab with the largest lastAccessTime; on a tie the earlier tab in the list is
        // kept. With no tabs, the action is never called.
        if (hasTabs()) {
            TabDataItem latestTab = sessionManager.getSession().tabs.get(0);

            for (int i = 1; i < sessionManager.getSession().tabs.size(); ++i) {
                TabDataItem tabIter = sessionManager.getSession().tabs.get(i);

                if (latestTab.lastAccessTime < tabIter.lastAccessTime) {
                    latestTab = tabIter;
                }
            }

            activateTab(latestTab, finishSelectTabAction);
        }
    }

    /**
     * The function that performs the operations for selecting the tab with the id passed
     * as an argument.
     *
     * @param tabId    The id of the tab to activate
     * @param onFinish will be called to update the UI, pass the current tabItem and tab
     */
    public final void selectTabById(final long tabId, Action2<TabDataItem, Tab> onFinish) {
        if (hasTabs()) {
            // RxJava's OperatorTakeUntilPredicate stops emitting after the first item with this
            // id, and the lambda that follows keeps only that item. An unknown id means onFinish
            // is never called.
            Observable<TabDataItem> obs = Observable.from(sessionManager.getSession().tabs).lift(new OperatorTakeUntilPredicate<TabDataItem>(tabItem -> tabItem.tabId == tabId)).filter(tabItem -> tabItem.tabId == tabId);
            obs.subscribe(new SimpleSubscriber<TabDataItem>() {
                @Override
                public void onNext(TabDataItem o) {
                    activateTab(o, onFinish);
                }
            });
        }
    }

    /**
     * Makes the given tab the current one: the tab is taken from the cache, or created and
     * restored from its saved state file (or loaded from its url when there is none).
     * At the end the action is called with the current tabItem and tab.
     *
     * @param toActivate The tab to activate
     * @param action     will be called to update the UI, pass the current tabItem and tab
     */
    private void activateTab(TabDataItem toActivate, Action2<TabDataItem, Tab> action) {
        // Stamped before activation, so a later selectLatestTab picks this tab. The time is
        // persisted at the end of this method in both branches.
        toActivate.lastAccessTime = TimeUtils.getGmtTimeMillis();
        currentTabItem = toActivate;

        // A cached tab is activated synchronously; otherwise its WebView is built once the saved
        // state has been loaded.
        if (tabViewCache.get(toActivate.tabId) != null) {
            currentTab = tabViewCache.get(toActivate.tabId);
            action.call(currentTabItem, currentTab);
        }
        else {
            // Items with tabId -1 are rejected, so the action is never called for them.
            // loadTabState runs after Schedulers.io() in the chain.
            Observable<Bundle> obs = Observable.just(toActivate).subscribeOn(Schedulers.io())
                                .filter(tab -> tab != null && tab.tabId != -1).map(tab -> loadTabState(toActivate)).observeOn(AndroidSchedulers.mainThread());

            obs.subscribe(new SimpleSubscriber<Bundle>() {
                @Override
                public void onNext(Bundle state) {
                    // The id and listener are set before createWebView, so the new WebView is
                    // wired to this tab.
                    currentTab = new Tab();
                    currentTab.tabId = toActivate.tabId;
                    currentTab.setTabListener(tabListener);
                    currentTab.createWebView(webClientListener);
                    // A null or empty state (missing or unreadable file) falls back to loading the
                    // item's url.
                    if(state != null && !state.isEmpty()){
                        currentTab.restoreState(state);
                        Logger.debug(LoggerUtils.formatTabId(toActivate.tabId) + "Tab is loaded from file", "TAB");
                    }
                    else{
                        currentTab.loadUrlFromParser(toActivate.urlParser);
                        Logger.debug(LoggerUtils.formatTabId(toActivate.tabId) + "Reload tab file of cache is empty or doesn't exist url or text:" + toActivate.urlParser.normalizedUrl, "TAB");
                    }
                    // Cached so the next activation of this tab reuses the same WebView.
                    tabViewCache.put(toActivate.tabId, currentTab);
                    action.call(currentTabItem, currentTab);
                }
            });
        }
        // Runs right away, not after the asynchronous restore above.
        dbStorage.updateTabItem(toActivate).subscribe((Object item) -> Logger.debug(LoggerUtils.formatTabId(toActivate.tabId) + " Update time", "TAB", Logger.Level.DETAILS));
    }

    /**
     * Returns null when no state file exists or reading it fails. A file that fails is deleted, so
     * later activations load the url instead.
     */
    static Bundle loadTabState(TabDataItem tabItem) {
        Bundle bundle = null;
        String key = FileUtils.buildWebViewKey(tabItem.tabId);
        if (FileUtils.fileExistsInAppDir(key)) {
            try {
                FileInputStream fis = App.getInstance().openFileInput(key);
                // The buffer is sized from the file's channel size, cast to int.
                byte[] data = new byte[(int)fis.getChannel().size()];
                fis.read(data, 0, data.length);
                fis.close();

                Parcel parcel = Parcel.obtain();
                parcel.unmarshall(data, 0, data.length);
                // unmarshall leaves the position at the end; it must be reset to 0 before
                // readBundle.
                parcel.setDataPosition(0);
                // CustomWebHistory's class loader is used to instantiate the classes stored in the
                // bundle.
                bundle = parcel.readBundle(CustomWebHistory.class.getClassLoader());
                bundle.putAll(bundle);
                parcel.recycle();
            }
            catch (Exception e) {
                bundle = null;
                Logger.error(new LogException(LoggerUtils.formatTabId(tabItem.tabId) + "Error restore from file", e), "TAB");
                try {
                    File file = new File(App.getInstance().getFilesDir(), key);
                    file.delete();
                }
                catch (Exception ex) {
                    Logger.error(new LogException(LoggerUtils.formatTabId(tabItem.tabId) + "Error delete cash file", ex), "TAB");
                }
            }
        }

        return bundle;

    }

    /**
     * Passes the selected file to upload to the upload file listener of the current tab
     * (uri will be null if no file corresponds) and clears the listener.
     *
     * @param uri the uri of the file to upload
     */
    public final void sendUploadResult(Uri uri) {
        // From Lollipop on, the listener takes a Uri array (null when no file was chosen); older
        // versions take a single Uri. A listener of the other type throws ClassCastException,
        // which is logged.
        if (currentTab != null && currentTab.getWebView().getUploadFileListener() != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    currentTab.getWebView().getUploadFileListener().onReceiveValue(uri != null ? new Uri[]{uri} : null);
                }
                else {
                    currentTab.getWebView().getUploadFileListener().onReceiveValue(uri);
                }
            }
            catch (ClassCastException e) {
                Logger.error(new LogException("Error cast listener for upload file", e), "DOWNLOAD");
            }

            // Cleared in every case, so the next upload starts with no listener.
            currentTab.getWebView().setUploadFileListener(null);
        }
    }

    // ----------------------- //
    // endregion
    // ----------------------- //


    /**
     * Saves a new tab for the parser's url in the session and makes it current.
     */
    public final void newTab(UrlParser urlParser, Action2<TabDataItem, Tab> action) {
        long now = TimeUtils.getGmtTimeMillis();
        TabDataItem item = new TabDataItem(sessionManager.getSession().id, urlParser, null, now, now);
        dbStorage.saveTab(item).observeOn(AndroidSchedulers.mainThread()).filter(SavedTabItemFilter.get())
                .subscribe(new NewTabSubscriber(this, urlParser, action, item));
    }

    /**
     * A tab whose WebView a page's popup loads into. It is saved and made current once the db has
     * given it an id.
     */
    public final Tab newPopupTab(Action2<TabDataItem, Tab> action) {
        Tab tab = new Tab();
        tab.setTabListener(tabListener);
        tab.createWebView(webClientListener);
        long now = TimeUtils.getGmtTimeMillis();
        TabDataItem item = new TabDataItem(sessionManager.getSession().id, new UrlParser(""), null, now, now);
        SavePopupTabAction.create(this, item, tab, action).call("");
        return tab;
    }

    /**
     * True when the current page can go back, or the current tab is a popup with an opener.
     */
    public final boolean isBackwardAvailable() {
        return currentTab.isBackwardAvailable() || currentTab.openerTabId != 0;
    }

    /**
     * Goes back in the page; from the first page of a popup, back to its opener, closing the
     * popup.
     */
    public final void goBack(Action2<TabDataItem, Tab> action) {
        if (currentTab.isBackwardAvailable()) {
            currentTab.goBack();
        } else {
            selectTabById(currentTab.openerTabId, ClosePopupTabAction.create(this, currentTab.tabId, action));
        }
    }

    /**
     * Saves the state of every cached tab of the session to its file.
     */
    public final void flush() {
        if (hasTabs()) {
            Observable.from(getTabs()).filter(CachedTabItemFilter.create(this))
                    .flatMap(SaveCachedTabState.create(this)).subscribe();
        }
    }

    /**
     * Releases the cached tabs, whose views belong to the closing screen. The current item stays,
     * so its tab is built again when shown.
     */
    public final void clear() {
        tabViewCache.evictAll();
        currentTab = null;
    }

    /**
     * Deletes every tab of the session with its state file, then empties the session.
     */
    public final void closeAllTabs(Action1<Session> action) {
        tabViewCache.evictAll();
        Observable.from(getTabs()).flatMap(DeleteTabRow.create(this)).toList()
                .flatMap(DeleteTabStateFiles.create(this)).toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CloseAllTabsSubscriber(this, action));
    }

    /**
     * The tab is already out of the session list; after the delay its favicon file, its db row and
     * its cached view go too, unless cancelPendingDelete comes first.
     */
    public final void schedulePendingDelete(TabDataItem item, long delay) {
        subscriptions.put(item.tabId, Observable.just(item).delay(delay, TimeUnit.MILLISECONDS)
                .map(DeleteFaviconFile.create(item))
                .flatMap(deleted -> dbStorage.deleteTab(item.tabId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PendingDeleteSubscriber(this, item)));
    }

    public final void cancelPendingDelete(TabDataItem item) {
        Subscription subscription = subscriptions.remove(item.tabId);
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * The title of the tab showing the url, or null.
     */
    public final String getTitleByUrl(String url) {
        TabDataItem item = findTabByUrl(url);
        return item != null ? item.title : null;
    }

    public final String getActiveUserAgent() {
        return currentTab != null ? currentTab.getWebView().getSettings().getUserAgentString() : null;
    }

    /**
     * Closes the tab with the id specified and removes it from the application db.
     *
     * @param tabId      the id of the tab to close and remove
     * @param onComplete will be calls to update the UI
     */
    public final void closeTab(long tabId, Action0 onComplete) {
        // A cached tab's WebView is paused and released before the item is removed.
        Tab tab = tabViewCache.get(tabId);

        if (tab != null) {
            tab.pauseWebView();
            tab.release();
            subscriptions.remove(tabId);
        }
        List<TabDataItem> listTabs = sessionManager.getSession().tabs;
        // Removes by index and stops at the first match, so the size captured at the start stays
        // valid.
        for (int i = 0, size = listTabs.size(); i < size; i++) {
            TabDataItem item = listTabs.get(i);
            if (item.tabId == tabId) {
                listTabs.remove(i);
                break;
            }
        }
        // onComplete runs only after the tab has been deleted from the db.
        dbStorage.deleteTab(tabId).observeOn(AndroidSchedulers.mainThread()).subscribe((Object result) -> onComplete.call());
    }

    /**
     * Marshals the bundle through a Parcel and writes it to the private app file key. Returns
     * false on IOException.
     */
    static Boolean saveTabState(String key, Tab tab, Bundle bundle) {
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        byte[] data = parcel.marshall();
        parcel.recycle();
        boolean wasSaved;
        try (FileOutputStream fos = App.getInstance().openFileOutput(key, Context.MODE_PRIVATE)) {
            fos.write(data);
            fos.flush();
            Logger.debug(LoggerUtils.formatTabId(tab.tabId) + "Saved tab to file: " + key, "TAB");
            wasSaved = true;
        }
        catch (IOException e) {
            wasSaved = false;
            Logger.error(new LogException(LoggerUtils.formatTabId(tab.tabId) + "Error save tab to file:" + key, e), "TAB");
        }
        return wasSaved;

    }
}
