/*
 * Builds the network stack as a chain of static providers: a Gson with a custom SuggestionResult
 * adapter, a Retrofit combining it with an OkHttpClient and a base URL from a decrypted string
 * resource, an ApiRestInterface created from that Retrofit, and an ApiServiceImpl wrapping the
 * interface. Only the Retrofit step reads global state, through the App singleton.
 */
package com.web.browser.di.modules;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.web.browser.App;
import com.web.browser.network.ApiRestInterface;
import com.web.browser.network.ApiService;
import com.web.browser.network.ApiServiceImpl;
import com.web.browser.network.models.SuggestionResult;
import com.web.browser.network.models.SuggestionResultTypeAdapter;
import com.web.browser.utils.SecureUtils;

import iron.web.jalepano.browser.R;

import javax.inject.Singleton;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@SuppressWarnings({"unused"})
public class ApiModule {

    @Singleton
    public static ApiService provideApiService(ApiRestInterface apiRestInterface) {
        return new ApiServiceImpl(apiRestInterface);
    }

    @Singleton
    public static ApiRestInterface provideUpdateService(Retrofit retrofit) {
        return retrofit.create(ApiRestInterface.class);
    }

    @Singleton
    public static Retrofit provideRetrofitUpdate(OkHttpClient okHttpClient, Gson gson) {
        // Only the host and scheme of the decrypted config URL form the base URL
        Uri uri = Uri.parse(SecureUtils.decrypt(App.getInstance().getString(R.string.config_url)));
        // HttpUrl.Builder rejects a null host and any scheme other than http or https, so a config
        // URL lacking either makes this method throw; no port is copied, so the scheme's default
        // port applies.
        return new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(new HttpUrl.Builder().host(uri.getHost()).scheme(uri.getScheme()).build())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    @Singleton
    public static Gson provideGson() {
        // Because the Retrofit converter is built from this Gson, every SuggestionResult in a
        // response body is parsed by SuggestionResultTypeAdapter.
        return new GsonBuilder()
                .registerTypeAdapter(SuggestionResult.class, new SuggestionResultTypeAdapter())
                .create();
    }
}
