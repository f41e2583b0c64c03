package com.web.browser.managers;

import com.web.browser.network.models.RemoteConfig;
import com.web.browser.ui.models.Session;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Action2;

/**
 * Owns the current session, the remote config and the values substituted into URL templates.
 * SearchManagerImpl reads its config at construction and resolves placeholders through it.
 */
public interface SessionManager {

    String buildAffiliateTag();

    String getAdvertisingId();

    int getPagesCount();

    long getLastActivityTime();

    void setLastActivityTime(long lastActivityTime);

    void incrementPagesCount();

    int getSessionCount();

    Session getSession();

    RemoteConfig getRemoteConfig();

    long getSessionTime();

    long getCreationTime();

    void updateRemoteConfig(String json);

    boolean isRestoring();

    Subscription subscribeToSession(Action2<Session, Boolean> orderedSubscriber);

    Subscription restoreTabs(Action1<Session> mergedSubscriber);

    /**
     * Helper method, resolves parameter value, which using as variables in various paths and urls.
     *
     * @param key key of parameter to resolve
     * @return value of parameter
     */
    String resolveParam(String key);
}
