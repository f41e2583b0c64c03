/*
 * Implements the application graph with Dagger providers. A Builder carries five module instances,
 * the constructor runs initialize once, and initialize creates every provider and members injector
 * in dependency order before any inject call can run. Providers wrapped in DoubleCheck compute
 * their value on the first get and hand back that same instance afterwards, so those types are
 * shared by every injection target; the others call their module method on every get. Each inject
 * method passes its target to the matching injector built in initialize, and createReportComponent
 * builds a nested report graph whose fragment is cached per subgraph.
 */
package com.web.browser.di.components;

import android.app.Application;

import com.google.gson.Gson;
import com.web.browser.App;
import com.web.browser.App_MembersInjector;
import com.web.browser.components.CustomWebViewClient;
import com.web.browser.components.UrlParser;
import com.web.browser.components.UrlParser_MembersInjector;
import com.web.browser.db.DBStorage;
import com.web.browser.di.modules.ApiModule;
import com.web.browser.di.modules.ApiModule_ProvideApiServiceFactory;
import com.web.browser.di.modules.ApiModule_ProvideGsonFactory;
import com.web.browser.di.modules.ApiModule_ProvideRetrofitUpdateFactory;
import com.web.browser.di.modules.ApiModule_ProvideUpdateServiceFactory;
import com.web.browser.di.modules.AppModule;
import com.web.browser.di.modules.AppModule_ProvideApplicationFactory;
import com.web.browser.di.modules.DataModule;
import com.web.browser.di.modules.DataModule_ProvideActivityMediatorFactory;
import com.web.browser.di.modules.DataModule_ProvideAnalyticsFactory;
import com.web.browser.di.modules.DataModule_ProvideAppRefocusListenerFactory;
import com.web.browser.di.modules.DataModule_ProvideHistoryManagerFactory;
import com.web.browser.di.modules.DataModule_ProvideImageLoaderFactory;
import com.web.browser.di.modules.DataModule_ProvideLogManagerFactory;
import com.web.browser.di.modules.DataModule_ProvidePreferencesFactory;
import com.web.browser.di.modules.DataModule_ProvideReportManagerFactory;
import com.web.browser.di.modules.DataModule_ProvideSchemeManagerFactory;
import com.web.browser.di.modules.DataModule_ProvideSearchManagerFactory;
import com.web.browser.di.modules.DataModule_ProvideSessionManagerFactory;
import com.web.browser.di.modules.DataModule_ProvideSuggestionManagerFactory;
import com.web.browser.di.modules.DataModule_ProvideTabsManagerFactory;
import com.web.browser.di.modules.NetworkModule;
import com.web.browser.di.modules.NetworkModule_ProvideOkHttpClientFactory;
import com.web.browser.di.modules.ReportModule;
import com.web.browser.di.modules.ReportModule_ProvideReportFragmentFactory;
import com.web.browser.di.modules.TabModule;
import com.web.browser.di.modules.TabModule_CreateWebViewClientFactory;
import com.web.browser.di.modules.TabModule_ProvideAdBlockerFactory;
import com.web.browser.di.modules.TabModule_ProvideDBStorageFactory;
import com.web.browser.di.modules.TabModule_ProvideDialogManagerWithAdBlockFactory;
import com.web.browser.di.modules.TabModule_ProvideHomeSubMenuFactoryFactory;
import com.web.browser.di.modules.TabModule_ProvideSiteSettingsManagerFactory;
import com.web.browser.di.modules.TabModule_ProvideUpdateTaskManagerFactory;
import com.web.browser.managers.ActivityMediator;
import com.web.browser.managers.AdBlocker;
import com.web.browser.managers.AdBlockerImp;
import com.web.browser.managers.AdBlockerImp_MembersInjector;
import com.web.browser.managers.Analytics;
import com.web.browser.managers.AnalyticsManager;
import com.web.browser.managers.AnalyticsManager_MembersInjector;
import com.web.browser.managers.AppRefocusManager;
import com.web.browser.managers.DialogManager;
import com.web.browser.managers.HistoryManager;
import com.web.browser.managers.ImageLoader;
import com.web.browser.managers.LogsHolder;
import com.web.browser.managers.Preferences;
import com.web.browser.managers.ReportManager;
import com.web.browser.managers.ReportManager_MembersInjector;
import com.web.browser.managers.SchemeManager;
import com.web.browser.managers.SearchManager;
import com.web.browser.managers.SessionManager;
import com.web.browser.managers.SuggestionManager;
import com.web.browser.managers.TabsManager;
import com.web.browser.managers.UpdateTaskManager;
import com.web.browser.managers.UpdateTaskManagerBaseImpl;
import com.web.browser.managers.UpdateTaskManagerBaseImpl_MembersInjector;
import com.web.browser.managers.UpdateTaskManagerWithAdBlock;
import com.web.browser.managers.UpdateTaskManagerWithAdBlock_MembersInjector;
import com.web.browser.managers.WebPermissionManager;
import com.web.browser.network.ApiRestInterface;
import com.web.browser.network.ApiService;
import com.web.browser.services.DownloadService;
import com.web.browser.services.DownloadService_MembersInjector;
import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.activity.HomeActivity_MembersInjector;
import com.web.browser.ui.activity.ReportActivity;
import com.web.browser.ui.activity.ReportActivity_MembersInjector;
import com.web.browser.ui.adapters.AddressSuggestionAdapter;
import com.web.browser.ui.adapters.AddressSuggestionAdapter_MembersInjector;
import com.web.browser.ui.adapters.HomeSubMenuAdapter;
import com.web.browser.ui.dialogs.AdBlockerConfigBottomDialog;
import com.web.browser.ui.dialogs.AdBlockerConfigBottomDialog_MembersInjector;
import com.web.browser.ui.dialogs.AdBlockerDisableBottomDialog;
import com.web.browser.ui.dialogs.AdBlockerDisableBottomDialog_MembersInjector;
import com.web.browser.ui.dialogs.BookmarkMenuBottomDialog;
import com.web.browser.ui.dialogs.BookmarkMenuBottomDialog_MembersInjector;
import com.web.browser.ui.dialogs.DownloadAdBlockDataBottomDialog;
import com.web.browser.ui.dialogs.DownloadAdBlockDataBottomDialog_MembersInjector;
import com.web.browser.ui.fragments.BaseReportFragment;
import com.web.browser.ui.fragments.BookmarksFragment;
import com.web.browser.ui.fragments.BookmarksFragment_MembersInjector;
import com.web.browser.ui.fragments.ReportWithAdBlockFragment;
import com.web.browser.ui.fragments.ReportWithAdBlockFragment_MembersInjector;
import com.web.browser.ui.fragments.SettingsFragment;
import com.web.browser.ui.fragments.SettingsFragment_MembersInjector;
import com.web.browser.ui.fragments.TabsFragment;
import com.web.browser.ui.fragments.TabsFragment_MembersInjector;
import com.web.browser.ui.models.BaseAdapterLabelItem;
import com.web.browser.ui.models.HomeSubMenuFactory;
import com.web.browser.ui.widgets.CustomAdBlockWebView;
import com.web.browser.ui.widgets.CustomAdBlockWebView_MembersInjector;
import com.web.browser.ui.widgets.CustomHistoryWebView;
import com.web.browser.ui.widgets.CustomHistoryWebView_MembersInjector;
import com.web.browser.ui.widgets.Tab;
import com.web.browser.ui.widgets.Tab_MembersInjector;
import com.web.browser.ui.widgets.submenu.HomeSubMenuAdBlockerFactoryImpl;
import com.web.browser.ui.widgets.submenu.HomeSubMenuAdBlockerFactoryImpl_MembersInjector;
import com.web.browser.ui.widgets.submenu.HomeSubMenuFactoryImpl;
import com.web.browser.ui.widgets.submenu.HomeSubMenuFactoryImpl_MembersInjector;
import com.web.browser.utils.ActionBroadcastReceiver;
import com.web.browser.utils.ActionBroadcastReceiver_MembersInjector;
import com.web.browser.utils.InstallAppReferrerReceiver;
import com.web.browser.utils.InstallAppReferrerReceiver_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Built only through the public constructor with a Builder. After construction every field is set
 * and inject calls only read them, so one instance can serve the whole app from any caller.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Fields are assigned only inside initialize. A factory created from a field that was not yet
   * assigned would capture null, which is why initialize assigns each provider before anything
   * that takes it.
   */
  private Provider<Application> provideApplicationProvider;
  private Provider<Analytics> provideAnalyticsProvider;
  private Provider<Preferences> providePreferencesProvider;
  private Provider<AppRefocusManager> provideAppRefocusListenerProvider;
  /**
   * Injectors hold providers rather than values. Each injectMembers call therefore pulls current
   * values: scoped bindings come from the DoubleCheck cache, and unscoped ones come from a fresh
   * module call.
   */
  private MembersInjector<App> appMembersInjector;
  private Provider<DBStorage> provideDBStorageProvider;
  private Provider<SessionManager> provideSessionManagerProvider;
  private Provider<OkHttpClient> provideOkHttpClientProvider;
  private Provider<Gson> provideGsonProvider;
  private Provider<Retrofit> provideRetrofitUpdateProvider;
  private Provider<ApiRestInterface> provideUpdateServiceProvider;
  private Provider<ApiService> provideApiServiceProvider;
  private MembersInjector<InstallAppReferrerReceiver> installAppReferrerReceiverMembersInjector;
  private Provider<ActivityMediator> provideActivityMediatorProvider;
  private Provider<ImageLoader> provideImageLoaderProvider;
  /**
   * Assigned without DoubleCheck in initialize, so it is not cached between gets.
   */
  private Provider<DialogManager> provideDialogManagerWithAdBlockProvider;
  private Provider<WebPermissionManager> provideSiteSettingsManagerProvider;
  private Provider<HistoryManager> provideHistoryManagerProvider;
  private Provider<TabsManager> provideTabsManagerProvider;
  /**
   * The nested generic type must match what the module returns exactly, or the HomeActivity
   * injector will not accept this provider.
   */
  private Provider<HomeSubMenuFactory<BaseAdapterLabelItem<HomeSubMenuAdapter.Type>>> provideHomeSubMenuFactoryProvider;
  private Provider<SearchManager> provideSearchManagerProvider;
  private Provider<SuggestionManager> provideSuggestionManagerProvider;
  private Provider<AdBlocker> provideAdBlockerProvider;
  private Provider<UpdateTaskManager> provideUpdateTaskManagerProvider;
  private Provider<SchemeManager> provideSchemeManagerProvider;
  private MembersInjector<HomeActivity> homeActivityMembersInjector;
  private MembersInjector<TabsFragment> tabsFragmentMembersInjector;
  private Provider<CustomWebViewClient> createWebViewClientProvider;
  private Provider<LogsHolder> provideLogManagerProvider;
  private MembersInjector<Tab> tabMembersInjector;
  private MembersInjector<HomeSubMenuFactoryImpl> homeSubMenuFactoryImplMembersInjector;
  private MembersInjector<HomeSubMenuAdBlockerFactoryImpl>
      homeSubMenuAdBlockerFactoryImplMembersInjector;
  private Provider<ReportManager> provideReportManagerProvider;
  private MembersInjector<UpdateTaskManagerBaseImpl> updateTaskManagerBaseImplMembersInjector;
  private MembersInjector<UpdateTaskManagerWithAdBlock>
      updateTaskManagerWithAdBlockMembersInjector;
  private MembersInjector<AdBlockerDisableBottomDialog> adBlockerDisableBottomDialogMembersInjector;
  private MembersInjector<BookmarkMenuBottomDialog> bookmarkMenuBottomDialogMembersInjector;
  private MembersInjector<DownloadAdBlockDataBottomDialog>
      downloadAdBlockDataBottomDialogMembersInjector;
  private MembersInjector<BookmarksFragment> bookmarksFragmentMembersInjector;
  private MembersInjector<DownloadService> downloadServiceMembersInjector;
  private MembersInjector<CustomHistoryWebView> customHistoryWebViewMembersInjector;
  private MembersInjector<CustomAdBlockWebView> customAdBlockWebViewMembersInjector;
  private MembersInjector<ActionBroadcastReceiver> actionBroadcastReceiverMembersInjector;
  private MembersInjector<ReportWithAdBlockFragment> reportWithAdBlockFragmentMembersInjector;
  private MembersInjector<AdBlockerConfigBottomDialog> adBlockerConfigBottomDialogMembersInjector;
  private MembersInjector<SettingsFragment> settingsFragmentMembersInjector;
  private MembersInjector<AnalyticsManager> analyticsManagerMembersInjector;
  private MembersInjector<AdBlockerImp> adBlockerImpMembersInjector;
  private MembersInjector<ReportManager> reportManagerMembersInjector;
  private MembersInjector<UrlParser> urlParserMembersInjector;
  private MembersInjector<AddressSuggestionAdapter> addressSuggestionAdapterMembersInjector;

  /**
   * initialize reads the builder's module fields as they stand, so each one the graph needs must
   * be assigned before this constructor runs.
   */
  public DaggerAppComponent(Builder builder) {
    // The assert only runs when the VM has assertions enabled. Otherwise a null builder fails in
    // initialize with NullPointerException on its first field read.
    assert builder != null;
    initialize(builder);
  }

  /**
   * Returns an empty Builder whose five module fields stay null until the caller assigns them.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order is the contract here: every create call receives provider fields as they stand at that
   * moment. For example, provideSessionManagerProvider takes provideDBStorageProvider and
   * providePreferencesProvider, so both must be assigned above it. Moving either below would pass
   * null into the session manager factory.
   */
  private void initialize(final Builder builder) {

    // The Application root is cached, so one instance feeds Preferences, DBStorage, ImageLoader
    // and Tab injection.
    this.provideApplicationProvider =
        DoubleCheck.provider(AppModule_ProvideApplicationFactory.create(builder.appModule));

    this.provideAnalyticsProvider =
        DoubleCheck.provider(DataModule_ProvideAnalyticsFactory.create(builder.dataModule));

    // Preferences is cached and needs only the Application. Most providers and injectors below
    // read it.
    this.providePreferencesProvider =
        DoubleCheck.provider(
            DataModule_ProvidePreferencesFactory.create(builder.dataModule, provideApplicationProvider));

    // Unscoped: every get, including the one made by each inject(App), calls the module again with
    // the shared Application, Analytics and Preferences.
    this.provideAppRefocusListenerProvider =
        DataModule_ProvideAppRefocusListenerFactory.create(
            builder.dataModule,
            provideApplicationProvider,
            provideAnalyticsProvider,
            providePreferencesProvider);

    // Only the refocus listener provider is passed, so App receives exactly one dependency from
    // this graph.
    this.appMembersInjector = App_MembersInjector.create(provideAppRefocusListenerProvider);

    // A single DBStorage is shared by the session, history, tabs, site settings and ad blocker
    // providers, plus several injectors.
    this.provideDBStorageProvider =
        DoubleCheck.provider(
            TabModule_ProvideDBStorageFactory.create(builder.tabModule, provideApplicationProvider));

    // The session manager depends on both DBStorage and Preferences, so those two must already be
    // assigned here.
    this.provideSessionManagerProvider =
        DoubleCheck.provider(
            DataModule_ProvideSessionManagerFactory.create(
                builder.dataModule, provideDBStorageProvider, providePreferencesProvider));

    // The network chain runs OkHttpClient and Gson into one Retrofit, which yields the
    // ApiRestInterface, which ApiService wraps. Every stage is cached, so all ApiService consumers
    // share one HTTP client.
    this.provideOkHttpClientProvider =
        DoubleCheck.provider(NetworkModule_ProvideOkHttpClientFactory.create(builder.networkModule));

    this.provideGsonProvider =
        DoubleCheck.provider(ApiModule_ProvideGsonFactory.create(builder.apiModule));

    this.provideRetrofitUpdateProvider =
        DoubleCheck.provider(
            ApiModule_ProvideRetrofitUpdateFactory.create(
                builder.apiModule, provideOkHttpClientProvider, provideGsonProvider));

    this.provideUpdateServiceProvider =
        DoubleCheck.provider(
            ApiModule_ProvideUpdateServiceFactory.create(builder.apiModule, provideRetrofitUpdateProvider));

    // ApiService is the only network entry point handed to injectors. The Retrofit and
    // OkHttpClient providers are consumed solely inside this chain.
    this.provideApiServiceProvider =
        DoubleCheck.provider(
            ApiModule_ProvideApiServiceFactory.create(builder.apiModule, provideUpdateServiceProvider));

    // Needs analytics, preferences, session and API providers, all assigned above. This is why the
    // injector is built after the network chain.
    this.installAppReferrerReceiverMembersInjector =
        InstallAppReferrerReceiver_MembersInjector.create(
            provideAnalyticsProvider,
            providePreferencesProvider,
            provideSessionManagerProvider,
            provideApiServiceProvider);

    // Cached with no dependencies, so HomeActivity, TabsFragment and both menu factories share one
    // mediator.
    this.provideActivityMediatorProvider =
        DoubleCheck.provider(DataModule_ProvideActivityMediatorFactory.create(builder.dataModule));

    this.provideImageLoaderProvider =
        DoubleCheck.provider(
            DataModule_ProvideImageLoaderFactory.create(builder.dataModule, provideApplicationProvider));

    // Unscoped and built only from the module. A shared dialog manager exists here only if the
    // module itself returns the same object on each call.
    this.provideDialogManagerWithAdBlockProvider =
        TabModule_ProvideDialogManagerWithAdBlockFactory.create(builder.tabModule);

    // Also unscoped. It combines the shared DBStorage with whatever the unscoped dialog manager
    // provider returns at that get.
    this.provideSiteSettingsManagerProvider =
        TabModule_ProvideSiteSettingsManagerFactory.create(
            builder.tabModule,
            provideDBStorageProvider,
            provideDialogManagerWithAdBlockProvider);

    // HistoryManager is cached, so the site settings manager it takes when it is first built stays
    // with it. Other targets, such as HomeActivity and the history web view, fetch their own from
    // the unscoped provider.
    this.provideHistoryManagerProvider =
        DoubleCheck.provider(
            DataModule_ProvideHistoryManagerFactory.create(
                builder.dataModule, provideDBStorageProvider, provideSiteSettingsManagerProvider));

    // Depends on the history and session managers, so it must follow both. It is cached because
    // tabs are shared app-wide.
    this.provideTabsManagerProvider =
        DoubleCheck.provider(
            DataModule_ProvideTabsManagerFactory.create(
                builder.dataModule,
                provideDBStorageProvider,
                provideSessionManagerProvider,
                provideHistoryManagerProvider,
                providePreferencesProvider));

    // Unscoped: each injected HomeActivity gets whatever the module returns for that call.
    this.provideHomeSubMenuFactoryProvider =
        TabModule_ProvideHomeSubMenuFactoryFactory.create(builder.tabModule);

    // SearchManager is cached over Preferences and SessionManager. URL parsing, suggestions,
    // update tasks, reports and settings all read it.
    this.provideSearchManagerProvider =
        DoubleCheck.provider(
            DataModule_ProvideSearchManagerFactory.create(
                builder.dataModule, providePreferencesProvider, provideSessionManagerProvider));

    // Unscoped suggestions sit on top of the shared ApiService and SearchManager, so only the
    // suggestion object itself may differ between targets.
    this.provideSuggestionManagerProvider =
        DataModule_ProvideSuggestionManagerFactory.create(
            builder.dataModule, provideApiServiceProvider, provideSearchManagerProvider);

    // The ad blocker is shared. It feeds the update task manager, the web view client, tabs, the
    // ad block dialogs, settings and the report fragment.
    this.provideAdBlockerProvider =
        DoubleCheck.provider(
            TabModule_ProvideAdBlockerFactory.create(
                builder.tabModule,
                providePreferencesProvider,
                provideDBStorageProvider,
                provideAnalyticsProvider));

    // Cached and built from the shared ad blocker. HomeActivity, TabsFragment, both menu factories
    // and the download dialog therefore all see one update task manager.
    this.provideUpdateTaskManagerProvider =
        DoubleCheck.provider(
            TabModule_ProvideUpdateTaskManagerFactory.create(
                builder.tabModule, provideAdBlockerProvider));

    // Cached, yet it takes the unscoped dialog manager provider. The scheme manager keeps whatever
    // it was given at its single construction.
    this.provideSchemeManagerProvider =
        DoubleCheck.provider(
            DataModule_ProvideSchemeManagerFactory.create(
                builder.dataModule,
                provideSessionManagerProvider,
                provideDialogManagerWithAdBlockProvider));

    // Takes 15 providers, all assigned above. The argument order follows the injector's create
    // parameters, and the differing generic provider types make a swap fail to compile.
    this.homeActivityMembersInjector =
        HomeActivity_MembersInjector.create(
            provideActivityMediatorProvider,
            provideImageLoaderProvider,
            provideTabsManagerProvider,
            provideHomeSubMenuFactoryProvider,
            provideHistoryManagerProvider,
            provideSuggestionManagerProvider,
            provideAnalyticsProvider,
            provideSessionManagerProvider,
            provideDBStorageProvider,
            providePreferencesProvider,
            provideUpdateTaskManagerProvider,
            provideDialogManagerWithAdBlockProvider,
            provideApiServiceProvider,
            provideSchemeManagerProvider,
            provideSiteSettingsManagerProvider);

    // Takes nine providers. Every one except DialogManager is cached, so the fragment shares its
    // tabs, session, update and API objects with HomeActivity.
    this.tabsFragmentMembersInjector =
        TabsFragment_MembersInjector.create(
            provideImageLoaderProvider,
            provideTabsManagerProvider,
            provideSessionManagerProvider,
            providePreferencesProvider,
            provideUpdateTaskManagerProvider,
            provideDialogManagerWithAdBlockProvider,
            provideAnalyticsProvider,
            provideActivityMediatorProvider,
            provideApiServiceProvider);

    // Unscoped, and built from the shared ad blocker and the unscoped dialog manager provider.
    this.createWebViewClientProvider =
        TabModule_CreateWebViewClientFactory.create(
            builder.tabModule, provideAdBlockerProvider, provideDialogManagerWithAdBlockProvider);

    // Assigned just before the Tab injector, its first consumer. The update task, report fragment
    // and report manager injectors read it later.
    this.provideLogManagerProvider =
        DoubleCheck.provider(
            DataModule_ProvideLogManagerFactory.create(
                builder.dataModule, provideSessionManagerProvider, providePreferencesProvider));

    // Tab receives the unscoped web view client provider, so each injected tab gets its own module
    // call for the client. Its ad blocker, DBStorage and log holder are the shared ones.
    this.tabMembersInjector =
        Tab_MembersInjector.create(
            createWebViewClientProvider,
            provideApplicationProvider,
            provideImageLoaderProvider,
            provideAnalyticsProvider,
            provideSessionManagerProvider,
            provideDBStorageProvider,
            providePreferencesProvider,
            provideLogManagerProvider,
            provideAdBlockerProvider);

    // Takes the eleven providers used by both menu factories, from TabsManager through
    // SchemeManager.
    this.homeSubMenuFactoryImplMembersInjector =
        HomeSubMenuFactoryImpl_MembersInjector.create(
            provideTabsManagerProvider,
            provideSessionManagerProvider,
            provideAnalyticsProvider,
            provideActivityMediatorProvider,
            providePreferencesProvider,
            provideDialogManagerWithAdBlockProvider,
            provideHistoryManagerProvider,
            provideUpdateTaskManagerProvider,
            provideApiServiceProvider,
            provideDBStorageProvider,
            provideSchemeManagerProvider);

    // Same eleven providers as the plain factory, in the same order, plus the shared ad blocker.
    this.homeSubMenuAdBlockerFactoryImplMembersInjector =
        HomeSubMenuAdBlockerFactoryImpl_MembersInjector.create(
            provideTabsManagerProvider,
            provideSessionManagerProvider,
            provideAnalyticsProvider,
            provideActivityMediatorProvider,
            providePreferencesProvider,
            provideDialogManagerWithAdBlockProvider,
            provideHistoryManagerProvider,
            provideUpdateTaskManagerProvider,
            provideApiServiceProvider,
            provideDBStorageProvider,
            provideSchemeManagerProvider,
            provideAdBlockerProvider);

    // The report manager is cached and built from the module alone. Its own fields are filled
    // separately through inject(ReportManager).
    this.provideReportManagerProvider =
        DoubleCheck.provider(DataModule_ProvideReportManagerFactory.create(builder.dataModule));

    // Nine providers, including the shared report manager and log holder assigned just above.
    this.updateTaskManagerBaseImplMembersInjector =
        UpdateTaskManagerBaseImpl_MembersInjector.create(
            provideLogManagerProvider,
            providePreferencesProvider,
            provideApiServiceProvider,
            provideSessionManagerProvider,
            provideSearchManagerProvider,
            provideAnalyticsProvider,
            provideReportManagerProvider,
            provideDBStorageProvider,
            provideSchemeManagerProvider);

    // Same nine providers as the base variant, plus the shared ad blocker.
    this.updateTaskManagerWithAdBlockMembersInjector =
        UpdateTaskManagerWithAdBlock_MembersInjector.create(
            provideLogManagerProvider,
            providePreferencesProvider,
            provideApiServiceProvider,
            provideSessionManagerProvider,
            provideSearchManagerProvider,
            provideAnalyticsProvider,
            provideReportManagerProvider,
            provideDBStorageProvider,
            provideSchemeManagerProvider,
            provideAdBlockerProvider);

    // Gets the shared preferences, ad blocker, tabs manager and analytics.
    this.adBlockerDisableBottomDialogMembersInjector =
        AdBlockerDisableBottomDialog_MembersInjector.create(
            providePreferencesProvider,
            provideAdBlockerProvider,
            provideTabsManagerProvider,
            provideAnalyticsProvider);

    // Needs only the search manager.
    this.bookmarkMenuBottomDialogMembersInjector =
        BookmarkMenuBottomDialog_MembersInjector.create(provideSearchManagerProvider);

    // Gets the same cached update task manager that HomeActivity uses.
    this.downloadAdBlockDataBottomDialogMembersInjector =
        DownloadAdBlockDataBottomDialog_MembersInjector.create(
            provideUpdateTaskManagerProvider, provideAnalyticsProvider);

    // The dialog manager here is unscoped; DBStorage, analytics and the image loader are shared.
    this.bookmarksFragmentMembersInjector =
        BookmarksFragment_MembersInjector.create(
            provideDBStorageProvider,
            provideDialogManagerWithAdBlockProvider,
            provideAnalyticsProvider,
            provideImageLoaderProvider);

    // The download service receives only the shared ApiService.
    this.downloadServiceMembersInjector =
        DownloadService_MembersInjector.create(provideApiServiceProvider);

    // Six providers. The site settings and dialog managers come from unscoped providers, the rest
    // from cached ones.
    this.customHistoryWebViewMembersInjector =
        CustomHistoryWebView_MembersInjector.create(
            provideAnalyticsProvider,
            provideSearchManagerProvider,
            provideDialogManagerWithAdBlockProvider,
            provideSessionManagerProvider,
            provideSiteSettingsManagerProvider,
            provideSchemeManagerProvider);

    // Same six providers as the history web view, in the same order, plus the ad blocker.
    this.customAdBlockWebViewMembersInjector =
        CustomAdBlockWebView_MembersInjector.create(
            provideAnalyticsProvider,
            provideSearchManagerProvider,
            provideDialogManagerWithAdBlockProvider,
            provideSessionManagerProvider,
            provideSiteSettingsManagerProvider,
            provideSchemeManagerProvider,
            provideAdBlockerProvider);

    // Takes analytics, preferences and the unscoped dialog manager.
    this.actionBroadcastReceiverMembersInjector =
        ActionBroadcastReceiver_MembersInjector.create(
            provideAnalyticsProvider, providePreferencesProvider, provideDialogManagerWithAdBlockProvider);

    // Seven providers, combining the report and log singletons with the tabs, search and ad
    // blocker ones.
    this.reportWithAdBlockFragmentMembersInjector =
        ReportWithAdBlockFragment_MembersInjector.create(
            provideLogManagerProvider,
            provideReportManagerProvider,
            provideSessionManagerProvider,
            provideAnalyticsProvider,
            provideTabsManagerProvider,
            provideSearchManagerProvider,
            provideAdBlockerProvider);

    // Same four kinds of dependency as the disable dialog, but in a different parameter order.
    this.adBlockerConfigBottomDialogMembersInjector =
        AdBlockerConfigBottomDialog_MembersInjector.create(
            provideAdBlockerProvider,
            provideTabsManagerProvider,
            providePreferencesProvider,
            provideAnalyticsProvider);

    // Nine providers. History, tabs and the ad blocker are the same objects HomeActivity sees.
    this.settingsFragmentMembersInjector =
        SettingsFragment_MembersInjector.create(
            provideSearchManagerProvider,
            provideSessionManagerProvider,
            provideDBStorageProvider,
            provideHistoryManagerProvider,
            provideAnalyticsProvider,
            provideDialogManagerWithAdBlockProvider,
            provideTabsManagerProvider,
            providePreferencesProvider,
            provideAdBlockerProvider);

    // Analytics manager fields come only from the shared session manager.
    this.analyticsManagerMembersInjector =
        AnalyticsManager_MembersInjector.create(provideSessionManagerProvider);

    // Only the shared report manager reaches AdBlockerImp through this path.
    this.adBlockerImpMembersInjector =
        AdBlockerImp_MembersInjector.create(provideReportManagerProvider);

    // Its first use calls get on TabsManager, which can construct DBStorage, the session, history
    // and site settings managers, and preferences if none exist yet.
    this.reportManagerMembersInjector =
        ReportManager_MembersInjector.create(
            provideSessionManagerProvider,
            provideSearchManagerProvider,
            provideLogManagerProvider,
            providePreferencesProvider,
            provideTabsManagerProvider);

    // UrlParser takes the shared search and scheme managers.
    this.urlParserMembersInjector =
        UrlParser_MembersInjector.create(provideSearchManagerProvider, provideSchemeManagerProvider);

    // Suggestions come from the unscoped provider, while the history, preference and scheme
    // objects are shared.
    this.addressSuggestionAdapterMembersInjector =
        AddressSuggestionAdapter_MembersInjector.create(
            provideSuggestionManagerProvider,
            provideHistoryManagerProvider,
            providePreferencesProvider,
            provideSchemeManagerProvider);
  }

  /**
   * Delegates to the injector built in initialize. Injecting the same object twice overwrites its
   * fields with fresh gets, which are identical instances for cached bindings.
   */
  @Override
  public void inject(App app) {
    appMembersInjector.injectMembers(app);
  }

  @Override
  public void inject(UrlParser urlParser) {
    urlParserMembersInjector.injectMembers(urlParser);
  }

  @Override
  public void inject(AdBlockerImp adBlockerImp) {
    adBlockerImpMembersInjector.injectMembers(adBlockerImp);
  }

  @Override
  public void inject(AnalyticsManager analyticsManager) {
    analyticsManagerMembersInjector.injectMembers(analyticsManager);
  }

  @Override
  public void inject(ReportManager reportManager) {
    reportManagerMembersInjector.injectMembers(reportManager);
  }

  @Override
  public void inject(UpdateTaskManagerBaseImpl updateTaskManager) {
    updateTaskManagerBaseImplMembersInjector.injectMembers(updateTaskManager);
  }

  @Override
  public void inject(UpdateTaskManagerWithAdBlock updateTaskManagerWithAdBlock) {
    updateTaskManagerWithAdBlockMembersInjector.injectMembers(updateTaskManagerWithAdBlock);
  }

  @Override
  public void inject(DownloadService downloadService) {
    downloadServiceMembersInjector.injectMembers(downloadService);
  }

  /**
   * The widest injection: a first call can construct most of the shared singletons, including the
   * whole network chain behind ApiService.
   */
  @Override
  public void inject(HomeActivity homeActivity) {
    homeActivityMembersInjector.injectMembers(homeActivity);
  }

  /**
   * Receiver injection pulls ApiService, so the first call can build the OkHttpClient, Gson and
   * Retrofit chain.
   */
  @Override
  public void inject(InstallAppReferrerReceiver installAppReferrerReceiver) {
    installAppReferrerReceiverMembersInjector.injectMembers(installAppReferrerReceiver);
  }
  @Override
  public void inject(AddressSuggestionAdapter addressSuggestionAdapter) {
    addressSuggestionAdapterMembersInjector.injectMembers(addressSuggestionAdapter);
  }

  @Override
  public void inject(AdBlockerConfigBottomDialog adBlockerConfigBottomDialog) {
    adBlockerConfigBottomDialogMembersInjector.injectMembers(adBlockerConfigBottomDialog);
  }

  @Override
  public void inject(AdBlockerDisableBottomDialog adBlockerDisableBottomDialog) {
    adBlockerDisableBottomDialogMembersInjector.injectMembers(adBlockerDisableBottomDialog);
  }

  @Override
  public void inject(BookmarkMenuBottomDialog bookmarkMenuBottomDialog) {
    bookmarkMenuBottomDialogMembersInjector.injectMembers(bookmarkMenuBottomDialog);
  }

  @Override
  public void inject(DownloadAdBlockDataBottomDialog downloadAdBlockDataBottomDialog) {
    downloadAdBlockDataBottomDialogMembersInjector.injectMembers(downloadAdBlockDataBottomDialog);
  }

  @Override
  public void inject(BookmarksFragment bookmarksFragment) {
    bookmarksFragmentMembersInjector.injectMembers(bookmarksFragment);
  }

  @Override
  public void inject(ReportWithAdBlockFragment reportWithAdBlockFragment) {
    reportWithAdBlockFragmentMembersInjector.injectMembers(reportWithAdBlockFragment);
  }

  @Override
  public void inject(SettingsFragment settingsFragment) {
    settingsFragmentMembersInjector.injectMembers(settingsFragment);
  }

  @Override
  public void inject(TabsFragment tabsFragment) {
    tabsFragmentMembersInjector.injectMembers(tabsFragment);
  }

  @Override
  public void inject(CustomAdBlockWebView customAdBlockWebView) {
    customAdBlockWebViewMembersInjector.injectMembers(customAdBlockWebView);
  }

  @Override
  public void inject(CustomHistoryWebView customHistoryWebView) {
    customHistoryWebViewMembersInjector.injectMembers(customHistoryWebView);
  }

  /**
   * Each tab gets its own web view client from the unscoped provider; the rest comes from the
   * shared cache.
   */
  @Override
  public void inject(Tab tab) {
    tabMembersInjector.injectMembers(tab);
  }

  @Override
  public void inject(HomeSubMenuAdBlockerFactoryImpl homeSubMenuAdBlockerFactory) {
    homeSubMenuAdBlockerFactoryImplMembersInjector.injectMembers(homeSubMenuAdBlockerFactory);
  }

  @Override
  public void inject(HomeSubMenuFactoryImpl homeSubMenuFactory) {
    homeSubMenuFactoryImplMembersInjector.injectMembers(homeSubMenuFactory);
  }

  @Override
  public void inject(ActionBroadcastReceiver receiver) {
    actionBroadcastReceiverMembersInjector.injectMembers(receiver);
  }

  @Override
  public ReportComponent createReportComponent(ReportModule module) {
    // Each call creates a separate subcomponent, so every report subgraph owns its own memoized
    // fragment.
    return new ReportComponentImpl(module);
  }

  /**
   * An inner, non-static class, so each instance keeps a reference to the enclosing component. The
   * shown wiring builds everything from its own module.
   */
  private final class ReportComponentImpl implements ReportComponent {
    private final ReportModule reportModule;

    private Provider<BaseReportFragment> provideReportFragmentProvider;

    private MembersInjector<ReportActivity> reportActivityMembersInjector;

    private ReportComponentImpl(ReportModule module) {
      // checkNotNull throws NullPointerException for a null module before any provider is built.
      this.reportModule = Preconditions.checkNotNull(module);
      // The parameter is the same object just stored in reportModule, and initialize builds from
      // that field.
      initialize(module);
    }

    private void initialize(final ReportModule module) {

      // Cached per subcomponent: two ReportActivity injections through one ReportComponentImpl
      // receive the same BaseReportFragment object.
      this.provideReportFragmentProvider =
          DoubleCheck.provider(ReportModule_ProvideReportFragmentFactory.create(reportModule));

      this.reportActivityMembersInjector =
          ReportActivity_MembersInjector.create(provideReportFragmentProvider);
    }

    @Override
    public void inject(ReportActivity reportActivity) {
      // Fills the activity's fragment from this subcomponent's cached provider.
      reportActivityMembersInjector.injectMembers(reportActivity);
    }
  }

  /**
   * Callers assign the five public module fields directly and pass the builder to the
   * DaggerAppComponent constructor. A field left null is forwarded as null to every factory that
   * takes it.
   */
  public static final class Builder {
    public AppModule appModule;
    public DataModule dataModule;
    public TabModule tabModule;
    public NetworkModule networkModule;
    public ApiModule apiModule;

    /**
     * Private, so the static builder method is the only way to obtain one.
     */
    private Builder() {}
  }
}
