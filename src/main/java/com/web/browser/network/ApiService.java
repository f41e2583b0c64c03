/*
 * Network operations the app uses, separated from Retrofit. fetchConfig yields the decrypted
 * config text and passes response headers to a consumer.
 */
package com.web.browser.network;

import com.web.browser.network.models.SuggestionResult;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import rx.Observable;
import rx.functions.Action1;

public interface ApiService {

    Call<SuggestionResult> getSuggestions(String url);

    Observable<String> fetchConfig(String url, Action1<Headers> headersConsumer);

    Observable<Response<ResponseBody>> downloadFile(String url);

    Observable<Response<ResponseBody>> reportInstall(String url);
}
