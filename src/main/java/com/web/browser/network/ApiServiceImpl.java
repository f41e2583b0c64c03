/*
 * Implements ApiService by delegating to ApiRestInterface. Only fetchConfig adds behaviour: it
 * hands the response headers to the caller, fails on an HTTP error status, and decrypts the body
 * with SecureUtils. The other methods return the Retrofit result unchanged.
 */
package com.web.browser.network;

import android.text.TextUtils;

import com.web.browser.managers.LogException;
import com.web.browser.managers.Logger;
import com.web.browser.network.models.SuggestionResult;
import com.web.browser.utils.SecureUtils;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.functions.Action1;

/**
 * <p>Service object for REST queries.</p>
 */

public class ApiServiceImpl implements ApiService {


    private ApiRestInterface restInterface;

    public ApiServiceImpl(ApiRestInterface restInterface) {
        this.restInterface = restInterface;
    }


    @Override
    public final Call<SuggestionResult> getSuggestions(String url) {
        return restInterface.getSuggestions(url);
    }

    @Override
    public final Observable<String> fetchConfig(String url, final Action1<Headers> headersConsumer) {
        return restInterface.getUpdate(url).map(response -> {
            String result = null;
            try {
                // Headers reach the consumer before the status check, so an error response still
                // delivers its headers.
                headersConsumer.call(response.headers());
                // An error status has no body: the load fails with an HttpException, which the
                // config subscriber logs with its code and counts as a failed load.
                if (!response.isSuccessful()) throw new HttpException(response);
                result = SecureUtils.decryptBytes(response.body().bytes());
            } catch (IOException e) {
                Logger.error(new LogException("Error decrypting config from server", e), "CONFIGS");
            }
            return result;
        }).map(result -> TextUtils.isEmpty(result) ? null : result);
    }

    @Override
    public final Observable<Response<ResponseBody>> downloadFile(String url) {
        return restInterface.downloadFile(url);
    }

    @Override
    public final Observable<Response<ResponseBody>> reportInstall(String url) {
        return restInterface.reportInstall(url);
    }

}
