package com.web.browser.ui.activity;

import com.web.browser.db.DBStorage;
import com.web.browser.managers.ActivityMediator;
import com.web.browser.managers.Analytics;
import com.web.browser.managers.DialogManager;
import com.web.browser.managers.HistoryManager;
import com.web.browser.managers.ImageLoader;
import com.web.browser.managers.Preferences;
import com.web.browser.managers.SchemeManager;
import com.web.browser.managers.SessionManager;
import com.web.browser.managers.SuggestionManager;
import com.web.browser.managers.TabsManager;
import com.web.browser.managers.UpdateTaskManager;
import com.web.browser.managers.WebPermissionManager;
import com.web.browser.network.ApiService;
import com.web.browser.ui.adapters.HomeSubMenuAdapter;
import com.web.browser.ui.models.BaseAdapterLabelItem;
import com.web.browser.ui.models.HomeSubMenuFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Copies one instance from each of the fifteen providers into HomeActivity's fields. get() is
 * called on every injection, so whether activities share an instance depends on each provider's
 * scope.
 */
public final class HomeActivity_MembersInjector implements MembersInjector {
    private final Provider<ActivityMediator> activityMediator;
    private final Provider<Analytics> analytics;
    private final Provider<ApiService> apiService;
    private final Provider<DBStorage> dbStorage;
    private final Provider<DialogManager> dialogManager;
    private final Provider<HistoryManager> historyManager;
    private final Provider<HomeSubMenuFactory<BaseAdapterLabelItem<HomeSubMenuAdapter.Type>>> homeSubMenuFactory;
    private final Provider<ImageLoader> imageLoader;
    private final Provider<Preferences> preferences;
    private final Provider<SchemeManager> schemeManager;
    private final Provider<SessionManager> sessionManager;
    private final Provider<SuggestionManager> suggestionManager;
    private final Provider<TabsManager> tabsManager;
    private final Provider<UpdateTaskManager> updateTaskManager;
    private final Provider<WebPermissionManager> webPermissionManager;

    @Override
    public final void injectMembers(Object instance) {
        // A non-HomeActivity argument fails the cast with ClassCastException before any check. A
        // null argument passes the cast and is rejected by the explicit check below.
        HomeActivity homeActivity = (HomeActivity) instance;
        if (homeActivity == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Fields are assigned in constructor-parameter order. None reads another here, so the
        // order has no effect.
        homeActivity.activityMediator = this.activityMediator.get();
        homeActivity.imageLoader = this.imageLoader.get();
        homeActivity.tabsManager = this.tabsManager.get();
        homeActivity.homeSubMenuFactory = this.homeSubMenuFactory.get();
        homeActivity.historyManager = this.historyManager.get();
        homeActivity.suggestionManager = this.suggestionManager.get();
        homeActivity.analytics = this.analytics.get();
        homeActivity.sessionManager = this.sessionManager.get();
        homeActivity.dbStorage = this.dbStorage.get();
        homeActivity.preferences = this.preferences.get();
        homeActivity.updateTaskManager = this.updateTaskManager.get();
        homeActivity.dialogManager = this.dialogManager.get();
        homeActivity.apiService = this.apiService.get();
        homeActivity.schemeManager = this.schemeManager.get();
        homeActivity.webPermissionManager = this.webPermissionManager.get();
    }

    /**
     * Every provider has a distinct type argument, so passing two of them in the wrong positions
     * fails to compile.
     */
    private HomeActivity_MembersInjector(Provider<ActivityMediator> activityMediatorProvider,
            Provider<ImageLoader> imageLoaderProvider, Provider<TabsManager> tabsManagerProvider,
            Provider<HomeSubMenuFactory<BaseAdapterLabelItem<HomeSubMenuAdapter.Type>>> homeSubMenuFactoryProvider,
            Provider<HistoryManager> historyManagerProvider, Provider<SuggestionManager> suggestionManagerProvider,
            Provider<Analytics> analyticsProvider, Provider<SessionManager> sessionManagerProvider,
            Provider<DBStorage> dbStorageProvider, Provider<Preferences> preferencesProvider,
            Provider<UpdateTaskManager> updateTaskManagerProvider, Provider<DialogManager> dialogManagerProvider,
            Provider<ApiService> apiServiceProvider, Provider<SchemeManager> schemeManagerProvider,
            Provider<WebPermissionManager> webPermissionManagerProvider) {
        // These asserts run only when Java assertions are enabled. Otherwise a null provider first
        // fails as a NullPointerException inside injectMembers.
        assert activityMediatorProvider != null;
        this.activityMediator = activityMediatorProvider;
        assert imageLoaderProvider != null;
        this.imageLoader = imageLoaderProvider;
        assert tabsManagerProvider != null;
        this.tabsManager = tabsManagerProvider;
        assert homeSubMenuFactoryProvider != null;
        this.homeSubMenuFactory = homeSubMenuFactoryProvider;
        assert historyManagerProvider != null;
        this.historyManager = historyManagerProvider;
        assert suggestionManagerProvider != null;
        this.suggestionManager = suggestionManagerProvider;
        assert analyticsProvider != null;
        this.analytics = analyticsProvider;
        assert sessionManagerProvider != null;
        this.sessionManager = sessionManagerProvider;
        assert dbStorageProvider != null;
        this.dbStorage = dbStorageProvider;
        assert preferencesProvider != null;
        this.preferences = preferencesProvider;
        assert updateTaskManagerProvider != null;
        this.updateTaskManager = updateTaskManagerProvider;
        assert dialogManagerProvider != null;
        this.dialogManager = dialogManagerProvider;
        assert apiServiceProvider != null;
        this.apiService = apiServiceProvider;
        assert schemeManagerProvider != null;
        this.schemeManager = schemeManagerProvider;
        assert webPermissionManagerProvider != null;
        this.webPermissionManager = webPermissionManagerProvider;
    }

    /**
     * The returned injector only holds the providers, so one instance can inject any number of
     * activities.
     */
    public static MembersInjector<HomeActivity> create(Provider<ActivityMediator> activityMediatorProvider,
            Provider<ImageLoader> imageLoaderProvider, Provider<TabsManager> tabsManagerProvider,
            Provider<HomeSubMenuFactory<BaseAdapterLabelItem<HomeSubMenuAdapter.Type>>> homeSubMenuFactoryProvider,
            Provider<HistoryManager> historyManagerProvider, Provider<SuggestionManager> suggestionManagerProvider,
            Provider<Analytics> analyticsProvider, Provider<SessionManager> sessionManagerProvider,
            Provider<DBStorage> dbStorageProvider, Provider<Preferences> preferencesProvider,
            Provider<UpdateTaskManager> updateTaskManagerProvider, Provider<DialogManager> dialogManagerProvider,
            Provider<ApiService> apiServiceProvider, Provider<SchemeManager> schemeManagerProvider,
            Provider<WebPermissionManager> webPermissionManagerProvider) {
        return new HomeActivity_MembersInjector(activityMediatorProvider, imageLoaderProvider, tabsManagerProvider, homeSubMenuFactoryProvider,
                historyManagerProvider, suggestionManagerProvider, analyticsProvider, sessionManagerProvider, dbStorageProvider, preferencesProvider, updateTaskManagerProvider,
                dialogManagerProvider, apiServiceProvider, schemeManagerProvider, webPermissionManagerProvider);
    }
}
