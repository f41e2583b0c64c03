/*
 * Runs the browser's main screen, which combines an address bar, a grid of home sites and a
 * container for the current tab's WebView, and acts as the TabListener that tabs call back into.
 * Text submitted in the address bar, home grid clicks, incoming intents and results from other
 * screens pass through handleUrlInput. That method either loads into the current tab or asks
 * TabsManager for a new one. TabsManager hands tabs back through Action2 callbacks built by
 * createShowTabAction, and showTab moves the tab's WebView into the container and updates the
 * bar's URL, favicon, progress and load button. On create and on each new intent, loadSession
 * waits for the stored session, then opens the intent's URL, shows the current tab again or falls
 * back to the home grid, and may offer to restore older tabs; shared state lives in TabsManager's
 * currentTab and currentTabItem, the pendingNewTab flag and the session subscription.
 */
package com.web.browser.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.web.browser.App;
import com.web.browser.components.UrlParser;
import com.web.browser.db.DBStorage;
import com.web.browser.db.WebPermissions;
import com.web.browser.managers.ActivityMediator;
import com.web.browser.managers.Analytics;
import com.web.browser.managers.CookieSyncManagerHelper;
import com.web.browser.managers.DialogManager;
import com.web.browser.managers.HistoryManager;
import com.web.browser.managers.ImageLoader;
import com.web.browser.managers.LogException;
import com.web.browser.managers.Logger;
import com.web.browser.managers.Preferences;
import com.web.browser.managers.SchemeManager;
import com.web.browser.managers.SessionManager;
import com.web.browser.managers.SuggestionManager;
import com.web.browser.managers.TabsManager;
import com.web.browser.managers.ClosePopupTabAction;
import com.web.browser.managers.TrackingManager;
import com.web.browser.managers.UpdateTaskManager;
import com.web.browser.managers.WebPermissionManager;
import com.web.browser.network.ApiService;
import com.web.browser.network.models.DownloadData;
import com.web.browser.ui.adapters.AddressSuggestionAdapter;
import com.web.browser.ui.adapters.HomeSubMenuAdapter;
import com.web.browser.ui.adapters.HomeViewRecyclerAdapter;
import com.web.browser.ui.animation.TopMarginAnimation;
import com.web.browser.ui.models.BaseAdapterLabelItem;
import com.web.browser.ui.models.HomeSubMenuFactory;
import com.web.browser.ui.models.TabDataItem;
import com.web.browser.ui.utils.KeyboardUtils;
import com.web.browser.ui.utils.ToastUtils;
import com.web.browser.ui.widgets.AddressSearchView;
import com.web.browser.ui.widgets.AddressSearchViewContainer;
import com.web.browser.ui.widgets.BaseTab;
import com.web.browser.ui.widgets.ContentType;
import com.web.browser.ui.widgets.CustomHistoryWebView;
import com.web.browser.ui.widgets.CustomRecyclerView;
import com.web.browser.ui.widgets.InterceptTouchFrameLayout;
import com.web.browser.ui.widgets.Tab;
import com.web.browser.ui.widgets.TabListener;
import com.web.browser.ui.widgets.submenu.ListSubMenu;
import com.web.browser.utils.AnalyticsEventKey;
import com.web.browser.utils.AnalyticsEventValue;
import com.web.browser.utils.AnalyticsUtils;
import com.web.browser.utils.DeviceUtils;
import com.web.browser.utils.FileUtils;
import com.web.browser.utils.IntentUtils;
import com.web.browser.utils.LoggerUtils;
import com.web.browser.utils.UrlUtils;

import iron.web.jalepano.browser.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action2;

/**
 * Registers itself in onCreate as tabsManager.tabListener and clears that in onDestroy; the
 * overridden listener methods below are the calls that tabs make back into this screen.
 */
public class HomeActivity extends BaseActivity implements
        TabListener {

    /**
     * Epoch milliseconds of the Back press that opened the current exit window; onBackPressed
     * exits only when a later press lands within 5000 ms of this value.
     */
    private long lastBackPressTime;

    /**
     * Set when a result carrying the new_tab extra brings back the empty home grid; while it is
     * set, Back reopens the tabs overview instead of counting toward exit, and that press clears
     * it.
     */
    private boolean pendingNewTab;

    /**
     * Null until the menu items first arrive; every later open builds a fresh submenu, and both
     * onPause and the menu button dismiss the one that is showing.
     */
    @Nullable
    ListSubMenu<List<BaseAdapterLabelItem<HomeSubMenuAdapter.Type>>> listSubMenu;

    @Inject
    DBStorage dbStorage;

    @Inject
    ApiService apiService;

    @Inject
    ActivityMediator activityMediator;

    @Inject
    ImageLoader imageLoader;

    @Inject
    Preferences preferences;

    @Inject
    TabsManager tabsManager;

    @Inject
    DialogManager dialogManager;

    @Inject
    UpdateTaskManager updateTaskManager;

    @Inject
    HistoryManager historyManager;

    @Inject
    SuggestionManager suggestionManager;

    @Inject
    HomeSubMenuFactory<BaseAdapterLabelItem<HomeSubMenuAdapter.Type>> homeSubMenuFactory;

    @BindView(R.id.address_bar)
    public AddressSearchViewContainer addressBarContainer;

    @BindView(R.id.tab_content)
    ViewGroup tabContainerView;

    @BindView(R.id.main_view)
    CustomRecyclerView homeView;

    @BindView(R.id.rv_touch_wrapper)
    InterceptTouchFrameLayout homeViewContainer;

    @BindView(R.id.main_content)
    LinearLayout mainContent;

    @BindView(R.id.video_container)
    FrameLayout fullScreenVideoContainer;

    /**
     * Created in onCreate; supplies the grid's layout manager and switches between default and
     * edit modes, which Back, outside touches and the bar buttons reset to DEFAULT_MODE.
     */
    HomeViewRecyclerAdapter homeViewAdapter;

    @Inject
    SchemeManager schemeManager;

    @Inject
    SessionManager sessionManager;

    @Inject
    Analytics analytics;

    /**
     * Feeds the address field's dropdown; a result carrying clean_suggestion_list empties it.
     */
    private AddressSuggestionAdapter addressSuggestionAdapter;

    @Inject
    WebPermissionManager webPermissionManager;

    /**
     * Posted 400 ms after progress reaches 100 to hide the progress bar and refresh the load
     * button. onProgressChanged removes any pending copy before posting, so only the latest
     * completion runs it. The log line reads currentTabItem only when the manager is not idle.
     */
    private Runnable progressResetTask = () -> {
        if (!tabsManager.isIdle()) {
            Logger.info(LoggerUtils.formatTabId(tabsManager.currentTabItem.tabId) + "Update progress to 100 after delay", "LIFECYCLE");
        }
        addressBarContainer.setProgressBarVisibility(View.INVISIBLE);
        updateLoadButton();
    };

    /**
     * Non-null while a session load is in flight. loadSession uses it to refuse a second
     * concurrent load, the load callback sets it back to null once its onTabShown step runs, and
     * onDestroy unsubscribes it if it is still active.
     */
    Subscription sessionSubscription;


    @NonNull
    @Override
    public final Context getActivityContext() {
        return this;
    }

    /**
     * Order matters here: views are bound before any listener touches them, every listener is in
     * place before loadSession can put a tab on screen, and the cookie policy is applied last from
     * the stored preference.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);

        // Set before loadSession runs below; onDestroy resets it to null before clearing the tabs.
        tabsManager.tabListener = HomeActivity.this;

        homeViewAdapter = new HomeViewRecyclerAdapter(this, imageLoader, historyManager);
        homeView.setLayoutManager(homeViewAdapter.layoutManager);
        // The grid animates additions and removals over 500 ms each, and setHasFixedSize lets
        // RecyclerView skip re-measuring itself when only the adapter's items change.
        homeView.setHasFixedSize(true);
        homeView.setItemAnimator(new DefaultItemAnimator());
        homeView.getItemAnimator().setAddDuration(500);
        homeView.getItemAnimator().setRemoveDuration(500);
        homeView.swapAdapter(homeViewAdapter, false);
        // A touch outside the grid items leaves edit mode.
        homeView.setOnOutsideTouchListener(() -> homeViewAdapter.setMode(HomeViewRecyclerAdapter.Mode.DEFAULT_MODE));
        homeViewAdapter.setOnSiteClickListener((view, item) -> {
            analytics.trackEvent(AnalyticsEventKey.HOMEPAGE, AnalyticsEventValue.HOME_OPEN);
            KeyboardUtils.hideKeyboard(view);
            handleUrlInput(item.domain.url, true, null);
        });
        // Hiding a site sets its displayableType to 1 and writes the domain to storage; the grid
        // is cleared only after the update is delivered on the main thread, where views may be
        // touched.
        homeViewAdapter.setOnSiteHideListener(item -> {
            item.domain.displayableType = 1;
            dbStorage.updateDomain(item.domain)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ignored -> {
                        analytics.trackEvent(AnalyticsEventKey.HOMEPAGE, AnalyticsEventValue.HOME_EDIT_DELETE);
                        homeViewAdapter.clearItems();
                    });
        });
        // Fires on mode changes, but only entering EDIT_MODE is tracked.
        homeViewAdapter.setOnEditModeListener(() -> {
            if (homeViewAdapter.getMode() == HomeViewRecyclerAdapter.Mode.EDIT_MODE) {
                analytics.trackEvent(AnalyticsEventKey.HOMEPAGE, AnalyticsEventValue.HOME_EDIT_ENTER);
            }
        });


        // Before opening the tabs overview, the grid drops back to default mode; the overview is
        // told whether TabsManager is idle.
        addressBarContainer.getTabsCountBtn().setOnClickListener(v -> {
            homeViewAdapter.setMode(HomeViewRecyclerAdapter.Mode.DEFAULT_MODE);
            ActivityMediator.openTabsOverview(this, tabsManager.isIdle());
            KeyboardUtils.hideKeyboard(v);
            Logger.info("User pressed the \"Tabs Overview\" button", "USER_ACTION");
        });
        // Toggles the main menu. A submenu that is showing is dismissed. Otherwise the factory's
        // callback is set before requestItems, so the items it delivers build a new submenu
        // anchored to the menu button.
        addressBarContainer.getMenuBtn().setOnClickListener(v -> {
            homeViewAdapter.setMode(HomeViewRecyclerAdapter.Mode.DEFAULT_MODE);
            if (listSubMenu != null && listSubMenu.isShowing()) {
                listSubMenu.dismiss();
            } else {
                homeSubMenuFactory.setCallback(items -> {
                    listSubMenu = homeSubMenuFactory.createSubMenu(this);
                    listSubMenu.show(addressBarContainer.getMenuBtn(), items);
                });
                homeSubMenuFactory.requestItems();
            }
            KeyboardUtils.hideKeyboard(v);
            Logger.info("User pressed the \"Main Menu\" button", "USER_ACTION");
        });
        // Acts as reload once the current tab's progress is complete and as stop while it loads.
        // Stopping also hides the progress bar at once, and the button state is refreshed in every
        // case, even when no tab is open.
        addressBarContainer.getLoadStateButton().setOnClickListener(v -> {
            if (tabsManager.currentTab != null) {
                if (tabsManager.currentTab.isProgressComplete()) {
                    analytics.trackEvent(AnalyticsEventKey.ADDRESSBAR, AnalyticsEventValue.ADDR_REFRESH);
                    tabsManager.currentTab.onReload();
                    Logger.debug("Reload by address bar button", "LIFECYCLE");
                } else {
                    analytics.trackEvent(AnalyticsEventKey.ADDRESSBAR, AnalyticsEventValue.ADDR_STOP_LOAD);
                    tabsManager.currentTab.stopLoading();
                    addressBarContainer.setProgressBarVisibility(View.INVISIBLE);
                }
            }
            updateLoadButton();
        });

        //AddressBar navigation actionListener
        addressBarContainer.setActionListener(new AddressBarActionListener(this));

        addressBarContainer.getAddressSearchView().setDropDownAnchor(R.id.top_bar_wrapper);
        // Submit, suggestion picks and Back in the address field go to AddressBarKeyListener.
        addressBarContainer.getAddressSearchView().setOnKeyCustomListener(new AddressBarKeyListener(this));
        // Losing focus puts the current tab's title or URL back and hides the keyboard. Gaining
        // focus switches the bar to edit mode, resets the grid and, when a tab is open, selects
        // the whole text so typing replaces it. The gradient is hidden only while the field has
        // focus.
        addressBarContainer.getAddressSearchView().setOnFocusChangeListener((view, hasFocus) -> {
            Tab currentTab = tabsManager.currentTab;
            if (!hasFocus) {
                if (currentTab != null) {
                    showUrl(currentTab.getCurrentUrl());
                    KeyboardUtils.hideKeyboard(this);
                }
            } else {
                addressBarContainer.enterEditMode();
                homeViewAdapter.setMode(HomeViewRecyclerAdapter.Mode.DEFAULT_MODE);
                if (currentTab != null) {
                    ((AddressSearchView) view).selectAll();
                }
            }
            addressBarContainer.getGradientView().setVisibility(hasFocus ? View.GONE : View.VISIBLE);
            updateLoadButton();
        });

        addressSuggestionAdapter = new AddressSuggestionAdapter(this);
        // Picking a suggestion copies its text into the field and moves the cursor to the end
        // instead of submitting it; the text is still loaded only on a later submit.
        addressSuggestionAdapter.setOnItemClickListener(item -> {
            Logger.info("User pressed on suggestion item: \"" + item.getDisplayText() + "\", provider: " + item.getSourceName(), "USER_ACTION");
            analytics.trackEvent(AnalyticsEventKey.ADDRESSBAR, AnalyticsEventValue.ADDR_SUGGEST_ARROW);
            addressBarContainer.setText(item.getDisplayText());
            addressBarContainer.getAddressSearchView().setSelection(getAddressText().length());
        });

        addressBarContainer.getAddressSearchView().setAdapter(addressSuggestionAdapter);

        //init session
        loadSession();

        // Install and referrer tracking run on each create, after the session load has been
        // started.
        AnalyticsUtils.trackInstallOrUpdate(preferences, analytics);
        TrackingManager.trackInstallReferrer(preferences, sessionManager, analytics, apiService);

        //init cookie manager
        CookieManager cookieManager = CookieManager.getInstance();
        // Before Lollipop, CookieSyncManager has to exist before cookies can be synced; from
        // Lollipop on, CookieManager persists cookies itself.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // noinspection deprecation
            CookieSyncManager.createInstance(this);
        }
        // Cookie acceptance follows the preference as read at create time; onPause flushes cookies
        // only when the preference is enabled.
        cookieManager.setAcceptCookie(preferences.isCookiesEnabled());

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent comes first because loadSession reads getIntent inside its callback, so a load
        // that has not delivered yet also sees this intent.
        setIntent(intent);
        loadSession();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //sync cookies
        if (preferences.isCookiesEnabled()) {
            CookieSyncManagerHelper.flushCookies();
        }
        //persist the current tab and the tabs of the session
        tabsManager.flush();
        //close external SubMenu if open
        if (listSubMenu != null && listSubMenu.isShowing()) {
            listSubMenu.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateLoadButton();
        updateTaskManager.checkRemoteConfig();
    }

    /**
     * Detaches this screen from TabsManager before its tabs are cleared, replaces the menu
     * callback that captures this activity, and stops a session load still in flight so its
     * callback no longer runs against this destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        tabsManager.tabListener = null;
        tabsManager.clear();
        homeSubMenuFactory.setCallback(null);
        if (sessionSubscription != null && !sessionSubscription.isUnsubscribed()) {
            sessionSubscription.unsubscribe();
        }
    }

    /**
     * Called for configuration changes the activity handles itself; only the grid's span count is
     * adjusted to the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        homeViewAdapter.updateSpanCount(newConfig.orientation);
    }

    /**
     * Back is resolved in priority order: leave find mode, go back in the current tab's history,
     * leave grid edit mode, run the two-press exit when pendingNewTab is false, and otherwise
     * return to the tabs overview.
     */
    @Override
    public void onBackPressed() {
        //check if user in the FIND_TEXT mode
        if (addressBarContainer.mode == AddressSearchViewContainer.Mode.FIND_TEXT) {
            addressBarContainer.exitFindMode();
            Logger.debug("User quit the Find-in-Page mode", "USER_ACTION");
            return;
        }
        //check  current tab  and  "Tab content" view
        if (tabsManager.currentTab != null && tabsManager.isBackwardAvailable()) {
            analytics.trackEvent(AnalyticsEventKey.CONTENT, AnalyticsEventValue.NAVIGATE_BACK_SYS);
            Action2<TabDataItem, Tab> action = createShowTabAction(true, null);
            tabsManager.goBack(action);
        } else if (homeViewAdapter.getMode() != HomeViewRecyclerAdapter.Mode.DEFAULT_MODE) {
            //when user is in the edit mode or Add site fragment.
            homeViewAdapter.setMode(HomeViewRecyclerAdapter.Mode.DEFAULT_MODE);
        } else if (!pendingNewTab) {
            long currentTime = System.currentTimeMillis();
            // The window restarts when the stored press is older than 5000 ms. First press at
            // 10000: 0 < 5000, so the stored time becomes 10000, which equals now, and the toast
            // shows. Press at 12000: 10000 is not below 7000, so the stored time stays 10000 and
            // the activity exits. A press at 16000 instead resets the time to 16000 and shows the
            // toast again.
            lastBackPressTime = lastBackPressTime < currentTime - 5000 ? currentTime : lastBackPressTime;
            if (currentTime == lastBackPressTime) {
                ToastUtils.showToastResource(R.string.press_again_exit);
            } else {
                if (tabsManager.hasTabs()) {
                    // The tabs' state is saved first: once they are released, onPause finds none.
                    tabsManager.flush();
                    tabsManager.clear();

                }
                // Only a second press inside the 5000 ms window gets here.
                super.onBackPressed();
            }
        } else {
            // Clears the flag first, so the next Back after returning from the overview takes the
            // normal path again.
            pendingNewTab = false;
            ActivityMediator.openTabsOverview(this, tabsManager.isIdle());
            KeyboardUtils.hideKeyboard(this);
        }
    }

    @Override
    protected final void initComponents() {
        App.getInstance().appComponent.inject(this);
    }

    /**
     * Shows the find-in-page match counter exactly as given.
     */
    @Override
    public final void showFindCounter(@NonNull String counterText) {
        addressBarContainer.findTextCounter.setText(counterText);
    }


    /**
     * Answers a page's request for a new window. A null message or a tab without a WebView ends
     * the call after logging, and the request is left unanswered. A request coming from a link
     * opens a popup tab at once; any other request first goes through WebPermissionManager, with a
     * prompt naming the page's host.
     */
    @Override
    public final void openNewWindow(@NonNull BaseTab baseTab, @Nullable Message resultMsg) {
        if (resultMsg == null) {
            Logger.error(new NullPointerException("resultMsg = null"));
            return;
        }

        CustomHistoryWebView webView = baseTab.getWebView();
        if (webView == null) {
            Logger.error(new LogException("NPE webView = null"));
            return;
        }

        Action2<TabDataItem, Tab> action = createShowTabAction(true, null);

        // SRC_ANCHOR_TYPE means the last hit-tested element was a link with an href, so this path
        // skips the popup permission prompt.
        if (webView.getHitTestResult().getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
            openPopupTab(baseTab.tabId, action, resultMsg);

        } else {
            String url = webView.getUrl();
            // permissionIds and webPermissions name the same single permission, once as the
            // numeric values passed to allow or deny and once as the enum list used for the check.
            int[] permissionIds = {WebPermissions.POPUP_WINDOW.value};
            List<WebPermissions> webPermissions = new ArrayList<>();
            webPermissions.add(WebPermissions.POPUP_WINDOW);
            String message = String.format(getString(R.string.site_want_to_create_popup), UrlUtils.getHost(url));
            webPermissionManager.checkPermissions(this, url, webPermissions, message,
                    remember -> {
                        // With remember set, the allow decision is stored for this URL before the
                        // popup tab opens.
                        if (remember) {
                            webPermissionManager.allowPermissions(url, permissionIds);
                        }
                        openPopupTab(baseTab.tabId, action, resultMsg);
                    },
                    remember -> {
                        // Denying stores the decision only when remember is set; resultMsg is
                        // never sent on this path, so no popup tab is created.
                        if (remember) {
                            webPermissionManager.denyPermissions(url, permissionIds);
                        }
                    });
        }
    }

    /**
     * Creates the popup tab through TabsManager with the given show action, records its opener,
     * and hands the new WebView to the requesting page through the WebViewTransport carried in
     * resultMsg.
     */
    private void openPopupTab(long parentTabId, @NonNull Action2<TabDataItem, Tab> action, @NonNull Message resultMsg) {
        Tab tab = tabsManager.newPopupTab(action);
        // openerTabId holds the opener's tab id for popup tabs. closeTab reads it back to
        // return to the opener.
        tab.openerTabId = parentTabId;
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(tab.getWebView());
        // Sending the message completes WebView's window-creation handshake, so the transport has
        // to hold the new WebView before this call.
        resultMsg.sendToTarget();
    }


    @Override
    public final void closeTab(@NonNull BaseTab baseTab) {
        // Both ids are read up front, before TabsManager starts changing the tab list.
        long closedId = baseTab.tabId;
        long parentTabId = baseTab.openerTabId;
        // A parent id of 0 means the tab has no opener: it is closed first, then the latest tab
        // left is selected, or the home grid shown when none is left.
        if (parentTabId != 0)  {
            // With an opener, the opener tab is selected first, and the action built by
            // ClosePopupTabAction.create from the closed id and a non-animated show action runs as
            // the selection callback.
            tabsManager.selectTabById(parentTabId, ClosePopupTabAction.create(tabsManager, closedId, createShowTabAction(false, null)));

        } else {
            tabsManager.closeTab(closedId, () -> {
                if (tabsManager.hasTabs()) {
                    tabsManager.selectLatestTab(createShowTabAction(false, null));
                } else {
                    resetToHome();
                    updateTabsCount(false);
                }
            });
        }
    }

    /**
     * Shared entry for typed, clicked and received addresses. Returns null without doing anything
     * when UrlParser yields an empty normalized URL; otherwise it routes the input and returns the
     * parser. External schemes go to SchemeManager. Anything else loads in the current tab when
     * openInNewTab is false and a tab exists, and in a new tab otherwise.
     */
    final UrlParser handleUrlInput(@Nullable final String url, final boolean openInNewTab, @Nullable Action0 onTabShown) {

        UrlParser urlParser = new UrlParser(url);
        if (TextUtils.isEmpty(urlParser.normalizedUrl)) {
            urlParser = null;

        } else {
            // Logs only when normalization changed the text.
            if (!urlParser.normalizedUrl.equals(urlParser.url)) {
                Logger.info("Input text changed from: \"" + urlParser.url + "\" to: \"" + urlParser.normalizedUrl + "\"");
            }
            KeyboardUtils.hideKeyboard(this);

            //open URL in WebView
            if (urlParser.isExternalScheme) {
                schemeManager.openUrl(this, urlParser.normalizedUrl);

            } else {
                // Search queries are saved to history unless the no-browsing-history preference is
                // on; plain URLs are not saved here.
                if (urlParser.isSearch && !preferences.isNoBrowsingHistory()) {
                    historyManager.saveSearchQuery(urlParser.normalizedUrl);
                }

                // In-place load: the running load is stopped before the new URL starts, the grid
                // is hidden and focus moves to the tab container.
                if ((!openInNewTab) && tabsManager.currentTab != null) {
                    tabsManager.currentTab.stopLoading();
                    tabsManager.currentTab.loadUrlFromParser(urlParser);
                    updateLoadButton();
                    homeView.setVisibility(View.INVISIBLE);
                    tabContainerView.requestFocus();

                } else {
                    // A caller-supplied onTabShown, as passed from loadSession, turns off the
                    // tab-count pulse; with null, as from a grid click or a bookmark result, the
                    // pulse plays. The bar leaves edit mode before TabsManager builds the tab.
                    boolean animated = onTabShown == null;
                    addressBarContainer.exitEditMode();
                    // Runs the caller's callback first, then logs the new tab's id and session id.
                    Action1<TabDataItem> afterTabShown = item -> {
                        if (onTabShown != null) {
                            onTabShown.call();
                        }
                        Logger.debug(LoggerUtils.formatTabId(item.tabId) + "New tab is created sessionId: " + item.sessionId,
                                "TAB", Logger.Level.DETAILS);
                    };
                    Action2<TabDataItem, Tab> showTabAction = createShowTabAction(animated, afterTabShown);
                    tabsManager.newTab(urlParser, showTabAction);
                }
            }
        }

        return urlParser;
    }

    // Builds the callback that shows a freshly opened tab and then notifies the optional listener
    private Action2<TabDataItem, Tab> createShowTabAction(boolean animated, @Nullable Action1<TabDataItem> onTabShown) {
        // Order: the tab count is updated first, then the tab is put on screen, focus moves to the
        // container, and the optional listener runs last with the item that was shown.
        return (item, tab) -> {
            updateTabsCount(animated);
            showTab(item, tab);
            tabContainerView.requestFocus();
            if (onTabShown != null) {
                onTabShown.call(item);
            }
        };
    }


    /**
     * The pending suggestion search is cancelled first, even for empty input, which then stops
     * here. Submitted text loads in the current tab because openInNewTab is false, and falls back
     * to a new tab when none is open.
     */
    final void onAddressBarSubmit(@NonNull String url) {
        suggestionManager.cancelPendingSearch();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Logger.info("Processing user input from AddressBar: \"" + url + "\"", "USER_ACTION");

        UrlParser urlParser = handleUrlInput(url, false, null);
        //  track analytic event only is search query was accepted
        if (urlParser != null && !TextUtils.isEmpty(urlParser.normalizedUrl)) {
            // Accepted input leaves edit mode; only non-search input is counted as an opened URL.
            addressBarContainer.exitEditMode();
            if (!urlParser.isSearch) {
                analytics.trackEvent(AnalyticsEventKey.ADDRESSBAR, AnalyticsEventValue.ADDR_OPEN_URL);
            }
        }
    }

    /**
     * Subscribes once to the session and, on delivery, chooses what to show: the intent's URI, the
     * tab that was current, or the home grid. Every one of those paths runs onTabShown, which
     * handles the offer to restore the previous session.
     */
    private void loadSession() {
        // A subscription that is still active turns a second call into a no-op; the field goes
        // back to null when onTabShown runs.
        if (sessionSubscription != null && !sessionSubscription.isUnsubscribed()) {
            Logger.info("Load session is already running", "SESSION");
            return;
        }
        Logger.info("Start loading session", "SESSION");
        sessionSubscription = sessionManager.subscribeToSession((session, restoreAvailable) -> {
            // restoreAvailable decides whether earlier tabs are offered at all; isSessionAlive
            // then chooses between restoring without asking and asking through a snackbar.
            Action0 onTabShown = () -> {
                if (restoreAvailable) {
                    String sessionLifetime = preferences.getSessionLifetime();
                    boolean isSessionAlive = isSessionAlive(sessionLifetime);
                    Logger.info(String.format("Session restore %s: settings set to \"%s\"",
                            isSessionAlive ? "required" : "unnecessary", LoggerUtils.getSessionLifetimeLabel(sessionLifetime)), "SESSION");
                    if (isSessionAlive) {
                        // A live session is restored without opening the overview and without the
                        // restored-tabs message.
                        restoreSession(homeView, session.tabs.size(), false, false);
                    } else {
                        int tabsCount = session.tabs.size();
                        String message = String.format(getResources()
                                .getQuantityString(R.plurals.you_have_x_tabs_from_last_session, tabsCount), tabsCount);
                        String actionText = getString(R.string.restore).toUpperCase();
                        // The snackbar's restore action opens the overview and reports how many
                        // tabs came back.
                        Snackbar snackbar = Snackbar.make(homeView, message, Snackbar.LENGTH_LONG)
                                .setAction(actionText, v -> {
                                    restoreSession(v, tabsCount, true, true);
                                    analytics.trackEvent(AnalyticsEventKey.HISTORY, AnalyticsEventValue.SESSION_RESTORE_DIALOG);
                                })
                                .addCallback(new RestoreSessionSnackbarCallback(this));
                        // Setting 5000 ms after make replaces the LENGTH_LONG duration.
                        snackbar.setDuration(5000);
                        snackbar.show();
                    }
                }
                // Clearing the subscription here lets the next loadSession run.
                sessionSubscription = null;
            };

            Intent intent = getIntent();
            if (intent != null && intent.getData() != null) {
                // A default-browser request is only tracked, split by whether the app is now the
                // default, and returns before any tab is shown, before onTabShown runs and before
                // the tab count is updated.
                if (IntentUtils.isDefaultBrowserRequest(intent, sessionManager)) {
                    if (DeviceUtils.isDefaultBrowser(this)) {
                        analytics.trackEvent(AnalyticsEventKey.APP_LAUNCH, AnalyticsEventValue.APP_SET_AS_DEFAULT_ALWAYS);
                        return;
                    }
                    analytics.trackEvent(AnalyticsEventKey.APP_LAUNCH, AnalyticsEventValue.APP_SET_AS_DEFAULT_ONCE);
                    return;
                }
                Uri data = intent.getData();
                Logger.info("Received intent with uri:" + data.toString());
                // When an open tab already shows the intent's URI, the screen switches to that tab
                // instead of opening a duplicate.
                TabDataItem existingItem = tabsManager.findTabByUrl(data.toString());
                if (existingItem != null) {
                    Logger.info("Found existing tab with intent's uri, switching to tabId: " + existingItem.tabId, "TAB");
                    tabsManager.selectTabById(existingItem.tabId, (item, tab) -> {
                        showTab(item, tab);
                        onTabShown.call();
                    });
                } else {
                    // Otherwise the URI opens in a new tab; onTabShown is passed so the show is
                    // not animated and the restore offer follows it.
                    handleUrlInput(data.toString(), true, onTabShown);
                    analytics.trackEvent(AnalyticsEventKey.TABS, AnalyticsEventValue.NEW_TAB_EXTERNAL);
                }
                // The intent is cleared once it is handled, so a later pass that reads getIntent
                // finds no data.
                setIntent(null);
            } else if (!tabsManager.isIdle()) {
                // With no intent data but a current tab, the screen returns to that tab; when its
                // Tab object is gone, TabsManager selects it again by id and the callback shows
                // it.
                Logger.info(LoggerUtils.formatTabId(tabsManager.currentTabItem.tabId) + "Restore current tab after App Restore");
                if (tabsManager.currentTab != null) {
                    showTab(tabsManager.currentTabItem, tabsManager.currentTab);
                    onTabShown.call();
                } else {
                    tabsManager.selectTabById(tabsManager.currentTabItem.tabId, (item, tab) -> {
                        showTab(item, tab);
                        onTabShown.call();
                    });
                }
            } else {
                // With no current tab the home grid is shown, and the restore offer still runs.
                resetToHome();
                onTabShown.call();
            }
            // Runs right after a branch is chosen, without the pulse, whether or not the tab
            // callbacks above have already run.
            updateTabsCount(false);
        });
    }

    /**
     * Reads the lifetime setting against the stored app close time and returns true only when
     * earlier tabs should come back without asking.
     */
    final boolean isSessionAlive(@NonNull String sessionLifetime) {
        boolean isSessionAlive = false;
        long sessionStartTime = preferences.getAppCloseTime();

        // The until-application-dies value leaves the result false, so loadSession offers its tabs
        // through the snackbar instead of restoring them.
        if (TextUtils.equals(sessionLifetime, getString(R.string.session_lifetime_until_application_dies_value))) {

        } else if (TextUtils.equals(sessionLifetime, getString(R.string.session_lifetime_never_expires_value))) {
            isSessionAlive = true;

        } else if (sessionStartTime != 0) {
            // Any other value is parsed as a lifetime in milliseconds and compared with the time
            // since the close. With 1800000, a close 600000 ms ago gives true and one 2400000 ms
            // ago gives false. A zero close time gives false, and so does an unparsable value,
            // which is also logged.
            long sessionTimeOut = System.currentTimeMillis() - sessionStartTime;
            try {
                int valueSessionLifetime = Integer.parseInt(sessionLifetime);
                if (sessionTimeOut < valueSessionLifetime) {
                    isSessionAlive = true;
                }
            } catch (Exception exception) {
                Logger.error(new LogException("sessionLifetime=" + sessionLifetime, exception));
            }
        }

        return isSessionAlive;
    }

    /**
     * Marks the restore reminder done, then asks SessionManager to restore the tabs; tabsCount is
     * the count the caller took from the old session and is the number shown in the message.
     */
    private void restoreSession(@NonNull View contentView, int tabsCount, boolean openTabsOverview, boolean showRestoredMessage) {
        preferences.markRestoreSessionReminderDone();
        Logger.debug("Restore session with " + tabsCount + " tabs", "SESSION");
        // Read before restoring: only when no tabs existed does the callback select the latest tab
        // and, if asked, open the overview; with tabs already open, only the count and message
        // change.
        boolean wasEmpty = sessionManager.getSession().tabs.isEmpty();
        sessionManager.restoreTabs(session -> {
            Logger.debug("Session is merged tabs count:" + session.tabs.size(), "SESSION");
            updateTabsCount(true);
            if (showRestoredMessage) {
                String message = String.format(getResources().getQuantityString(R.plurals.restored_x_tabs, tabsCount),
                        tabsCount);
                Snackbar.make(homeView, message, Snackbar.LENGTH_SHORT).show();
            }
            if (wasEmpty) {
                Logger.debug("Open tabs screen after session is merged", "SESSION");
                tabsManager.selectLatestTab(this::showTab);
                if (openTabsOverview) {
                    ActivityMediator.openTabsOverview(this, tabsManager.isIdle());
                }
                KeyboardUtils.hideKeyboard(contentView);
            }
        });
    }


    /**
     * Returns the field's text as it stands, without trimming.
     */
    public final String getAddressText() {
        return addressBarContainer.getAddressSearchView().getText().toString();
    }

    /**
     * Returns to the home grid: the current tab is cleared in TabsManager and its WebView
     * detached, the grid's items are cleared, both the pending and the visible address text are
     * emptied, and progress, favicon and the bar's offset are reset. The load button is refreshed
     * last, after clearCurrent, so it reflects the cleared state.
     */
    public final void resetToHome() {
        homeView.setVisibility(View.VISIBLE);
        tabsManager.clearCurrent();
        tabContainerView.removeAllViews();
        homeViewAdapter.clearItems();
        addressBarContainer.pendingText = null;
        addressBarContainer.getAddressSearchView().setText("");
        addressBarContainer.setProgressBarVisibility(View.INVISIBLE);
        addressBarContainer.favIcon.setImageResource(R.drawable.search);
        restoreSearchBar();
        updateLoadButton();
    }


    /**
     * Moves the address bar with the page only when fullscreen is enabled, the bar is in normal
     * mode, a tab is active and that tab is not searching.
     */
    @Override
    public final void onScrollChanged(int previousY, int currentY) {
        if (preferences.isFullScreenEnabled() &&
                (addressBarContainer.mode == AddressSearchViewContainer.Mode.NORMAL_MODE) &&
                !tabsManager.isIdle() &&
                !tabsManager.isCurrentTabSearching()) {
            // Positive when currentY is smaller than previousY; the margin below moves by the
            // negated delta.
            int delta = previousY - currentY;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) addressBarContainer.getLayoutParams();
            // Filters out small steps. A delta of 0 to 9 passes only if topMargin + delta < 0, and
            // a delta of -10 to -1 passes only if topMargin + delta > -height. With height 120 and
            // topMargin 0, delta 5 is skipped, while delta 30 passes.
            if ((delta < 0 || delta >= 10 || (params.topMargin + delta < 0)) &&
                    (delta >= 0 || delta < -10 || (params.topMargin + delta) > -addressBarContainer.getHeight())) {
                // Clamps the margin to the range from -height to 0. With height 120, topMargin 0
                // and delta 30, the result is min(0, max(-30, -120)) = -30; with topMargin -100
                // and delta 30, max(-130, -120) gives -120.
                params.topMargin = Math.min(0, Math.max(params.topMargin - delta, -addressBarContainer.getHeight()));
                addressBarContainer.setLayoutParams(params);

            }
        }
    }

    /**
     * Puts the bar fully back without animation, but only when the fullscreen preference allows
     * scrolling to have moved it.
     */
    @Override
    public final void restoreSearchBar() {
        if (preferences.isFullScreenEnabled()) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) addressBarContainer.getLayoutParams();
            layoutParams.topMargin = 0;
            addressBarContainer.setLayoutParams(layoutParams);
        }
    }

    /**
     * Once a scroll settles, a bar left partly hidden animates over 300 ms to whichever edge is
     * nearer; a bar at 0 or at -height is left as it is.
     */
    @Override
    public final void snapSearchBar() {
        if (preferences.isFullScreenEnabled() && !tabsManager.isIdle()) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) addressBarContainer.getLayoutParams();
            if (-addressBarContainer.getHeight() < layoutParams.topMargin && layoutParams.topMargin < 0) {
                // Uses integer division. With height 120 the midpoint is -60: a margin of -70
                // snaps to -120 and a margin of -40 snaps to 0.
                int topMargin = layoutParams.topMargin < (-addressBarContainer.getHeight() / 2)
                        ? -addressBarContainer.getHeight() : 0;
                Animation animation = new TopMarginAnimation(addressBarContainer, topMargin);
                animation.setDuration(300);
                addressBarContainer.startAnimation(animation);
            }
        }
    }

    @Override
    public final void onTouchUpAtTop() {
        if (!tabsManager.isIdle()) {
            // A touch-up at the top always brings the bar back to fully visible over 300 ms.
            Animation animation = new TopMarginAnimation(addressBarContainer, 0);
            animation.setDuration(300);
            addressBarContainer.startAnimation(animation);
        }
    }

    @Override
    public final ViewGroup getContentContainer() {
        return mainContent;
    }

    @Override
    public final ViewGroup getFullscreenContainer() {
        return fullScreenVideoContainer;
    }

    /**
     * Before Jelly Bean only the window fullscreen flag is available; later versions also hide the
     * navigation bar and paint the decor view black behind the video.
     */
    @Override
    public final void onEnterFullscreen() {
        analytics.trackEvent(AnalyticsEventKey.CONTENT, AnalyticsEventValue.VIDEO_FULL_SCREEN);
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            View rootView = getWindow().getDecorView();
            View decorView = rootView.getRootView();
            decorView.setBackgroundColor(Color.BLACK);

            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            // Immersive sticky needs KitKat; without it, hidden navigation returns on the first
            // user touch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            rootView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Mirrors onEnterFullscreen for each version; SYSTEM_UI_FLAG_VISIBLE clears the flags set
     * there.
     */
    @Override
    public final void onExitFullscreen() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    /**
     * At 100 the full bar stays visible for 400 ms before progressResetTask hides it, and removing
     * first keeps at most one task pending when several loads finish close together. Any other
     * value refreshes the load button at once.
     */
    @Override
    public final void onProgressChanged(final int progress) {
        addressBarContainer.setProgressBar(progress);
        if (progress == 100) {
            addressBarContainer.removeCallbacks(progressResetTask);
            addressBarContainer.postDelayed(progressResetTask, 400);
        } else {
            updateLoadButton();
        }
    }

    /**
     * Variant without an image source, which passes a null srcUrl.
     */
    @Override
    public final void showContextMenu(@NonNull String linkUrl, String altText, @Nullable ContentType contentType) {
        showContextMenu(null, linkUrl, altText, contentType);
    }

    @Override
    public final void showContextMenu(String srcUrl, @NonNull String linkUrl, String altText, @Nullable ContentType contentType) {
        // The context menu needs a link URL or an image source. Its action opens linkUrl in the
        // current tab.
        if (!TextUtils.isEmpty(linkUrl) || !TextUtils.isEmpty(srcUrl)) {
            showDialog(DialogManager.createContextMenuDialog(this, srcUrl, altText, linkUrl, contentType,
                    new ContentContextMenuListener(this, getString(R.string.menu_share_this))));
        }
    }


    @Override
    public final int getAddressBarHeight() {
        return addressBarContainer.getHeight();
    }


    /**
     * The button shows only when there is a current tab, and the flag passed is true only while
     * that tab is neither complete nor has its WebView ready.
     */
    final void updateLoadButton() {
        if (tabsManager.currentTab != null) {
            addressBarContainer.showLoadStateButton(!tabsManager.currentTab.isProgressComplete() && !tabsManager.currentTab.isWebViewReady());
        } else {
            addressBarContainer.hideLoadStateButton();
        }
    }

    /**
     * Puts a tab on screen in this order: progress, the hidden grid, the favicon loaded from the
     * large-favicon file for the display URL, the load button and the tab listener; then the
     * WebView moves into the container and the tab is activated. The address text is taken from
     * the normalized URL through showUrl.
     */
    public final void showTab(TabDataItem tabDataItem, Tab tab) {
        if (tab.isProgressComplete()) {
            addressBarContainer.setProgressBarVisibility(View.INVISIBLE);

        } else {
            addressBarContainer.setProgressBar(tab.getWebView().getProgress());
        }

        homeView.setVisibility(View.INVISIBLE);

        String displayUrl = tabDataItem.urlParser.displayUrl;
        File faviconFile = FileUtils.getLargeFaviconFile(displayUrl);
        addressBarContainer.setFavIcon(faviconFile, imageLoader);
        updateLoadButton();

        tab.setTabListener(this);

        tab.getWebView().focusContent();
        // The container holds one WebView at a time; removing first also detaches the previous
        // tab's view before this one is added.
        tabContainerView.removeAllViews();
        tabContainerView.addView(tab.getWebView());

        tab.onActivated();

        showUrl(tabDataItem.urlParser.normalizedUrl);
        KeyboardUtils.hideKeyboard(this);
    }


    @Override
    public final void updateFavicon(@NonNull Bitmap favicon) {
        addressBarContainer.setFavIcon(favicon);
    }

    @Override
    public final void showUrl(@NonNull String normalizedUrl) {
        String title = tabsManager.getTitleByUrl(normalizedUrl);
        // A title TabsManager knows for the URL takes precedence; a null or empty title falls back
        // to the URL itself.
        String pendingText = !TextUtils.isEmpty(title) ? title : normalizedUrl;
        addressBarContainer.setTextWithoutFilter(pendingText);
    }

    /**
     * Counts the tabs in the current session, and the button shows no text when there are none.
     */
    public final void updateTabsCount(boolean animated) {
        if (tabsManager.hasTabs()) {
            int tabsCount = tabsManager.sessionManager.getSession().tabs.size();
            addressBarContainer.getTabsCountBtn().setText(String.valueOf(tabsCount));

            // The pulse scales the button to 1.6x over 100 ms, then back to 1.0x over another 100
            // ms.
            if (animated) {
                ViewCompat.animate(addressBarContainer.getTabsCountBtn()).scaleX(1.6f).scaleY(1.6f).setDuration(100)
                        .withEndAction(() -> ViewCompat.animate(addressBarContainer.getTabsCountBtn())
                                .scaleX(1.0f).scaleY(1.0f).setDuration(100));
            }

        } else {
            addressBarContainer.getTabsCountBtn().setText("");

        }
    }


    /**
     * Shows the download outcome on a snackbar anchored to the home grid view.
     */
    @Override
    public final void showDownloadResult(boolean success, @NonNull DownloadData downloadData, @NonNull Analytics analytics) {
        showDownloadSnackbar(homeView, success, downloadData, analytics);
    }


    @Override
    public final void showMessage(@NonNull String message, boolean withOkButton) {
        Snackbar snackbar = Snackbar.make(homeView, message, Snackbar.LENGTH_LONG);
        if (withOkButton) {
            // With withOkButton set, the snackbar gets an OK button that dismisses it.
            snackbar.setAction(android.R.string.ok, v -> snackbar.dismiss());
        }
        snackbar.show();
    }

    /**
     * The hardware menu key reuses the menu button's click handler, so it toggles the same
     * submenu; other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                addressBarContainer.getMenuBtn().performClick();
                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Submits the raw field text through onAddressBarSubmit, which ignores empty text.
     */
    public void onClickGo(View view) {
        String rawText = getAddressText();
        onAddressBarSubmit(rawText);
        Logger.info("User pressed the \"go\" button in Address bar edit mode", "USER_ACTION");
    }

    /**
     * Results other than RESULT_OK are ignored, except for request 225, which is answered whatever
     * the result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("Open Home activity with result Code:" + resultCode, "LIFECYCLE");
        if (resultCode == RESULT_OK) {
            // Within request 222 the extras are checked in a fixed order, and only the first one
            // present is acted on.
            if (requestCode == 222 && data != null) {
                // Selects the returned tab id, reading -1 when the extra holds no long value.
                if (data.hasExtra("tab_id")) {
                    tabsManager.selectTabById(data.getLongExtra("tab_id", -1), this::showTab);
                    updateTabsCount(false);

                } else if (data.hasExtra("new_tab")) {
                    // new_tab brings back an empty home grid and sets pendingNewTab for the next
                    // Back; an update dialog is shown here if one is due.
                    pendingNewTab = true;
                    resetToHome();

                    if (updateTaskManager.isUpdateDue()) {
                        dialogManager.showUpdateDialog(HomeActivity.this, sessionManager.getRemoteConfig(), analytics, apiService);
                    }
                    updateTabsCount(false);
                    KeyboardUtils.hideKeyboard(this);

                } else if (data.hasExtra("close_all")) {
                    // close_all resets the screen right away and again when TabsManager reports
                    // that the tabs are closed; the count text is emptied before that callback
                    // runs.
                    tabsManager.closeAllTabs(ignored -> {
                        resetToHome();
                        updateTabsCount(false);
                    });
                    addressBarContainer.getTabsCountBtn().setText("");
                    resetToHome();

                } else if (data.hasExtra("remove_tab")) {
                    // The screen changes only if the current tab is no longer in the session, or
                    // if nothing is current and tab_data_items is 0, which is also the value when
                    // the extra is absent. The latest tab is then shown or, with none left, the
                    // home grid.
                    if ((tabsManager.currentTabItem != null && !tabsManager.sessionManager.getSession().tabs.contains(tabsManager.currentTabItem))
                            || (tabsManager.isIdle() && data.getIntExtra("tab_data_items", 0) == 0)) {
                        if (tabsManager.hasTabs()) {
                            tabsManager.selectLatestTab(this::showTab);
                        } else {
                            resetToHome();
                        }
                    }
                    updateTabsCount(false);

                } else if (data.hasExtra("restore_tabs")) {
                    updateTabsCount(true);

                } else if (data.hasExtra("new_tab_from_bookmark")) {
                    // A bookmark picked on that screen opens in a new tab, with the tab-count
                    // pulse.
                    String url = data.getStringExtra("new_tab_from_bookmark");
                    Logger.debug("Open with result create tab from bookmark on tabs screen url:" + url, "LIFECYCLE");
                    handleUrlInput(url, true, null);
                }

            } else if (requestCode == 224 && data != null) {
                if (data.hasExtra("new_tab_from_bookmark")) {
                    String url = data.getStringExtra("new_tab_from_bookmark");
                    Logger.debug("Open with result create tab from bookmark url:" + url, "LIFECYCLE");
                    handleUrlInput(url, true, null);
                }

            } else if (requestCode == 226 && data != null) {
                // Empties the suggestion adapter when the result asks for it.
                if (data.hasExtra("clean_suggestion_list")) {
                    addressSuggestionAdapter.clear();
                }
            }
        }

        // Checked outside the RESULT_OK block so that every result for this request reaches
        // sendUploadResult.
        if (requestCode == 225) {
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                analytics.trackEvent(AnalyticsEventKey.CONTENT, AnalyticsEventValue.FILE_UPLOAD_OK);
                tabsManager.sendUploadResult(data.getData());
            } else {
                // Any result other than OK with a file, an OK result without data included,
                // passes null on.
                tabsManager.sendUploadResult(null);
            }
        }
    }


    /**
     * Runs the animated show action on the current tab again; showTab dereferences both values, so
     * currentTab and currentTabItem must both be set.
     */
    final void reloadCurrentTab() {
        createShowTabAction(true, null).call(tabsManager.currentTabItem, tabsManager.currentTab);
    }
}
