/*
 * Wraps one WebView for a browser tab. configure sets up the view's settings, clients and its
 * touch, scroll, find and download listeners, and the navigation, history, find-in-page,
 * screenshot and user-agent methods then act on that view. Touch events feed a gesture detector
 * and the shared touch fields, which the scroll listener reads to decide when to tell the
 * TabListener to move the address bar. Long presses go from the gesture listener through
 * requestFocusNodeHref to longPressHandler, which picks the context menu type. Screenshots are
 * captured on the main thread and written on an IO thread, with at most one pending capture per
 * tab.
 */
package com.web.browser.ui.widgets;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.WebIconDatabase;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.crashlytics.android.Crashlytics;
import com.web.browser.App;
import com.web.browser.components.CustomWebViewClient;
import com.web.browser.components.UrlParser;
import com.web.browser.components.WebClientListener;
import com.web.browser.db.DBStorage;
import com.web.browser.managers.Analytics;
import com.web.browser.managers.DownloadFileManager;
import com.web.browser.managers.ImageLoader;
import com.web.browser.managers.LogException;
import com.web.browser.managers.Logger;
import com.web.browser.managers.LogsHolder;
import com.web.browser.managers.Preferences;
import com.web.browser.managers.SessionManager;
import com.web.browser.ui.utils.BitmapUtils;
import com.web.browser.ui.utils.ObservableUtils;
import com.web.browser.utils.AnalyticsEventKey;
import com.web.browser.utils.AnalyticsEventValue;
import com.web.browser.utils.BitmapAndFileUtils;
import com.web.browser.utils.FileUtils;
import com.web.browser.utils.LoggerUtils;
import com.web.browser.utils.PermissionListener;
import com.web.browser.utils.SimpleSubscriber;
import com.web.browser.utils.TimeUtils;
import com.web.browser.utils.UrlUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.schedulers.Schedulers;

/**
 * T is the concrete web view type; webView must be assigned before configure runs, and tabListener
 * before any touch, scroll, find or download event arrives.
 */
public class BaseTab<T extends CustomHistoryWebView> {

    /**
     * Pending screenshot chain; saveScreenshot replaces it and release unsubscribes it.
     */
    private Subscription screenshotSubscription;

    protected T webView;

    /**
     * Set by release and read only by describeState, so diagnostics show when the tab was
     * destroyed (zero before release).
     */
    private long destroyTime;

    protected TabListener tabListener;

    /**
     * Set to true only as the last step of configure.
     */
    public boolean initialized;

    /**
     * Zero means no id yet; configure hands a nonzero id to the web view, and screenshots and log
     * prefixes use it.
     */
    public long tabId = 0L;

    public long openerTabId = 0L;

    /**
     * False while the desktop user agent is set; flipped by the main menu's desktop site item.
     */
    public boolean mobileMode = true;

    /**
     * Written by the touch listener and read by the scroll listener: parentTop is the
     * grandparent's Y, and touchDeltaY is previous minus current Y, so a positive value means the
     * finger moved up.
     */
    int parentTop, touchStartY, touchCurrentY, touchDeltaY;

    /**
     * Cleared on every ACTION_UP; while true, longPressHandler skips the menus it guards with this
     * flag.
     */
    private boolean longPressBlocked;

    @Inject
    Application application;

    @Inject
    CustomWebViewClient webViewClient;

    @Inject
    ImageLoader imageLoader;

    @Inject
    Analytics analytics;

    @Inject
    SessionManager sessionManager;

    @Inject
    DBStorage dbStorage;

    @Inject
    Preferences preferences;

    @Inject
    LogsHolder logsHolder;

    /**
     * Filled near the end of configure and restored by switchToMobileMode.
     */
    private String mobileUserAgent;

    private GestureDetector gestureDetector;

    /**
     * Has to run after webView and the injected fields are set, because it dereferences webView
     * and preferences directly.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public final void configure(final WebClientListener webClientListener) {

        if (tabId != 0L)
            webView.setTabId(tabId);

        webView.setScrollbarFadingEnabled(true);
        webView.setNetworkAvailable(true);
        webView.setDrawingCacheBackgroundColor(Color.WHITE);
        webView.setFocusableInTouchMode(true);
        webView.setFocusable(true);
        webView.setDrawingCacheEnabled(false);
        webView.setWillNotCacheDrawing(true);
        // Drawing-cache switches are only touched on API 22 and lower.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            webView.setAnimationCacheEnabled(false);
            webView.setAlwaysDrawnWithCacheEnabled(false);
        }

        // The icon database only works below API 18; later platforms deliver icons to onReceivedIcon.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            WebIconDatabase.getInstance().open(FileUtils.getAppFilesDirectory().getPath());
        // Third-party cookie acceptance is per WebView from API 21 and follows the cookie
        // preference.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, preferences.isCookiesEnabled());
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // Enable Zooming Functionality
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        // Prioritizing fast rendering.
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setGeolocationEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        // The geolocation database path is only set below API 24.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            webSettings.setGeolocationDatabasePath(App.getInstance().getFilesDir().getPath());

        webView.setWebClientListener(webClientListener);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new CustomWebChromeClient(this));

        // Reports only once counting is finished and there is at least one match; the ordinal is
        // zero-based, so ordinal 2 of 7 shows "3/7".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            webView.setFindListener((int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) -> {
                if (isDoneCounting && numberOfMatches > 0) {
                    Logger.debug("User in Find-in-Page mode number of occurrences: " + numberOfMatches, "USER_ACTION");
                    tabListener.showFindCounter(String.valueOf(activeMatchOrdinal + 1) + "/" + String.valueOf(numberOfMatches));
                }
            });

        // Forwards the scroll when parentTop is strictly between 0 and the bar height, or at 0
        // with the finger moving down by more than 5 px, or at the bar height with it moving up by
        // more than 5 px; with a 56 px bar and parentTop 30 it always forwards, while moves of 5
        // px or less at either end are ignored.
        webView.setScrollListener((x, y) -> {
            if ((parentTop > 0 && parentTop < tabListener.getAddressBarHeight()) ||
                    (parentTop == 0 && touchDeltaY < -5) ||
                    (parentTop == tabListener.getAddressBarHeight() && touchDeltaY > 5)) {
                tabListener.onScrollChanged(touchStartY, touchCurrentY);
            }
        });

        gestureDetector = new GestureDetector(App.getInstance(), new CustomGestureListener());
        // The listener only observes: it always returns false, so the WebView still handles every
        // touch itself.
        webView.setOnTouchListener(new View.OnTouchListener() {
            public float lastTouchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                ViewParent viewParent = v.getParent();
                // Needs a grandparent; touch Y is expressed in the grandparent's container, e.g.
                // top 40 and event Y 100 give 140.
                if (viewParent != null && viewParent.getParent() != null) {
                    //get the position for the first level container from top
                    int top = (int) ((View) viewParent.getParent()).getY();
                    //position of the first level container from top plus the touch position
                    int currentTouchY = (int) (((top + event.getY())));

                    parentTop = top;
                    // Taken before the switch so ACTION_UP can report a release while the page is
                    // scrolled to its top.
                    boolean isOnTop = (webView.getScrollY() == 0);

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            lastTouchY = currentTouchY;
                            break;
                        case MotionEvent.ACTION_UP:
                            // Every gesture end clears the block and snaps the search bar.
                            longPressBlocked = false;
                            tabListener.snapSearchBar();
                            if (isOnTop)
                                tabListener.onTouchUpAtTop();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            //get the difference between the last touch and the current touch
                            touchDeltaY = (int) (lastTouchY - currentTouchY);
                            // touchStartY is the previous sample, not the gesture's start: samples
                            // 200 then 180 give delta 20, start 200 and current 180.
                            touchStartY = (int) lastTouchY;
                            touchCurrentY = currentTouchY;
                            lastTouchY = currentTouchY;
                            break;
                    }
                }
                return false;
            }
        });

        // Empty URLs are ignored; otherwise write permission is requested first, base64 images go
        // through ObservableUtils and other URLs go to the download service with a name derived
        // from URL, content disposition and MIME type.
        webView.setDownloadListener((url, useragent, contentDisposition, mimeType, contentLength) -> {
            if (!TextUtils.isEmpty(url))
                tabListener.requestPermissions(new PermissionListener() {
                    @Override
                    public final void onStoragePermissionGranted() {
                        if (UrlUtils.isBase64Image(url))
                            ObservableUtils.startDownload(url, ContentType.IMAGE_BASE64).subscribe();
                        else
                            DownloadFileManager.startDownloadService(url, FileUtils.getFileNameFromUrl(url, contentDisposition, mimeType), FileUtils.getDownloadsDirectory().getAbsolutePath());
                    }
                }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        });

        // Below API 17 there is no default user agent query, so the literal "Android" is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            mobileUserAgent = WebSettings.getDefaultUserAgent(application);
        else
            mobileUserAgent = "Android";

        initialized = true;
    }

    public final CustomHistoryWebView getWebView() {
        return webView;
    }

    public final void setTabListener(TabListener tabListener) {
        this.tabListener = tabListener;
    }

    /**
     * Empty normalized URLs do nothing and a missing view is only logged; otherwise the pending
     * load is cancelled and a history item is added before loading, carrying the normalized URL as
     * its query only for searches.
     */
    public final void loadUrlFromParser(final UrlParser parser) {

        if (!TextUtils.isEmpty(parser.normalizedUrl)) {
            if (webView == null)
                Logger.warn(new LogException("Can't create window webView is null"), null, null);
            else {
                webView.cancelPendingLoad();
                String query = null;

                if (parser.isSearch)
                    query = parser.normalizedUrl;

                final CustomWebHistoryItem historyRecord = new CustomWebHistoryItem(parser.displayUrl, query);
                webView.customHistory.addItem(historyRecord);
                webView.loadUrl(historyRecord.url);
            }
        }
    }

    /**
     * When the view is missing this reports a NullPointerException with describeState plus recent
     * logs to the crash reporter, logs a shorter warning and returns the default; getCurrentUrl,
     * isBackwardAvailable, isCurrentSearch, stopLoading and isProgressComplete follow the same
     * pattern.
     */
    public final boolean isForwardAvailable() {
        boolean forwardAvailable = false;

        if (webView == null) {
            Crashlytics.logException(new NullPointerException(describeState("isForwardAvailable()", true)));
            Logger.warn(describeState("isForwardAvailable()", false));
        } else
            forwardAvailable = webView.canGoForward();

        return forwardAvailable;
    }

    public final boolean isBackwardAvailable() {
        boolean backwardAvailable = false;

        if (webView == null) {
            Crashlytics.logException(new NullPointerException(describeState("isBackwardAvailable()", true)));

            Logger.warn(describeState("isBackwardAvailable()", false));
        } else
            backwardAvailable = webView.canGoBack();

        return backwardAvailable;
    }

    public final String getCurrentUrl() {
        String url = "";

        if (webView == null) {
            Crashlytics.logException(new NullPointerException(describeState("getCurrentUrl()", true)));

            Logger.warn(describeState("getCurrentUrl()", false));
        } else
            url = webView.getUrl();

        return url;
    }

    /**
     * The null check inside isBackwardAvailable keeps this from dereferencing a missing view;
     * goForward relies on isForwardAvailable the same way.
     */
    public final void goBack() {
        if (isBackwardAvailable())
            webView.goBack();
    }

    public final void goForward() {
        if (isForwardAvailable())
            webView.goForward();
    }

    /**
     * Has no null check and needs a live view; destroyTime is recorded first so later diagnostics
     * can show it, and the screenshot is cancelled before the view is hidden, cleaned up, emptied
     * and destroyed.
     */
    public final void release() {
        destroyTime = TimeUtils.getGmtTimeMillis();
        // A screenshot still waiting must not reach the destroyed WebView.
        if (screenshotSubscription != null) screenshotSubscription.unsubscribe();

        webView.setVisibility(View.GONE);
        webView.cleanUp();
        webView.removeAllViews();
        webView.destroy();
    }

    public final void pauseWebView() {
        webView.onPause();
    }

    public void onActivated() {
    }

    public final boolean isCurrentSearch() {
        boolean currentSearch = false;

        if (webView == null) {
            Crashlytics.logException(new NullPointerException(describeState("isCurrentSearch()", true)));
            Logger.warn(describeState("isCurrentSearch()", false));
        } else
            currentSearch = webView.customHistory.hasCurrentSearchQuery();

        return currentSearch;
    }

    /**
     * Writes into the given Bundle and returns that same instance.
     */
    public final Bundle saveState(Bundle state) {
        webView.saveState(state);
        return state;
    }

    public final void restoreState(Bundle inState) {
        webView.restoreState(inState);
    }

    public final String getTitle() {
        return webView.getTitle();
    }

    public final void stopLoading() {
        if (webView == null) {
            Crashlytics.logException(new NullPointerException(describeState("stopLoading()", true)));
            Logger.warn(describeState("stopLoading()", false));
        } else
            webView.stopLoading();
    }

    public final boolean isWebViewReady() {
        return webView.isReady();
    }

    /**
     * A missing view counts as complete; otherwise only progress of exactly 100 does.
     */
    public final boolean isProgressComplete() {
        boolean complete = true;

        if (webView == null) {
            Crashlytics.logException(new NullPointerException(describeState("isProgressComplete", true)));
            Logger.warn(describeState("isProgressComplete", false));
        } else
            complete = (webView.getProgress() == 100);

        return complete;
    }

    /**
     * Overridable entry point; reload itself is final and skips a missing view.
     */
    public void onReload() {
        reload();
    }

    public final void reload() {
        if (webView != null)
            webView.reload();
    }

    /**
     * Clears the back/forward history of the WebView and of the custom history; both keep the
     * current page.
     */
    public final void clearHistory() {
        webView.clearHistory();
        // The current item is read before the list is cleared, then handed back to addItem after
        // the index is reset to -1, so the custom history keeps only that item.
        CustomWebHistoryItem currentItem = webView.customHistory.getCurrentItem();
        webView.customHistory.items.clear();
        webView.customHistory.currentIndex = -1;
        if (currentItem != null)
            webView.customHistory.addItem(currentItem);
    }

    public final void clearSslPreferences() {
        if (webView != null)
            webView.clearSslPreferences();
    }

    /**
     * From API 17 the async search reports through the find listener set in configure; below that
     * the blocking call is used.
     */
    @SuppressLint("NewApi")
    public final synchronized void findAll(String find) {
        if (webView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                webView.findAllAsync(find);
            else
                //noinspection deprecation
                webView.findAll(find);
        }
    }

    /**
     * findNext(true) moves forward and findNext(false), in findPrevious, moves backward; these
     * methods synchronize on the tab.
     */
    public final synchronized void findNext() {
        if (webView != null) webView.findNext(true);
    }

    public final synchronized void findPrevious() {
        if (webView != null) webView.findNext(false);
    }

    public final synchronized void clearFindMatches() {
        if (webView != null) webView.clearMatches();
    }

    /**
     * A capture is only taken when the last load had no error, the page is not a search and the
     * view is on screen. Any pending capture is cancelled first, so a tab has at most one.
     */
    public final void saveScreenshot(final String fallbackTitle) {
        if (!webView.loadFailed &&
                !isCurrentSearch() &&
                webView.isShown()) {
            // Cancelling the earlier chain keeps one pending capture per tab.
            if (screenshotSubscription != null && !screenshotSubscription.isUnsubscribed()) {
                screenshotSubscription.unsubscribe();
                screenshotSubscription = null;
            }

            //the capture is re-subscribed up to 5 times
            long attemptCount = 5L;
            //the screenshot capture starts after a 2 second wait
            Observable<File> observable = Observable.just("")
                    .delay(2L, TimeUnit.SECONDS)
                    .flatMap(s -> createScreenshotObservable(fallbackTitle));

            // retry resubscribes the whole chain, including the delay, on any error, so the worst
            // case is six attempts spaced at least 2 seconds apart.
            Observable<File> screenshotObservable = observable.retry(attemptCount)
                    .observeOn(AndroidSchedulers.mainThread());

            // On success the image loader entry for the file is invalidated and the web client
            // listener is told this tab's screenshot changed; onError runs only after the retries
            // are used up.
            screenshotSubscription = screenshotObservable.subscribe(new SimpleSubscriber() {
                @Override
                public void onNext(Object o) {
                    File file = (File) o;
                    imageLoader.invalidate(file);
                    getWebView().getWebClientListener().onScreenshotSaved(tabId);
                    Logger.debug(LoggerUtils.formatTabId(tabId) + "Screenshot saved to file:" + file.getName(), "TAB");
                }

                @Override
                public void onError(Throwable e) {
                    Logger.warn(new LogException(LoggerUtils.formatTabId(tabId) + "Failed to save Screenshot, error:"
                            + e.toString()), null, "TAB");
                }
            });
        }
    }

    /**
     * The first map runs on the main thread and the second on the IO scheduler; failures are
     * wrapped with Exceptions.propagate so retry in saveScreenshot sees them.
     */
    public final Observable<File> createScreenshotObservable(final String sourceTitle) {
        return Observable.just(sourceTitle).observeOn(AndroidSchedulers.mainThread()).map(title -> {
            if (webView.getWidth() > 0 && !webView.loadFailed) {
                int oldX = webView.getScrollX();
                int oldY = webView.getScrollY();
                // Scrolling to 0,0 captures the top of the page; the old scroll position is
                // restored after the capture.
                webView.scrollTo(0, 0);
                webView.invalidate();

                // ARGB_4444 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving the
                // capture's memory.
                Bitmap viewBitmap = BitmapUtils.captureView(webView, Bitmap.Config.ARGB_4444);

                webView.scrollTo(oldX, oldY);
                return viewBitmap;
            } else
                throw Exceptions.propagate(new CaptureIllegalStateException(LoggerUtils.formatTabId(webView.tabId) + "Error save screenshot last loading with error or width of view is 0"));
        }).observeOn(Schedulers.io()).map(bitmap -> {
            // A single-colour bitmap is treated as a blank capture: it is recycled and an error is
            // raised, which triggers a retry.
            if (BitmapUtils.isSingleColor(bitmap)) {
                bitmap.recycle();
                throw Exceptions.propagate(new CaptureIllegalStateException(String.format("Saving screenshot is failed we have single color on the page: %s", String.valueOf(sourceTitle))));
            }

            // The file is chosen from tabId and the title, and the bitmap is recycled after
            // saving.
            File file = FileUtils.getTabScreenshotFile(tabId, sourceTitle);

            BitmapAndFileUtils.saveAsJpeg(bitmap, file);
            bitmap.recycle();
            return file;
        });
    }

    public final void switchToDesktopMode() {
        // The desktop agent comes from remote config with an empty string default; the page is
        // then reloaded from its original URL, or the current URL when that is empty, so it is
        // fetched again with the new agent.
        webView.getSettings().setUserAgentString(sessionManager.getRemoteConfig().getString("settings/desktopUserAgent", ""));
        String url = webView.getOriginalUrl();
        webView.loadUrl(TextUtils.isEmpty(url) ? webView.getUrl() : url);
        Logger.debug(LoggerUtils.formatTabId(tabId) + "Change page to Desktop version", "WEBVIEW");
    }

    public final void switchToMobileMode() {
        webView.getSettings().setUserAgentString(mobileUserAgent);
        String url = webView.getOriginalUrl();
        webView.loadUrl(TextUtils.isEmpty(url) ? webView.getUrl() : url);
        Logger.debug(LoggerUtils.formatTabId(tabId) + "Change page to Mobile version", "WEBVIEW");
    }

    private String describeState(String where, boolean withLog) {
        // withLog appends the recent log lines joined by ", "; destroyTime shows as the formatted
        // value of 0 until release runs.
        return where + " tabId: " + tabId + ", CurrentTime: " + TimeUtils.formatDateTime(System.currentTimeMillis()) + ", DestroyTime: " + TimeUtils.formatDateTime(destroyTime) + ", AppStartTime: " + TimeUtils.formatDateTime(sessionManager.getCreationTime()) + ", SessionId:" + sessionManager.getSession().id + " " + (withLog ? TextUtils.join(", ", logsHolder.getRecentLogs()) : "");
    }

    /**
     * Receives the message filled by requestFocusNodeHref, with "url" and "title" keys, and picks
     * the menu from the hit test: image hits always show an image menu, marked base64 or not,
     * while non-image menus are skipped when longPressBlocked is set or there is no listener.
     */
    private Handler longPressHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            String linkUrl = msg.getData().getString("url");
            String title = (String) msg.getData().get("title");

            WebView.HitTestResult result = webView.getHitTestResult();

            // A hit with an extra uses that extra as the menu URL; the image branch passes the
            // link URL as well.
            if (result != null && result.getExtra() != null) {
                Logger.debug(LoggerUtils.formatTabId(tabId) + "Long press event result with extra:" + result.getExtra(), "TAB");
                String url = result.getExtra();
                switch (result.getType()) {
                    case WebView.HitTestResult.IMAGE_TYPE:
                    case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                        Logger.debug(LoggerUtils.formatTabId(tabId) + "Long press event with extra, type image: " + result.getType() + " url from extra:" + UrlUtils.toDisplayUrl(url), "TAB");
                        if (!UrlUtils.isBase64Image(url))
                            tabListener.showContextMenu(url, linkUrl, title, ContentType.IMAGE);
                        else
                            tabListener.showContextMenu(url, linkUrl, title, ContentType.IMAGE_BASE64);
                        break;
                    default:
                        if (!longPressBlocked && tabListener != null)
                            tabListener.showContextMenu(url, title, ContentType.OTHER);
                        break;
                }
            } else {
                // Without an extra, a menu appears only when the link URL parses as a URL, typed
                // IMAGE for image hits and OTHER otherwise.
                if (UrlUtils.isUrl(linkUrl)) {
                    if (result != null) {
                        switch (result.getType()) {
                            case WebView.HitTestResult.IMAGE_TYPE:
                            case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                                Logger.debug(LoggerUtils.formatTabId(tabId) + "Long press event type image: " + result.getType(), "TAB");
                                if (!longPressBlocked && tabListener != null)
                                    tabListener.showContextMenu(linkUrl, title, ContentType.IMAGE);
                                break;
                            default:
                                Logger.debug(LoggerUtils.formatTabId(tabId) + "Long press event type:" + String.valueOf(result.getType()), "TAB");
                                if (!longPressBlocked && tabListener != null)
                                    tabListener.showContextMenu(linkUrl, title, ContentType.OTHER);
                                break;
                        }
                    } else {
                        Logger.debug(LoggerUtils.formatTabId(tabId) + "Long press event result is null url:" + linkUrl, "TAB");
                        if (!longPressBlocked && tabListener != null)
                            tabListener.showContextMenu(linkUrl, title, ContentType.OTHER);
                    }
                }
            }
        }
    };

    /**
     * longPressEnabled is cleared by a double tap and set again by the next show-press, so a long
     * press during a double tap opens no menu.
     */
    private class CustomGestureListener extends GestureDetector.SimpleOnGestureListener {

        private boolean longPressEnabled = true;

        @Override
        public boolean onFling(MotionEvent e, MotionEvent e2, float velocityX, float velocityY) {
            return super.onFling(e, e2, velocityX, velocityY);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (longPressEnabled) {
                // The message targets longPressHandler; requestFocusNodeHref fills its data and
                // sends it, so the menu decision happens later in handleMessage.
                Message message = longPressHandler.obtainMessage();
                if (message != null) {
                    message.setTarget(longPressHandler);

                    if (webView != null)
                        try {
                            Logger.debug(LoggerUtils.formatTabId(tabId) + "Long press try to get message", "WEBVIEW");
                            webView.requestFocusNodeHref(message);
                        } catch (NullPointerException e1) {
                            Logger.warn("NPE, long press, issue with Android 4.2.2");
                        }
                }
            }
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            longPressEnabled = false;
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            longPressEnabled = true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Any tap whose hit test has an extra cancels the pending load and counts as a link
            // open; the superclass result is returned unchanged.
            WebView.HitTestResult result = webView.getHitTestResult();

            if (result != null && result.getExtra() != null) {
                webView.cancelPendingLoad();
                Logger.debug(LoggerUtils.formatTabId(tabId) + "User pressed a link", "WEBVIEW");
                analytics.trackEvent(AnalyticsEventKey.CONTENT, AnalyticsEventValue.LINK_OPEN);
            }

            return super.onSingleTapUp(e);
        }
    }
}
