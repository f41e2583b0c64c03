/*
 * Creates the browser's managers from each other through static methods, so dependencies run from
 * Application, DBStorage and Preferences up to SessionManager, then SearchManager, SchemeManager,
 * TabsManager and the logging and refocus managers. Most methods carry @Singleton;
 * provideSuggestionManager and provideAppRefocusListener do not. HistoryManager needs a
 * WebPermissionManager and SchemeManager a DialogManager, both built by TabModule's providers.
 */
package com.web.browser.di.modules;

import android.app.Application;
import android.text.TextUtils;

import com.web.browser.db.DBStorage;
import com.web.browser.managers.ActivityMediator;
import com.web.browser.managers.Analytics;
import com.web.browser.managers.AnalyticsManager;
import com.web.browser.managers.AppRefocusManager;
import com.web.browser.managers.DialogManager;
import com.web.browser.managers.HistoryManager;
import com.web.browser.managers.ImageLoader;
import com.web.browser.managers.LogsHolder;
import com.web.browser.managers.LogsManager;
import com.web.browser.managers.PicassoImageLoader;
import com.web.browser.managers.Preferences;
import com.web.browser.managers.PreferencesManager;
import com.web.browser.managers.ReportManager;
import com.web.browser.managers.SchemeManager;
import com.web.browser.managers.SearchManager;
import com.web.browser.managers.SearchManagerImpl;
import com.web.browser.managers.SessionManager;
import com.web.browser.managers.SessionManagerImpl;
import com.web.browser.managers.SuggestionManager;
import com.web.browser.managers.TabsManager;
import com.web.browser.managers.WebPermissionManager;
import com.web.browser.network.ApiService;

import javax.inject.Singleton;

@SuppressWarnings("unused")
public class DataModule {

    @Singleton
    public static ImageLoader provideImageLoader(Application application){
        return new PicassoImageLoader(application);
    }
    
    @Singleton
    public static ActivityMediator provideActivityMediator(){
        return new ActivityMediator();
    }
    
    @Singleton
    public static Preferences providePreferences(Application application){
        return new PreferencesManager(application);
    }
    
    @Singleton
    public static HistoryManager provideHistoryManager(DBStorage dbStorage, WebPermissionManager webPermissionManager){
        return new HistoryManager(dbStorage, webPermissionManager);
    }
    
    @Singleton
    public static SessionManager provideSessionManager(DBStorage dbStorage, Preferences preferences){
        return new SessionManagerImpl(dbStorage, preferences);
    }
    
    @Singleton
    public static SearchManager provideSearchManager(Preferences preferences, SessionManager sessionManager){
        return new SearchManagerImpl(preferences, sessionManager);
    }
    
    @Singleton
    public static SchemeManager provideSchemeManager(SessionManager sessionManager, DialogManager dialogManager){
        // Only the remote config, fetched at this moment, is passed on; the SchemeManager never
        // receives the SessionManager itself.
        return new SchemeManager(sessionManager.getRemoteConfig(), dialogManager);
    }
    
    @Singleton
    public static TabsManager provideTabsManager(DBStorage dbStorage, SessionManager sessionManager, HistoryManager historyManager, Preferences preferences){
        return new TabsManager(dbStorage, sessionManager, historyManager, preferences);
    }
    
    public static SuggestionManager provideSuggestionManager(ApiService apiService,  SearchManager searchManager){
        return new SuggestionManager(apiService, searchManager);
    }


    @Singleton
    public static Analytics provideAnalytics() {
        return new AnalyticsManager();
    }
    
    /**
     * Each call both builds a manager and registers it with the Application as activity lifecycle
     * callbacks, so every extra call adds one more listener that receives activity events; nothing
     * here unregisters it.
     */
    public static AppRefocusManager provideAppRefocusListener(Application application, Analytics analytics, Preferences preferences){
        AppRefocusManager appRefocusManager = new AppRefocusManager(analytics, preferences);
        application.registerActivityLifecycleCallbacks(appRefocusManager);
        return appRefocusManager;
    }

    /**
     * TextUtils.isEmpty treats null and an empty string alike, so both give true; any non-empty
     * last update result makes the flag equal the remote config's boolean at
     * settings/allowReportProblem, and LogsManager receives it as a plain boolean at construction.
     */
    @Singleton
    public static LogsHolder provideLogManager(SessionManager sessionManager, Preferences preferences) {
        // Reporting stays allowed until a config has been saved
        final boolean allowReportProblem = TextUtils.isEmpty(preferences.getLastUpdateResult())
                ? true
                : sessionManager.getRemoteConfig().getBoolean("settings/allowReportProblem");
        return new LogsManager(allowReportProblem);
    }
    
    @Singleton
    public static ReportManager provideReportManager(){
        return new ReportManager();
    }
}
