/*
 * Fills HomeActivity's injected fields from Dagger providers. create() takes fifteen providers in
 * a fixed positional order and builds the injector. injectMembers casts its argument to
 * HomeActivity and assigns each field the value returned by the matching provider's get(). Every
 * call of injectMembers asks each provider again. Whether the activity gets shared or fresh
 * instances therefore depends on how each provider is scoped, not on this class.
 */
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

public final class HomeActivity_MembersInjector implements MembersInjector {
    /**
     * One provider per injected HomeActivity field. It is kept for the injector's lifetime and
     * read again on every injection.
     */
    private final Provider<ActivityMediator> activityMediator;
    private final Provider<Analytics> analytics;
    private final Provider<ApiService> apiService;
    private final Provider<DBStorage> dbStorage;
    private final Provider<DialogManager> dialogManager;
    private final Provider<HistoryManager> historyManager;
    /**
     * Typed with the exact generic factory type that the activity field expects, so get() needs no
     * cast.
     */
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
    public final void injectMembers(Object obj) {
        // The raw MembersInjector makes the parameter an Object. Casting null to HomeActivity
        // succeeds, so the check below still catches a null argument. An object of any other type
        // throws ClassCastException here.
        HomeActivity homeActivity = (HomeActivity) obj;
        if (homeActivity == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each get() is called once per injection. The assignments follow the constructor's
        // parameter order, not the order in which the fields are declared.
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
     * Private, so instances come only from create().
     */
    private HomeActivity_MembersInjector(Provider<ActivityMediator> provider,
            Provider<ImageLoader> provider2, Provider<TabsManager> provider3,
            Provider<HomeSubMenuFactory<BaseAdapterLabelItem<HomeSubMenuAdapter.Type>>> provider4,
            Provider<HistoryManager> provider5, Provider<SuggestionManager> provider6,
            Provider<Analytics> provider7, Provider<SessionManager> provider8,
            Provider<DBStorage> provider9, Provider<Preferences> provider10,
            Provider<UpdateTaskManager> provider11, Provider<DialogManager> provider12,
            Provider<ApiService> provider13, Provider<SchemeManager> provider14,
            Provider<WebPermissionManager> provider15) {
        // These asserts run only when Java assertions are enabled. Otherwise a null provider is
        // stored here, and injectMembers throws NullPointerException when it calls get() on it.
        assert provider != null;
        this.activityMediator = provider;
        assert provider2 != null;
        this.imageLoader = provider2;
        assert provider3 != null;
        this.tabsManager = provider3;
        assert provider4 != null;
        this.homeSubMenuFactory = provider4;
        assert provider5 != null;
        this.historyManager = provider5;
        assert provider6 != null;
        this.suggestionManager = provider6;
        assert provider7 != null;
        this.analytics = provider7;
        assert provider8 != null;
        this.sessionManager = provider8;
        assert provider9 != null;
        this.dbStorage = provider9;
        assert provider10 != null;
        this.preferences = provider10;
        assert provider11 != null;
        this.updateTaskManager = provider11;
        assert provider12 != null;
        this.dialogManager = provider12;
        assert provider13 != null;
        this.apiService = provider13;
        assert provider14 != null;
        this.schemeManager = provider14;
        assert provider15 != null;
        this.webPermissionManager = provider15;
    }

    /**
     * The injector is built as a raw MembersInjector and handed back as
     * MembersInjector<HomeActivity> through an unchecked conversion. The argument types all
     * differ, so passing them in the wrong order fails to compile.
     */
    public static MembersInjector<HomeActivity> create(Provider<ActivityMediator> provider,
            Provider<ImageLoader> provider2, Provider<TabsManager> provider3,
            Provider<HomeSubMenuFactory<BaseAdapterLabelItem<HomeSubMenuAdapter.Type>>> provider4,
            Provider<HistoryManager> provider5, Provider<SuggestionManager> provider6,
            Provider<Analytics> provider7, Provider<SessionManager> provider8,
            Provider<DBStorage> provider9, Provider<Preferences> provider10,
            Provider<UpdateTaskManager> provider11, Provider<DialogManager> provider12,
            Provider<ApiService> provider13, Provider<SchemeManager> provider14,
            Provider<WebPermissionManager> provider15) {
        return new HomeActivity_MembersInjector(provider, provider2, provider3, provider4,
                provider5, provider6, provider7, provider8, provider9, provider10, provider11,
                provider12, provider13, provider14, provider15);
    }
}
