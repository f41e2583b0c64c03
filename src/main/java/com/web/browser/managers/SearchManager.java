package com.web.browser.managers;

import com.web.browser.network.models.RemoteConfig;
import com.web.browser.network.models.SearchProviderItem;

import java.util.List;

/**
 * The search providers from the config, the selected one, and the search and suggestion urls it
 * builds.
 */
public interface SearchManager {
    int getSearchCount();

    void incrementSearchCount();

    SearchProviderItem getSelectedProvider();

    boolean isMonetized();

    void updateProviders(RemoteConfig config);

    void selectProvider(String id);

    String getSearchUrl(String query);

    String getSuggestUrl(String query);

    List<SearchProviderItem> getPublicProviders();
}
