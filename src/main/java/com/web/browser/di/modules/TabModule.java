/*
 * Builds tab-level objects with ad blocking through static providers: DBStorage as a
 * BrowsingDBHelper, an AdBlocker over it, an update task manager wrapping that blocker, a
 * DialogManagerWithAdBlock, a web view client combining blocker and dialog manager, a permission
 * manager and a home sub-menu factory. The casts in createWebViewClient and provideAdBlocker tie
 * these providers together, so replacing one binding's implementation can break another.
 */
package com.web.browser.di.modules;

import android.app.Application;

import com.web.browser.components.CustomWebViewClient;
import com.web.browser.db.BrowsingDBHelper;
import com.web.browser.db.DBStorage;
import com.web.browser.managers.AdBlocker;
import com.web.browser.managers.AdBlockerImp;
import com.web.browser.managers.Analytics;
import com.web.browser.managers.DialogManager;
import com.web.browser.managers.DialogManagerWithAdBlock;
import com.web.browser.managers.Preferences;
import com.web.browser.managers.UpdateTaskManager;
import com.web.browser.managers.UpdateTaskManagerWithAdBlock;
import com.web.browser.managers.WebPermissionManager;
import com.web.browser.network.AdBlockWebViewClient;
import com.web.browser.ui.adapters.HomeSubMenuAdapter;
import com.web.browser.ui.models.BaseAdapterLabelItem;
import com.web.browser.ui.models.HomeSubMenuFactory;
import com.web.browser.ui.widgets.submenu.HomeSubMenuAdBlockerFactoryImpl;

import javax.inject.Singleton;

@SuppressWarnings("unused")
public class TabModule {

    public static CustomWebViewClient createWebViewClient(AdBlocker adBlocker, DialogManager dialogManager){
        // The cast requires the bound DialogManager to be a DialogManagerWithAdBlock.
        // provideDialogManagerWithAdBlock below always returns one; any other binding throws
        // ClassCastException.
        return new AdBlockWebViewClient(adBlocker, (DialogManagerWithAdBlock) dialogManager);
    }
    
    public static DialogManager provideDialogManagerWithAdBlock(){
        return new DialogManagerWithAdBlock();
    }
    
    @Singleton
    public static AdBlocker provideAdBlocker(Preferences preferences, DBStorage dbStorage, Analytics analytics){
        // The cast requires the DBStorage binding to be a BrowsingDBHelper, which provideDBStorage
        // below returns; any other implementation throws ClassCastException here.
        return new AdBlockerImp(preferences, (BrowsingDBHelper) dbStorage, analytics);
    }


    @Singleton
    public static DBStorage provideDBStorage(Application application) {
        return new BrowsingDBHelper(application);
    }

    public static HomeSubMenuFactory<BaseAdapterLabelItem<HomeSubMenuAdapter.Type>> provideHomeSubMenuFactory(){
        return new HomeSubMenuAdBlockerFactoryImpl();
    }

    @Singleton
    public static UpdateTaskManager provideUpdateTaskManager(AdBlocker adBlocker){
        return new UpdateTaskManagerWithAdBlock(adBlocker);
    }
    
    /**
     * Unscoped, so each call yields a new WebPermissionManager; it accepts any DialogManager
     * without a cast.
     */
    public static WebPermissionManager provideSiteSettingsManager(DBStorage dbStorage, DialogManager dialogManager){
        return new WebPermissionManager(dbStorage, dialogManager);
    }
}
