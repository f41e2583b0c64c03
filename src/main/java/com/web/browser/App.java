/*
 * Sets up the process when it starts: crash reporting first, then three migration steps, then the
 * dependency graph, which is built by hand from module instances and then injects this object. A
 * static reference gives global access to the instance and its component. When the UI is hidden,
 * onTrimMemory clears the refocus manager's startedOnce flag so that "App lost focus" is logged
 * once per foreground period, and it stores the current time as the app close time.
 */
package com.web.browser;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.web.browser.di.components.AppComponent;
import com.web.browser.di.components.DaggerAppComponent;
import com.web.browser.di.modules.ApiModule;
import com.web.browser.di.modules.AppModule;
import com.web.browser.di.modules.DataModule;
import com.web.browser.di.modules.NetworkModule;
import com.web.browser.di.modules.TabModule;
import com.web.browser.managers.AppRefocusManager;
import com.web.browser.managers.Logger;
import com.web.browser.utils.MigrationHelper;

import dagger.internal.Preconditions;

import io.fabric.sdk.android.Fabric;

import javax.inject.Inject;

public class App extends Application {
    /**
     * Assigned in onCreate. getInstance returns null until then, so UrlParser, which reads
     * appComponent through it, must not be created before onCreate runs.
     */
    private static App instance;
    public AppComponent appComponent;

    @Inject
    AppRefocusManager refocusManager;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Fabric.with(this, new Crashlytics.Builder().core(new CrashlyticsCore.Builder().a().b()).build());

        // The migrations run after crash reporting starts but before the component is created and
        // this object is injected.
        MigrationHelper.migrateCacheFiles(this);
        MigrationHelper.migrateTabsCache();
        MigrationHelper.migrateDatabase(this);

        DaggerAppComponent.Builder builder = DaggerAppComponent.builder();

        // Only the app and tab modules are set here. The null checks below give the data, network
        // and API modules default instances.
        builder.appModule = Preconditions.checkNotNull(new AppModule(this));
        builder.tabModule = Preconditions.checkNotNull(new TabModule());

        if (builder.appModule == null) {
            throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
        }

        if (builder.dataModule == null) {
            builder.dataModule = new DataModule();
        }

        if (builder.tabModule == null) {
            builder.tabModule = new TabModule();
        }

        if (builder.networkModule == null) {
            builder.networkModule = new NetworkModule();
        }

        if (builder.apiModule == null) {
            builder.apiModule = new ApiModule();
        }

        // inject(this) must follow the component build, because onTrimMemory reads refocusManager
        // and would fail with a null reference if injection had not run.
        this.appComponent = new DaggerAppComponent(builder);

        appComponent.inject(this);

        Logger.info("App initialized", "LIFECYCLE", Logger.Level.DEFAULT);
    }

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

    }

    @Override
    public void onTrimMemory(int level) {
        // Only the UI-hidden level is handled. The close time is written on every such call, but
        // the log line appears only while startedOnce is true.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            if (this.refocusManager.startedOnce) {
                this.refocusManager.startedOnce = false;
                Logger.info("App lost focus", "LIFECYCLE", Logger.Level.DEFAULT);
            }

            this.refocusManager.preferences.setAppCloseTime(System.currentTimeMillis());
        }
        super.onTrimMemory(level);
    }


}
