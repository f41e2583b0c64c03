/*
 * Creates a new OkHttpClient with default settings on each provideOkHttpClient call.
 */
package com.web.browser.di.modules;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;

public class NetworkModule {

    @Singleton
    public OkHttpClient provideOkHttpClient() {
        return new OkHttpClient();
    }
}
