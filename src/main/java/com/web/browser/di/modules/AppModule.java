/*
 * Hands out the App given to its constructor as the Application, so every call returns that same
 * instance.
 */
package com.web.browser.di.modules;

import android.app.Application;

import com.web.browser.App;

import javax.inject.Singleton;

public class AppModule {
    private final App app;

    public AppModule(App app) {
        this.app = app;
    }

    @Singleton
    public Application provideApplication() {
        return app;
    }
}
