/*
 * Fetches search suggestions for a query and hands them to one listener, debouncing quick
 * successive calls. search() wraps the work in a Runnable posted to handler, delayed 600 ms while
 * an earlier request is still held in suggestionCall. When the Runnable runs it cancels that
 * request, asks searchManager for the suggest URL and enqueues the call through apiService. The
 * callbacks pass the body or a failure to resultListener, so setResultListener must be called
 * before any search runs.
 */
package com.web.browser.managers;

import android.os.Handler;
import android.text.TextUtils;

import com.web.browser.network.ApiService;
import com.web.browser.network.models.SuggestionResult;
import com.web.browser.utils.DeviceUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SuggestionManager {

    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs
     * this manager.
     */
    protected Handler handler = new Handler();

    ApiService apiService;
    SearchManager searchManager;

    protected SearchResultListener resultListener;
    /**
     * The search Runnable still waiting on handler; kept so that a newer search() can remove it
     * before it runs.
     */
    protected Runnable pendingSearch;

    Call<SuggestionResult> suggestionCall;

    public SuggestionManager(ApiService apiService, SearchManager searchManager) {
        this.apiService = apiService;
        this.searchManager = searchManager;
    }

    public final void setResultListener(SearchResultListener listener) {
        resultListener = listener;
    }

    public final void search(String query) {
        cancelPendingSearch();

        pendingSearch = () -> {
            // Cleared once the Runnable starts, so cancelPendingSearch() no longer finds a queued
            // task.
            pendingSearch = null;

            // Drop the request that is still running
            if (suggestionCall != null && !suggestionCall.isCanceled()) {
                suggestionCall.cancel();
                suggestionCall = null;
            }

            if (DeviceUtils.isNetworkAvailable()) {
                String suggestionUrl = searchManager.getSuggestUrl(query);
                if (!TextUtils.isEmpty(suggestionUrl)) {
                    suggestionCall = apiService.getSuggestions(suggestionUrl);
                    suggestionCall.enqueue(new Callback<SuggestionResult>() {
                        @Override
                        public void onResponse(Call<SuggestionResult> call, Response<SuggestionResult> response) {
                            if (response != null) {
                                boolean success = false;
                                if (response.errorBody() == null) {
                                    success = true;
                                }
                                // An error status has no body: it is a failed search.
                                if (success) resultListener.onSuggestionsReceived(response.body());
                                else resultListener.onSearchFailed();
                                Logger.info("Suggestion feed request for searchQuery \"" + query + "\"" + (success ? " succeed " : " failed ") + "with httpCode: " + response.code(), "SEARCH");
                            }
                            // Clearing the call lets the next search() post without the 600 ms
                            // delay. A newer call that has replaced this one stays.
                            if (suggestionCall == call) suggestionCall = null;
                        }

                        @Override
                        public void onFailure(Call<SuggestionResult> call, Throwable t) {
                            // A call dropped by a newer search arrives here already cancelled and
                            // is ignored, so only the latest query can report a failure.
                            if (!call.isCanceled()) {
                                resultListener.onSearchFailed();
                                Logger.warn(t, "Suggestion feed request for searchQuery \"" + query + "\" failed with exception.", "SEARCH");
                            }
                            if (suggestionCall == call) suggestionCall = null;
                        }
                    });
                } else {
                    Logger.error(new LogException("Suggestion url is empty"), "SEARCH");
                }
            } else {
                Logger.warn("Suggestion feed request for searchQuery \"" + query + "\" failed, internet connection problem", "SEARCH");
                resultListener.onSearchFailed();
            }
        };
        // Example: the user types "ca" and then "t" quickly. The "ca" request is still in flight,
        // so the "t" search waits 600 ms, and a third keystroke inside that window replaces it
        // through cancelPendingSearch().
        if (suggestionCall != null) {
            handler.postDelayed(pendingSearch, 600);
        } else {
            handler.post(pendingSearch);
        }
    }

    /**
     * Leaves pendingSearch set; search() overwrites it right after calling this.
     */
    public final void cancelPendingSearch() {
        if (pendingSearch != null) {
            handler.removeCallbacks(pendingSearch);
            Logger.debug("Remove pending search requests", "SEARCH", Logger.Level.DETAILS);
        }
    }

    public interface SearchResultListener {
        void onSearchFailed();

        void onSuggestionsReceived(SuggestionResult suggestionResult);
    }
}
