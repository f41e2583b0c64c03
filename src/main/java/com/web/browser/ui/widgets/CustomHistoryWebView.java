/*
 * Keeps an app-owned navigation history (customHistory) in step with the WebView's native
 * back/forward list, and turns page, error, SSL and permission callbacks into history updates,
 * analytics events, session counters and a one-line load log. A load runs through onPageStarted,
 * which picks notifyPageStarted or onPageRedirected, then onPageFinished, which syncs history and
 * then calls notifyPageFinished. The pageLoading flag, shared by all of these, chooses between
 * those branches and is cleared at finish. Error callbacks store status, HTTP and SSL text that
 * notifyPageFinished writes into its log and then clears. resyncHistory runs on every progress
 * update to catch URL changes made without page-start events, and permission prompts go through
 * WebPermissionManager with callbacks that answer the WebView and can remember the choice.
 */
package com.web.browser.ui.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.web.browser.App;
import com.web.browser.components.CustomWebHistory;
import com.web.browser.db.WebPermissions;
import com.web.browser.managers.Analytics;
import com.web.browser.managers.DialogManager;
import com.web.browser.managers.Logger;
import com.web.browser.managers.SchemeManager;
import com.web.browser.managers.SearchManager;
import com.web.browser.managers.SessionManager;
import com.web.browser.managers.WebPermissionManager;
import com.web.browser.network.ErrorInfoNewVersion;
import com.web.browser.network.ErrorInfoOldVersion;
import com.web.browser.ui.activity.BaseActivity;
import com.web.browser.ui.dialogs.ConfirmPermissionCreator;
import com.web.browser.ui.utils.ToastUtils;
import com.web.browser.utils.AnalyticsEventKey;
import com.web.browser.utils.AnalyticsEventValue;
import com.web.browser.utils.LoggerUtils;
import com.web.browser.utils.TimeUtils;
import com.web.browser.utils.UrlUtils;

import iron.web.jalepano.browser.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.functions.Action0;
import rx.functions.Action1;

public class CustomHistoryWebView extends VideoEnabledWebView {

    @Inject protected Analytics analytics;
    @Inject protected SearchManager searchManager;
    @Inject protected DialogManager dialogManager;
    @Inject protected SessionManager sessionManager;
    @Inject protected WebPermissionManager webPermissionManager;
    @Inject protected SchemeManager schemeManager;
    // This history keeps the track of all urls and titles.
    // It needs to be synced from "native" webHistory every time there is chance some url
    // was not tracked.
    public CustomWebHistory customHistory = new CustomWebHistory();
    /**
     * True from notifyPageStarted until a finish. It decides whether onPageStarted is a new load
     * or a redirect, whether onPageFinished is ignored, and whether cancelPendingLoad must emit an
     * aborted finish.
     */
    private boolean pageLoading = false;
    private String webViewStatusInfo; // contains webView error code & description
    private String sslErrorInfo; // contains SSL error
    private String httpCodeInfo; // contains http status code
    private long loadStartTime; // loading time measured as Time between notifyPageStarted and notifyPageFinished event
    /**
     * One-shot listener: notifyPageStarted calls it with the starting url and then clears it, so
     * it fires for a single load.
     */
    private Action1<String> nextUrlListener;
    /**
     * Reset to 0 at each page start and incremented per redirect. The finish log reports it, e.g.
     * A redirecting to B then C gives redirectCnt:2.
     */
    private int redirectCount;

    public CustomHistoryWebView(Context context) {
        super(context);
    }

    public CustomHistoryWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHistoryWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Executes load action on next page started
    public void setNextUrlListener(Action1<String> nextUrlListener) {
        this.nextUrlListener = nextUrlListener;
    }

    @Override
    protected void inject() {
        App.getInstance().appComponent.inject(this);
    }

    // Opens urls with external schemes in another app, returns whether the url was handed over
    public final boolean handleSchemeUrl(String originalUrl) {
        // The hosting context must be a BaseActivity, because SchemeManager.openUrl receives it.
        BaseActivity activity = (BaseActivity) getContext();
        // Outer whitespace is trimmed and inner spaces are encoded before classification, e.g. "
        // x:a b " becomes "x:a%20b".
        String url = originalUrl.trim().replaceAll(" ", "%20");
        SchemeManager.SchemeType type = schemeManager.getSchemeType(url);
        boolean openable = SchemeManager.isOpenableExternally(type);
        if (openable) {
            schemeManager.openUrl(activity, url);
        }
        // When false nothing was opened, and the url is left to the caller.
        return openable;
    }

    /**
     * There is chance that setTabId was not called at the time notifyPageStarted called, so we need to resync the tabId to customHistory
     */
    @Override
    public void setTabId(long tabId) {
        super.setTabId(tabId);
        // customHistory keeps its own tabId, which syncCustomHistory uses to prefix its
        // out-of-sync warnings.
        customHistory.tabId = tabId;
    }

    // WEBVIEW EVENT LISTENERS

    // Page started loading (can be called multiple times for one notifyPageStarted)
    @Override
    public final void onPageStarted(String url, Bitmap favicon) {
        // A new start drops any SSL-cancel state, so the history rewind in onPageFinished only
        // happens for a finish that follows a cancel without a new start between them.
        this.sslErrorPending = false;

        if (!pageLoading) {
            // When loading page from url
            notifyPageStarted(url, favicon, false);
        } else {
            // For correct handling of redirect urls
            onPageRedirected(url);
        }
    }

    @Override
    public void notifyPageStarted(String url, Bitmap favicon, boolean virtual) {
        Logger.info(LoggerUtils.formatTabId(tabId) + "Page started" + (virtual ? " [virtual]" : "") + ", url:" + url, "WEBVIEW");

        // Per-load state is reset here; loadStartTime is later subtracted from the finish time for
        // the log.
        pageLoading = true;
        redirectCount = 0;
        loadStartTime = TimeUtils.getGmtTimeMillis();

        if (customHistory.getCurrentItem() == null) {
            // An empty history gets its first item from the first started url.
            customHistory.addItem(new CustomWebHistoryItem(url));
        } else {
            // Adding to history only new thing
            if (UrlUtils.isSameUrl(url, customHistory.getCurrentItem().url)) {
                // SameUrl, but not same, because url can be for example with # to different anchor
                if (!url.equals(customHistory.getCurrentItem().url)) {
                    customHistory.updateCurrentUrl(url);
                }
            } else {
                // A genuinely different url becomes a new history entry.
                customHistory.addUrl(url);
            }
        }

        // customHistory is updated before the superclass is told the page started.
        super.notifyPageStarted(url, favicon, virtual);

        if (this.nextUrlListener != null) {
            // The listener is cleared after its single call, so later loads do not trigger it.
            this.nextUrlListener.call(url);
            this.nextUrlListener = null;
        }
    }

    @Override
    public void onPageRedirected(String redirectUrl) {
        // Redirects rewrite the current entry instead of adding entries. A chain A→B→C leaves one
        // item whose url ends as C, with redirectCount 2.
        redirectCount++;
        customHistory.updateCurrentUrl(redirectUrl);
        super.onPageRedirected(redirectUrl);

        Logger.info(LoggerUtils.formatTabId(tabId) + "Page redirected, url:" + redirectUrl, "WEBVIEW");
    }

    /**
     * Set true by the SSL cancel callback and false by the proceed callback and by onPageStarted.
     * onPageFinished reads it to move custom history back past the refused page.
     */
    boolean sslErrorPending;

    @Override
    public final void onPageFinished(String url) {
        // If finished loading because cancel in onReceivedSslError
        // restore custom history to previous position before SSL Error page
        if (sslErrorPending) {
            // The native list's current entry is taken as where the view ended up after the
            // cancel. An empty result keeps the url passed in.
            String urlBackForward = getUrlAtOffset(this.copyBackForwardList(), 0);

            if (!TextUtils.isEmpty(urlBackForward)) {
                url = urlBackForward;
            }

            if (!url.equals(this.customHistory.getCurrentUrl())) {
                // Steps back one entry and runs trimForwardHistory at the new position, e.g.
                // currentIndex 1 becomes 0. At index 0 nothing moves.
                if (customHistory.currentIndex > 0) {
                    customHistory.currentIndex--;
                    customHistory.trimForwardHistory();
                }

                // If one step back still does not match, a full sync from the native list is used
                // instead.
                if (!url.equals(this.customHistory.getCurrentUrl())) {
                    Logger.info(LoggerUtils.formatTabId(tabId) +
                                    "Unable to restore customWebHistory to previous url after SSL denied, calling sync",
                            "WEBVIEW");
                    syncCustomHistory();
                }
            }

            this.sslErrorPending = false;
            Logger.info(LoggerUtils.formatTabId(tabId) + "Page finished after cancel SslError, restore to previous url:" + urlBackForward, "WEBVIEW");
        } else { // Finished url differs from the tracked one, e.g. when the page changed its location from JS
            if (!url.equals(this.customHistory.getCurrentUrl())) {
                // A finish url that differs from the tracked one first gets a resync attempt
                // against the native list.
                resyncHistory();

                // If still not synced, report the tracked url instead
                if (!url.equals(this.customHistory.getCurrentUrl()) && pageLoading) {
                    Logger.info(LoggerUtils.formatTabId(tabId) + "PageFinished event was called with wrong url, changing from:" + url + " to: " + this.customHistory.getCurrentUrl(), "WEBVIEW");
                    url = this.customHistory.getCurrentUrl();
                }
            }
        }

        // If did not started loading
        if (!pageLoading) {
            Logger.info(LoggerUtils.formatTabId(tabId) + "Page finish fired without started - ignore, url:" + url, "WEBVIEW");
            return;
        }

        pageLoading = false;

        // Sync this history with the native one
        syncCustomHistory();

        notifyPageFinished(url, false);
    }

    @Override
    public void notifyPageFinished(String url, boolean virtual) {
        // Cleared here as well because virtual finishes from resyncHistory and cancelPendingLoad
        // call this method directly, without onPageFinished.
        pageLoading = false;

        super.notifyPageFinished(url, virtual);

        // Search pages and ordinary pages report to different analytics keys. Only a search that
        // did not fail increments the search count.
        if (customHistory.hasCurrentSearchQuery()) {
            // Is search query
            if (loadFailed) {
                // Show search not found screen
                setErrorSearchViewVisibility(true);

                analytics.trackEvent(AnalyticsEventKey.SEARCH, searchManager.isMonetized() ? AnalyticsEventValue.SEARCH_FAILED : AnalyticsEventValue.SEARCH_NM_FAILED);
            } else {
                searchManager.incrementSearchCount();

                // Track search
                analytics.trackEvent(AnalyticsEventKey.SEARCH, searchManager.isMonetized() ? AnalyticsEventValue.SEARCH_SUCCESS : AnalyticsEventValue.SEARCH_NM_SUCCESS);
            }

            // If SSL failed
            if (!TextUtils.isEmpty(sslErrorInfo)) {
                analytics.trackEvent(AnalyticsEventKey.SEARCH, AnalyticsEventValue.SEARCH_CERT_FAILED);
            }
        } else {
            if (loadFailed) {
                analytics.trackEvent(AnalyticsEventKey.CONTENT, AnalyticsEventValue.PAGE_FAILED);
            } else if (!isAborted()) {
                analytics.trackEvent(AnalyticsEventKey.CONTENT, AnalyticsEventValue.PAGE_LOADED);
            }
        }

        // Session counters check only loadFailed, so an aborted but not failed load, including a
        // virtual finish, counts as loaded.
        if (loadFailed) {
            this.sessionManager.getSession().failedPageCount++;
        } else {
            this.sessionManager.getSession().loadedPageCount++;
        }

        this.sessionManager.incrementPagesCount();

        /* WebView activity log */
        StringBuilder logMessage = new StringBuilder().append(LoggerUtils.formatTabId(tabId)).append("Page loading finished").append(virtual ? " [virtual]" : "").append(": ");

        // loadingTime
        String loadingTimeInfo;
        // A loadStartTime of 0 means no start since the last finish. A start at 1000 ms and finish
        // at 3500 ms formats the 2500 ms difference.
        if (this.loadStartTime != 0) {
            loadingTimeInfo = "loadingTime:" + TimeUtils.formatMillisSeconds(TimeUtils.getGmtTimeMillis() - this.loadStartTime) + "s";
        } else {
            loadingTimeInfo = "loadingTime:UNAVAIL";
        }
        List<String> segments = new ArrayList<>();
        segments.add(loadingTimeInfo);

        // webError
        if (!TextUtils.isEmpty(webViewStatusInfo)) {
            segments.add(webViewStatusInfo);
        } else if (loadFailed) {
            segments.add("webViewStatus:UNAVAIL");
        } else {
            segments.add("webViewStatus:0");
        }
        // httpCode
        if (!TextUtils.isEmpty(httpCodeInfo)) {
            segments.add(httpCodeInfo);
        } else if (!loadFailed) {
            segments.add("httpCode:UNAVAIL");
        }
        // sslError
        if (!TextUtils.isEmpty(sslErrorInfo)) {
            segments.add(sslErrorInfo);
        }
        // redirectCount
        segments.add("redirectCnt:" + redirectCount);
        // title
        String title = getTitle();
        // A title that is itself a url is shortened to its domain for the log.
        if (UrlUtils.isUrl(title)) {
            title = UrlUtils.getDomain(title);
        }
        segments.add("title:\"" + title + "\"");

        if (isAborted()) {
            segments.add("UserAborted: true");
        }

        // Segments are joined with "; ", e.g. "loadingTime:…; webViewStatus:0; httpCode:UNAVAIL;
        // redirectCnt:0; title:\"…\"".
        String info = TextUtils.join("; ", segments);
        // Error text is cleared after formatting, so the next load's log never shows this load's
        // errors.
        this.webViewStatusInfo = null;
        this.httpCodeInfo = null;
        this.sslErrorInfo = null;
        this.loadStartTime = 0; // a second call without notifyPageStarted reports the loading time as unavailable

        Logger.debug(logMessage.append(info).toString(), "WEBVIEW");
    }

    @Override
    public final void onUpdateVisitedHistory(String url) {
        // Update current URL
        customHistory.updateCurrentUrl(url);
        super.onUpdateVisitedHistory(url);
    }

    /**
     * This will work around cases, where page URL was adjusted automatically from JS code
     */
    private void resyncHistory() {
        // Compares the tracked url with getUrl() and, where the native list allows, reconciles a
        // url the page changed without a normal start/finish pair.
        String ourAddress = customHistory.getCurrentUrl();

        // If url is same, page was probably loaded correctly - lets return
        if (ourAddress.equals(this.getUrl())) {
            return;
        }

        WebBackForwardList webHistory = this.copyBackForwardList();

        // Only handle the case when the native history is at its last item
        if (webHistory == null || webHistory.getCurrentIndex() != (webHistory.getSize() - 1)) {
            return;
        }

        // Native current url, which must equal getUrl() before anything is adjusted.
        String nativeUrl = getUrlAtOffset(webHistory, 0);

        if (!nativeUrl.equals(this.getUrl())) { // We are not on same page that understands current URL as we do
            return;
        } else {
            // Both previous urls are "" when no previous entry exists.
            String nativePreviousUrl = getUrlAtOffset(webHistory, -1);
            String ourPreviousUrl = this.customHistory.getPreviousUrl();

            // Same size but different positions - leave it as it is
            if (webHistory.getSize() == this.customHistory.size()
                    && webHistory.getCurrentIndex() != this.customHistory.getCurrentIndex()) {
                return;
            }

            // This part will call update history if there was changed to non-tracked page
            if (nativePreviousUrl.equals(ourAddress)) {
                if (this.pageLoading) {
                    notifyPageFinished(nativePreviousUrl, true);
                }
                notifyPageStarted(nativeUrl, null, true);
                notifyPageFinished(nativeUrl, true);
            } else {
                // This happens when just URL was adjusted
                // it happens if web.customHistory have more items than webView
                // but fix it only if first customHistory previous url matches native current url
                // OR if customHistory previous url is in history. (If one of them false, then page was changed in background)
                if (this.customHistory.size() > webHistory.getSize()
                        && (ourPreviousUrl.equals(nativeUrl) || (customHistory.getCurrentItem().urlHistory.indexOf(nativeUrl) != -1))) {
                    return;
                }
                if (this.pageLoading) {
                    // While loading, the change counts as a redirect, which also increments
                    // redirectCount.
                    onPageRedirected(nativeUrl); // in case we are in mid of loading
                } else {
                    Logger.info(LoggerUtils.formatTabId(tabId) + "Page url was readjusted from Javascript, url:" + nativeUrl, "WEBVIEW");
                    onUpdateVisitedHistory(nativeUrl);
                }
            }

            // Either adjustment ends with a full sync, so custom history matches the native list
            // afterwards.
            syncCustomHistory();
        }
    }

    @Override
    public final void onProgress(int progress) {
        super.onProgress(progress);
        // Running the resync on every progress update catches JS-driven url changes while a page
        // is still loading.
        resyncHistory();
    }

    @Override
    public final boolean onJsAlert(String url, String message, JsResult result) {
        Logger.debug(LoggerUtils.formatTabId(tabId) + "Web alert url: " + url + " message:" + message, "TAB");

        // catching searches that return errors in JS
        if (customHistory.hasCurrentSearchQuery() && !TextUtils.isEmpty(message) && message.contains("Something went wrong")) {
            // Marking the load failed makes notifyPageFinished count it as a failed search and as
            // a failed page in the session.
            setLastLoadWithError(true);

            setErrorSearchViewVisibility(true);

            analytics.trackEvent(AnalyticsEventKey.SEARCH, AnalyticsEventValue.SEARCH_JS_FAILED);

            // The JsResult is cancelled and true returned, so the alert counts as handled rather
            // than shown.
            result.cancel();
            return true;
        }

        return false;
    }

    /**
     * Sync current CustomWebHistory with current "native" (WebView) session history
     */
    private void syncCustomHistory() {
        CustomWebHistory customWebHistory = this.customHistory;

        // Null when the native copy throws, see copyBackForwardList below; the sync then changes
        // nothing.
        WebBackForwardList credibleWebHistory = this.copyBackForwardList();

        if (credibleWebHistory == null) {
            return;
        }

        WebHistoryItem currentWebHistoryItem = credibleWebHistory.getCurrentItem();

        if (currentWebHistoryItem == null) {
            return;
        }

        CustomWebHistoryItem currentCustomWebHistoryItem = customWebHistory.getCurrentItem();

        // Nothing to do if both histories have the same size and the same current url
        if (credibleWebHistory.getSize() == customWebHistory.size() &&
                currentCustomWebHistoryItem != null &&
                UrlUtils.isSameUrl(currentCustomWebHistoryItem.url, currentWebHistoryItem.getUrl())) {
            return;
        }

        // Note: here we compare all URLs and attempt to minimize the number of new objects that
        // have to be created; objects are only replaced once
        // any diff is found - from that index on
        List<CustomWebHistoryItem> itemList = new ArrayList<>();

        // Walks both lists by index and keeps our item objects while urls match. Example: custom
        // [A,B,C], native [A,B,D] at index 2 gives [A,B,new D] with currentIndex 2. If the native
        // list matches only a prefix, e.g. native [A,B] against custom [A,B,C], the loop ends
        // without replacing anything.
        for (int index = 0; index < credibleWebHistory.getSize(); index++) {
            WebHistoryItem credibleItem = credibleWebHistory.getItemAtIndex(index);
            CustomWebHistoryItem customItem = customWebHistory.getItem(index);

            if (credibleItem == null) {
                // A missing native item aborts the whole sync, leaving custom history untouched.
                return;
            }

            String ourAddress = "";
            if (customItem != null) {
                ourAddress = customItem.url;
            }

            String realAddress = credibleItem.getUrl();

            if (customItem != null && UrlUtils.isSameUrl(ourAddress, realAddress)) {
                itemList.add(customItem);
            } else {
                // From now on, we are out of sync, replacing rest of original list
                Logger.warn(LoggerUtils.formatTabId(customWebHistory.tabId) + "Custom Web History(size: " + customWebHistory.size() + ") went out of sync with Native History(size: " + credibleWebHistory.getSize() + "), resyncing now; index: " + index + ", ourUrl: " + ourAddress + ", nativeUrl: " + realAddress, "WEBVIEW");

                for (int i = index; i < credibleWebHistory.getSize(); i++) {
                    credibleItem = credibleWebHistory.getItemAtIndex(i);

                    // From the first mismatch on, every native entry is rebuilt as a fresh item
                    // from its url.
                    CustomWebHistoryItem replacerItem = new CustomWebHistoryItem(credibleItem.getUrl());

                    itemList.add(replacerItem);

                    // Called after each append with the list built so far.
                    customWebHistory.inheritSearchQuery(itemList, replacerItem);
                }

                customWebHistory.items = itemList;
                // The position is taken from the native list, so custom and native current indices
                // agree after a resync.
                customWebHistory.currentIndex = credibleWebHistory.getCurrentIndex();

                return;
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public final void onReceivedHttpError(WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(request, errorResponse);

        // Only main page errors should include error messages
        if (customHistory.getCurrentItem() != null
                && !TextUtils.isEmpty(customHistory.getCurrentItem().url)
                && !UrlUtils.isSameUrl(customHistory.getCurrentItem().url, request.getUrl().toString())) {
            // Ignore resource error
        } else {
            setLastLoadWithError(true);

            // httpCode
            this.httpCodeInfo = "httpCode:" + errorResponse.getStatusCode();
            ToastUtils.showToast(String.format(getContext().getString(R.string.page_loading_failed_format), errorResponse.getStatusCode(), errorResponse.getReasonPhrase()));
        }

        // Every HTTP error is logged, for resources as well as for the main page.
        Logger.debug(LoggerUtils.formatTabId(tabId) + "Resource loading failed, error reason:" + errorResponse.getReasonPhrase() + ", httpCode:" + errorResponse.getStatusCode() + ", url:" + request.getUrl());
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public final void onReceivedNewVersionError(ErrorInfoNewVersion error) {
        super.onReceivedNewVersionError(error);

        setLastLoadWithError(true);

        // Stored for the finish log as code plus description, then cleared by notifyPageFinished.
        this.webViewStatusInfo = "webViewStatus:" + error.error.getErrorCode() + " (" + error.error.getDescription() + ")";
    }

    @Override
    public final void onReceivedOldVersionError(ErrorInfoOldVersion error) {
        super.onReceivedOldVersionError(error);

        setLastLoadWithError(true);

        this.webViewStatusInfo = "webViewStatus:" + error.errorCode + " (" + error.description + ")";
    }

    @Override
    public final void onReceivedSslError(WebView view, SslError error, Action0 proceed, Action0 cancel) {
        super.onReceivedSslError(view, error, proceed, cancel);

        // One short code and one bullet line are collected per flag set on the error, so several
        // problems can be listed together.
        String sslErrorCode = "";
        Resources resources = getResources();
        StringBuilder errorMessages = new StringBuilder(resources.getString(R.string.security_problem)).append(":").append("\n");
        String bulletin = getContext().getString(R.string.bulletin);

        if (error.hasError(SslError.SSL_NOTYETVALID)) {
            sslErrorCode += "NOTYETVALID, ";
            errorMessages.append(bulletin).append(resources.getString(R.string.certificate_not_yet_valid)).append("\n");
        }
        if (error.hasError(SslError.SSL_DATE_INVALID)) {
            sslErrorCode += "DATE_INVALID, ";
            errorMessages.append(bulletin).append(resources.getString(R.string.certificate_date_invalid)).append("\n");
        }
        if (error.hasError(SslError.SSL_EXPIRED)) {
            sslErrorCode += "EXPIRED, ";
            errorMessages.append(bulletin).append(resources.getString(R.string.certificate_expired)).append("\n");
        }
        if (error.hasError(SslError.SSL_IDMISMATCH)) {
            sslErrorCode += "IDMISMATCH, ";
            errorMessages.append(bulletin).append(resources.getString(R.string.certificate_domain_mismatch)).append("\n");
        }
        if (error.hasError(SslError.SSL_INVALID)) {
            sslErrorCode += "INVALID, ";
            errorMessages.append(bulletin).append(resources.getString(R.string.certificate_invalid)).append("\n");
        }
        if (error.hasError(SslError.SSL_UNTRUSTED)) {
            sslErrorCode += "UNTRUSTED, ";
            errorMessages.append(bulletin).append(resources.getString(R.string.certificate_untrusted)).append("\n");
        }

        // Removes the trailing ", ", e.g. "EXPIRED, IDMISMATCH, " becomes "EXPIRED, IDMISMATCH".
        // With no flags the code stays empty.
        if (sslErrorCode.length() > 2) {
            sslErrorCode = sslErrorCode.substring(0, sslErrorCode.length() - 2);
        }

        Pair<String, String> sslError = new Pair<>(sslErrorCode, errorMessages.toString());

        // sslError
        this.sslErrorInfo = "sslError:" + error.getPrimaryError() + "(" + sslError.first + ")";

        // The single permission id under which an allow or deny for this url is remembered.
        int[] ids = {WebPermissions.BAD_CERTIFICATE_EXCEPTION.value};

        Context context = getContext();
        String url = error.getUrl();
        String confirmMessage = sslError.second;

        Action1<Boolean> proceedWithBadCert = isRememberChecked -> {
            // Proceeding clears the pending flag so onPageFinished does not rewind history, and a
            // message about the unsafe page is shown.
            sslErrorPending = false;

            proceed.call();

            ((BaseActivity) getContext()).showMessage(getContext().getString(R.string.remember_not_secure), true);

            if (isRememberChecked) {
                webPermissionManager.allowPermissions(error.getUrl(), ids);
            }
        };

        Action1<Boolean> cancelWithBadCert = isRememberChecked -> {
            // Setting the flag before cancelling lets the following onPageFinished restore custom
            // history to the page before the refused one.
            sslErrorPending = true;

            cancel.call();

            if (isRememberChecked) {
                webPermissionManager.denyPermissions(error.getUrl(), ids);
            }
        };

        String host = UrlUtils.getHost(url);

        // Ask only for urls that have a host
        if (!TextUtils.isEmpty(host)) {
            List<WebPermissions> permissions = new ArrayList<>(1);

            permissions.add(WebPermissions.BAD_CERTIFICATE_EXCEPTION);

            webPermissionManager.checkPermissions(context, url, permissions, confirmMessage, proceedWithBadCert, cancelWithBadCert);
        } else {
            // A url without a host is refused without a prompt and without remembering the
            // refusal.
            cancelWithBadCert.call(false);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void onPermissionRequest(final PermissionRequest sourceRequest) {
        super.onPermissionRequest(sourceRequest);
        // Ids used when remembering the choice for this origin.
        int[] ids = WebPermissionManager.webResourcesToIds(sourceRequest.getResources());

        final Context context = getContext();
        String origin = sourceRequest.getOrigin().toString();
        Action1<Boolean> onConfirm = isRememberChecked -> {
            // Confirming grants every resource the page requested in one call.
            sourceRequest.grant(sourceRequest.getResources());

            if (isRememberChecked) {
                webPermissionManager.allowPermissions(sourceRequest.getOrigin().toString(), ids);
            }
        };

        Action1<Boolean> onCancel = isRememberChecked -> {
            sourceRequest.deny();

            if (isRememberChecked) {
                webPermissionManager.denyPermissions(sourceRequest.getOrigin().toString(), ids);
            }
        };

        List<WebPermissions> webPermissions = new ArrayList<>(sourceRequest.getResources().length);
        for (String permission : sourceRequest.getResources()) {
            // Resources outside these four cases add nothing to the list shown and checked, though
            // onConfirm still grants every requested resource.
            switch (permission) {
                case PermissionRequest.RESOURCE_AUDIO_CAPTURE:
                    webPermissions.add(WebPermissions.MICROPHONE);
                    break;
                case PermissionRequest.RESOURCE_MIDI_SYSEX:
                    webPermissions.add(WebPermissions.MIDI_SYSEX);
                    break;
                case PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID:
                    webPermissions.add(WebPermissions.PROTECTED_MEDIA_ID);
                    break;
                case PermissionRequest.RESOURCE_VIDEO_CAPTURE:
                    webPermissions.add(WebPermissions.CAMERA);
                    break;
            }
        }

        // The mapped permission names are joined with ", " and inserted with the origin into the
        // prompt text.
        String permissionText = TextUtils.join(", ", ConfirmPermissionCreator.getPermissionNames(webPermissions));


        String confirmMessage = String.format(context.getString(R.string.site_requires_permission), origin, permissionText);


        webPermissionManager.checkPermissions(context, origin, webPermissions, confirmMessage, onConfirm, onCancel);
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        super.onGeolocationPermissionsShowPrompt(origin, callback);

        final List<WebPermissions> permissions = new ArrayList<>(1);
        permissions.add(WebPermissions.LOCATION);

        final int[] ids = {WebPermissions.LOCATION.value};

        String confirmMessage = String.format(getContext().getString(R.string.site_requires_permission), origin, getContext().getString(R.string.location));

        Action1<Boolean> onConfirm = isRememberChecked -> {
            // The third argument false stops the WebView retaining the answer; remembering is left
            // to WebPermissionManager.
            callback.invoke(origin, true, false);

            if (isRememberChecked) {
                webPermissionManager.allowPermissions(origin, ids);
            }
        };

        Action1<Boolean> onCancel = isRememberChecked -> {
            callback.invoke(origin, false, false);

            if (isRememberChecked) {
                webPermissionManager.denyPermissions(origin, ids);
            }
        };

        webPermissionManager.checkPermissions(getContext(), origin, permissions, confirmMessage, onConfirm, onCancel);
    }

    // WEBVIEW NAVIGATION API

    @Override
    public void loadUrl(String url) {
        // Cancel current operation
        cancelPendingLoad();

        // cancelPendingLoad runs first, so a running load gets its aborted finish before the new
        // one starts.
        super.loadUrl(url);
    }

    @Override
    public void goBack() {
        Logger.info(LoggerUtils.formatTabId(tabId) + "Going back in history", "WEBVIEW");

        // Cancel current operation
        cancelPendingLoad();

        // Update our own object
        customHistory.moveBack();

        WebBackForwardList history = this.copyBackForwardList();

        // Read before super.goBack(), while the native list still points at the page being left,
        // so offset -1 is the target. An empty result means no entry and leaves only the move.
        String url = getUrlAtOffset(history, -1);

        if (!TextUtils.isEmpty(url)) {
            // Update current URL to the target of the back operation
            onUpdateVisitedHistory(url);
        }

        super.goBack();
    }

    @Override
    public void goForward() {
        Logger.info(LoggerUtils.formatTabId(tabId) + "Going forward in history", "WEBVIEW");

        // Cancel current operation
        cancelPendingLoad();

        // Update our own object
        customHistory.moveForward();

        WebBackForwardList history = this.copyBackForwardList();

        // Same as goBack, using offset +1 for the target page.
        String url = getUrlAtOffset(history, +1);


        if (!TextUtils.isEmpty(url)) {
            // Update current URL to the target of the forward operation
            onUpdateVisitedHistory(url);
        }
        super.goForward();
    }

    @Override
    public WebBackForwardList saveState(Bundle outState) {
        // The custom history is stored in the bundle beside the native state, so both can be
        // restored together.
        outState.putParcelable("custom_web_history", this.customHistory);
        return super.saveState(outState);
    }

    @Override
    public WebBackForwardList restoreState(Bundle inState) {
        CustomWebHistory oldHistory = inState.getParcelable("custom_web_history");
        // A bundle without the key keeps the current custom history.
        this.customHistory = oldHistory == null ? this.customHistory : oldHistory;
        return super.restoreState(inState);
    }

    /**
     * Flagging abort makes notifyPageFinished skip PAGE_LOADED and log "UserAborted". Clearing
     * pageLoading there makes the WebView's later real finish be ignored.
     */
    public final void cancelPendingLoad() {
        if (pageLoading) {
            Logger.info(LoggerUtils.formatTabId(tabId) + "Loading aborted due to another operation", "WEBVIEW");
            this.aborted = true;
            notifyPageFinished(this.getUrl(), true);
        }
    }

    /**
     * Ready means no load between page start and finish.
     */
    public final boolean isReady() {
        return !pageLoading;
    }

    /**
     * Returns the url at current index plus offset, or "" for a null list, a missing item or an
     * out-of-range index. Example: index 2 of size 3 with offset +1 gives 3, so "" is returned.
     */
    private static String getUrlAtOffset(WebBackForwardList webHistory, int offset) {
        if (webHistory == null) {
            return "";
        }

        int newIndex = webHistory.getCurrentIndex() + offset;
        if (newIndex >= 0 && newIndex < webHistory.getSize()) {
            String url = "";
            WebHistoryItem item = webHistory.getItemAtIndex(newIndex);

            if (item != null) {
                url = item.getUrl();
            }

            return url;
        } else {
            return "";
        }
    }

    /**
     * Get current search query for this web view.
     *
     * @return search query of the current history item, empty string if there is no current item.
     */
    public String getCurrentSearchQuery() {
        CustomWebHistoryItem currentItem = customHistory.getCurrentItem();
        if (currentItem != null) {
            return currentItem.searchQuery;
        } else {
            return "";
        }
    }

    @Override
    public WebBackForwardList copyBackForwardList() {
        try {
            // Any exception from the native copy is swallowed and null returned.
            // syncCustomHistory, resyncHistory and getUrlAtOffset each check for null.
            return super.copyBackForwardList();
        } catch (Exception e) {
            // Ignored, callers handle a missing list
        }
        return null;
    }
}
