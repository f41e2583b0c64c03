/*
 * Fills every injectable field of HomeSubMenuAdBlockerFactoryImpl, both the inherited ones and the
 * ones with ad-block names, from twelve dagger Providers. Instances are built only through the
 * static create method, which passes the providers to a private constructor that stores them. Each
 * call to injectMembers asks the providers anew. The preferences, analytics, dialog manager and
 * update task manager providers are each asked twice, once for the inherited field and once for
 * the ad-block field, so whether the two fields share an instance depends on how those providers
 * are scoped.
 */
package com.web.browser.ui.widgets.submenu;

import com.web.browser.db.DBStorage;
import com.web.browser.managers.ActivityMediator;
import com.web.browser.managers.AdBlocker;
import com.web.browser.managers.Analytics;
import com.web.browser.managers.DialogManager;
import com.web.browser.managers.HistoryManager;
import com.web.browser.managers.Preferences;
import com.web.browser.managers.SchemeManager;
import com.web.browser.managers.SessionManager;
import com.web.browser.managers.TabsManager;
import com.web.browser.managers.UpdateTaskManager;
import com.web.browser.network.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeSubMenuAdBlockerFactoryImpl_MembersInjector implements MembersInjector<HomeSubMenuAdBlockerFactoryImpl> {
    /**
     * One provider for each dependency type; the ad-block fields have no providers of their own
     * apart from the ad blocker.
     */
    private final Provider<TabsManager> tabsManagerProvider;
    private final Provider<SessionManager> sessionManagerProvider;
    private final Provider<Analytics> analyticsProvider;
    private final Provider<ActivityMediator> activityMediatorProvider;
    private final Provider<Preferences> preferencesProvider;
    private final Provider<DialogManager> dialogManagerProvider;
    private final Provider<HistoryManager> historyManagerProvider;
    private final Provider<UpdateTaskManager> updateTaskManagerProvider;
    private final Provider<ApiService> apiServiceProvider;
    private final Provider<DBStorage> dbStorageProvider;
    private final Provider<SchemeManager> schemeManagerProvider;
    private final Provider<AdBlocker> adBlockerProvider;

    /**
     * Sets the inherited fields first and then the ad-block fields, with one get call for each
     * field.
     */
    @Override
    public final void injectMembers(HomeSubMenuAdBlockerFactoryImpl instance) {
        // A null instance fails at once with a NullPointerException, and nothing is injected.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.tabsManager = this.tabsManagerProvider.get();
            instance.sessionManager = this.sessionManagerProvider.get();
            instance.analytics = this.analyticsProvider.get();
            instance.activityMediator = this.activityMediatorProvider.get();
            instance.preferences = this.preferencesProvider.get();
            instance.dialogManager = this.dialogManagerProvider.get();
            instance.historyManager = this.historyManagerProvider.get();
            instance.updateTaskManager = this.updateTaskManagerProvider.get();
            instance.apiService = this.apiServiceProvider.get();
            instance.dbStorage = this.dbStorageProvider.get();
            instance.schemeManager = this.schemeManagerProvider.get();
            // Taken from the same provider as preferences above; the same pairing applies to the
            // update task manager, analytics and dialog manager below.
            instance.adBlockPreferences = this.preferencesProvider.get();
            instance.adBlocker = this.adBlockerProvider.get();
            instance.adBlockUpdateTaskManager = this.updateTaskManagerProvider.get();
            instance.adBlockAnalytics = this.analyticsProvider.get();
            instance.adBlockDialogManager = this.dialogManagerProvider.get();
        }
    }

    private HomeSubMenuAdBlockerFactoryImpl_MembersInjector(Provider<TabsManager> tabsManagerProvider, Provider<SessionManager> sessionManagerProvider, Provider<Analytics> analyticsProvider, Provider<ActivityMediator> activityMediatorProvider, Provider<Preferences> preferencesProvider, Provider<DialogManager> dialogManagerProvider, Provider<HistoryManager> historyManagerProvider, Provider<UpdateTaskManager> updateTaskManagerProvider, Provider<ApiService> apiServiceProvider, Provider<DBStorage> dbStorageProvider, Provider<SchemeManager> schemeManagerProvider, Provider<AdBlocker> adBlockerProvider) {
        // Each null check is a Java assert, so it fires only when assertions are enabled;
        // otherwise a null provider is stored and fails later inside injectMembers.
        assert tabsManagerProvider != null;
        this.tabsManagerProvider = tabsManagerProvider;
        assert sessionManagerProvider != null;
        this.sessionManagerProvider = sessionManagerProvider;
        assert analyticsProvider != null;
        this.analyticsProvider = analyticsProvider;
        assert activityMediatorProvider != null;
        this.activityMediatorProvider = activityMediatorProvider;
        assert preferencesProvider != null;
        this.preferencesProvider = preferencesProvider;
        assert dialogManagerProvider != null;
        this.dialogManagerProvider = dialogManagerProvider;
        assert historyManagerProvider != null;
        this.historyManagerProvider = historyManagerProvider;
        assert updateTaskManagerProvider != null;
        this.updateTaskManagerProvider = updateTaskManagerProvider;
        assert apiServiceProvider != null;
        this.apiServiceProvider = apiServiceProvider;
        assert dbStorageProvider != null;
        this.dbStorageProvider = dbStorageProvider;
        assert schemeManagerProvider != null;
        this.schemeManagerProvider = schemeManagerProvider;
        assert adBlockerProvider != null;
        this.adBlockerProvider = adBlockerProvider;
    }

    /**
     * The only public way to build the injector; the arguments must follow the constructor's
     * parameter order, because several share a type in principle and are matched by position.
     */
    public static MembersInjector<HomeSubMenuAdBlockerFactoryImpl> create(Provider<TabsManager> tabsManagerProvider, Provider<SessionManager> sessionManagerProvider, Provider<Analytics> analyticsProvider, Provider<ActivityMediator> activityMediatorProvider, Provider<Preferences> preferencesProvider, Provider<DialogManager> dialogManagerProvider, Provider<HistoryManager> historyManagerProvider, Provider<UpdateTaskManager> updateTaskManagerProvider, Provider<ApiService> apiServiceProvider, Provider<DBStorage> dbStorageProvider, Provider<SchemeManager> schemeManagerProvider, Provider<AdBlocker> adBlockerProvider) {
        return new HomeSubMenuAdBlockerFactoryImpl_MembersInjector(tabsManagerProvider, sessionManagerProvider, analyticsProvider, activityMediatorProvider, preferencesProvider, dialogManagerProvider, historyManagerProvider, updateTaskManagerProvider, apiServiceProvider, dbStorageProvider, schemeManagerProvider, adBlockerProvider);
    }
}
