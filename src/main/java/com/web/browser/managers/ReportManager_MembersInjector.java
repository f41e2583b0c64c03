/*
 * Dagger members injector that fills ReportManager's five @Inject fields from providers.
 * ReportManager's constructor reaches it through the app component. Instances are obtained only
 * through the static create factory, since the constructor is private.
 */
package com.web.browser.managers;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReportManager_MembersInjector implements MembersInjector<ReportManager> {

    private final Provider<SessionManager> sessionManagerProvider;
    private final Provider<SearchManager> searchManagerProvider;
    private final Provider<LogsHolder> logsHolderProvider;
    private final Provider<Preferences> preferencesProvider;
    private final Provider<TabsManager> tabsManagerProvider;

    /**
     * A null instance throws NullPointerException. Each provider's get() is called once per
     * injection, in field order.
     */
    @Override
    public final void injectMembers(ReportManager instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.sessionManager = sessionManagerProvider.get();
        instance.searchManager = searchManagerProvider.get();
        instance.logsHolder = logsHolderProvider.get();
        instance.preferences = preferencesProvider.get();
        instance.tabsManager = tabsManagerProvider.get();
    }

    /**
     * The asserts only run when JVM assertions are enabled. Otherwise a null provider is stored
     * and fails later at get() inside injectMembers.
     */
    private ReportManager_MembersInjector(
            Provider<SessionManager> sessionManagerProvider,
            Provider<SearchManager> searchManagerProvider,
            Provider<LogsHolder> logsHolderProvider,
            Provider<Preferences> preferencesProvider,
            Provider<TabsManager> tabsManagerProvider) {
        assert sessionManagerProvider != null;
        this.sessionManagerProvider = sessionManagerProvider;
        assert searchManagerProvider != null;
        this.searchManagerProvider = searchManagerProvider;
        assert logsHolderProvider != null;
        this.logsHolderProvider = logsHolderProvider;
        assert preferencesProvider != null;
        this.preferencesProvider = preferencesProvider;
        assert tabsManagerProvider != null;
        this.tabsManagerProvider = tabsManagerProvider;
    }

    /**
     * Takes the providers in the same order as the constructor and returns the injector.
     */
    public static MembersInjector<ReportManager> create(
            Provider<SessionManager> sessionManagerProvider,
            Provider<SearchManager> searchManagerProvider,
            Provider<LogsHolder> logsHolderProvider,
            Provider<Preferences> preferencesProvider,
            Provider<TabsManager> tabsManagerProvider) {
        return new ReportManager_MembersInjector(
                sessionManagerProvider,
                searchManagerProvider,
                logsHolderProvider,
                preferencesProvider,
                tabsManagerProvider);
    }
}
