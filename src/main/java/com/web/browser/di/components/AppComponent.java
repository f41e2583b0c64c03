/*
 * Declares the injection surface for the whole app. Each inject method takes an object the app has
 * already built, such as the application, activity, fragments, dialogs, web views, receivers or
 * managers, and fills its injected members from one shared graph. The @Singleton scope ties scoped
 * bindings to one instance of the implementing component. createReportComponent opens a child
 * graph for the report screen from a module the caller supplies.
 */
package com.web.browser.di.components;

import com.web.browser.App;
import com.web.browser.components.UrlParser;
import com.web.browser.di.modules.ReportModule;
import com.web.browser.managers.AdBlockerImp;
import com.web.browser.managers.AnalyticsManager;
import com.web.browser.managers.ReportManager;
import com.web.browser.managers.UpdateTaskManagerBaseImpl;
import com.web.browser.managers.UpdateTaskManagerWithAdBlock;
import com.web.browser.services.DownloadService;
import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.adapters.AddressSuggestionAdapter;
import com.web.browser.ui.dialogs.AdBlockerConfigBottomDialog;
import com.web.browser.ui.dialogs.AdBlockerDisableBottomDialog;
import com.web.browser.ui.dialogs.BookmarkMenuBottomDialog;
import com.web.browser.ui.dialogs.DownloadAdBlockDataBottomDialog;
import com.web.browser.ui.fragments.BookmarksFragment;
import com.web.browser.ui.fragments.ReportWithAdBlockFragment;
import com.web.browser.ui.fragments.SettingsFragment;
import com.web.browser.ui.fragments.TabsFragment;
import com.web.browser.ui.widgets.CustomAdBlockWebView;
import com.web.browser.ui.widgets.CustomHistoryWebView;
import com.web.browser.ui.widgets.Tab;
import com.web.browser.ui.widgets.submenu.HomeSubMenuAdBlockerFactoryImpl;
import com.web.browser.ui.widgets.submenu.HomeSubMenuFactoryImpl;
import com.web.browser.utils.ActionBroadcastReceiver;
import com.web.browser.utils.InstallAppReferrerReceiver;

import javax.inject.Singleton;

/**
 * Scoped bindings live once per component instance. A second component instance would build its
 * own separate copy of every shared object.
 */
@Singleton
public interface AppComponent {

    /**
     * Injection here is member injection only: nothing in this component creates the target. The
     * caller constructs the object and must call inject before it reads any injected field.
     */
    void inject(App app);

    void inject(UrlParser urlParser);

    void inject(AdBlockerImp adBlockerImp);

    void inject(AnalyticsManager analyticsManager);

    void inject(ReportManager reportManager);

    void inject(UpdateTaskManagerBaseImpl updateTaskManager);

    void inject(UpdateTaskManagerWithAdBlock updateTaskManagerWithAdBlock);

    void inject(DownloadService downloadService);

    /**
     * Targets with overlapping needs, such as HomeActivity and TabsFragment, draw from the same
     * graph, so scoped managers are the same objects in both.
     */
    void inject(HomeActivity homeActivity);

    void inject(AddressSuggestionAdapter addressSuggestionAdapter);

    void inject(AdBlockerConfigBottomDialog adBlockerConfigBottomDialog);

    void inject(AdBlockerDisableBottomDialog adBlockerDisableBottomDialog);

    void inject(BookmarkMenuBottomDialog bookmarkMenuBottomDialog);

    void inject(DownloadAdBlockDataBottomDialog downloadAdBlockDataBottomDialog);

    void inject(BookmarksFragment bookmarksFragment);

    void inject(ReportWithAdBlockFragment reportWithAdBlockFragment);

    void inject(SettingsFragment settingsFragment);

    void inject(TabsFragment tabsFragment);

    void inject(CustomAdBlockWebView customAdBlockWebView);

    void inject(CustomHistoryWebView customHistoryWebView);

    void inject(Tab tab);

    void inject(HomeSubMenuAdBlockerFactoryImpl homeSubMenuAdBlockerFactory);

    void inject(HomeSubMenuFactoryImpl homeSubMenuFactory);

    void inject(ActionBroadcastReceiver receiver);

    void inject(InstallAppReferrerReceiver installAppReferrerReceiver);

    /**
     * Each call builds a separate child graph from the given module. The implementation rejects a
     * null module with a NullPointerException.
     */
    ReportComponent createReportComponent(ReportModule module);
}
