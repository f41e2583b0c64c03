/*
 * Retrofit GET endpoints whose full address is supplied at call time through @Url. Suggestions
 * come back as a Call; update, file download and install report return the raw response through
 * RxJava Observables.
 */
package com.web.browser.network;

import com.web.browser.network.models.SuggestionResult;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Url;

import rx.Observable;

/**
 * <p>Service object for REST queries.</p>
 */

public interface ApiRestInterface {

    @GET
    Call<SuggestionResult> getSuggestions(@Url String url);

    @GET
    Observable<Response<ResponseBody>> getUpdate(@Url String url);

    @GET
    Observable<Response<ResponseBody>> downloadFile(@Url String url);

    @GET
    Observable<Response<ResponseBody>> reportInstall(@Url String url);
}
