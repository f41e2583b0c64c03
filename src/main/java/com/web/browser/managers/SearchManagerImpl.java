package com.web.browser.managers;

import android.text.TextUtils;

import com.web.browser.network.models.RemoteConfig;
import com.web.browser.network.models.SearchProviderItem;
import com.web.browser.utils.StringUtils;
import com.web.browser.utils.UrlUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.functions.Func1;

/**
 * Keeps the provider list built from remote config and the active provider. Only updateProviders
 * and selectProvider change the list or the selection.
 */
public class SearchManagerImpl implements SearchManager {

    private Preferences preferences;
    private List<SearchProviderItem> providers;
    private SearchProviderItem selectedProvider;
    SessionManager sessionManager;

    public SearchManagerImpl(Preferences preferences, SessionManager sessionManager) {
        this.preferences = preferences;
        this.sessionManager = sessionManager;
        // Builds the list and the selection at construction, so a provider is selected whenever
        // the config lists at least one.
        updateProviders(sessionManager.getRemoteConfig());
    }

    /**
     * Helper method
     * Simple find provider by id
     * @param id Provider id
     * @return SearchProviderItem object link if found, otherwise null
     */
    private SearchProviderItem findProviderById(String id) {
        // Linear scan that returns the first match. Ids compare case-sensitively, and the result
        // is null when the list is empty.
        for (SearchProviderItem searchProvider : providers) {
            if (searchProvider.id.equals(id)) return searchProvider;
        }

        return null;
    }

    @Override
    public final int getSearchCount() {
        return preferences.getTotalSearchCount();
    }

    @Override
    public final void incrementSearchCount() {
        preferences.setTotalSearchCount(preferences.getTotalSearchCount() + 1);
    }

    /**
     * Returns currently selected search provider
     * @return SearchProviderItem currently selected provider
     */
    @Override
    public final SearchProviderItem getSelectedProvider() {
        // Stays null while no applied config has listed any provider.
        return selectedProvider;
    }

    /**
     * Returns if active search provider is monetized or not
     * @return True if active search provider is monetized
     */
    @Override
    public final boolean isMonetized() {
        // Throws if no provider has ever been selected.
        return selectedProvider.monetized;
    }

    /**
     * Updates list of search providers from config
     * Selects active or default provider
     * Assigns user to A|B test if enabled
     *
     * @param config Object with parsed remote config
     */
    @Override
    public synchronized final void updateProviders(RemoteConfig config) {
        if (providers == null) providers = new ArrayList<>();
        // A count of zero or less leaves the existing list and selection untouched and only logs
        // an error.
        int providersCount = config.getArrayLength("settings/searchProviders");

        if (providersCount <= 0)
            Logger.error(new LogException("Error update search provider. There is empty list of providers."));
        else {
            List<SearchProviderItem> newProviders = new ArrayList<>();

            for (int i = 0; i < providersCount; i++) {
                SearchProviderItem searchProvider = new SearchProviderItem();
                searchProvider.id = config.getString(String.format("settings/searchProviders/%s/id", i), "");
                searchProvider.name = config.getString(String.format("settings/searchProviders/%s/name", i), "");
                searchProvider.url = config.getString(String.format("settings/searchProviders/%s/url", i), "");
                searchProvider.urlParams = config.getString(String.format("settings/searchProviders/%s/urlParams", i), "");
                searchProvider.suggestUrl = config.getString(String.format("settings/searchProviders/%s/suggestUrl", i), "");
                searchProvider.description = config.getString(String.format("settings/searchProviders/%s/description", i), "");
                searchProvider.isPublic = config.getBoolean(String.format("settings/searchProviders/%s/public", i));
                searchProvider.monetized = config.getBoolean(String.format("settings/searchProviders/%s/monetized", i));

                if (!TextUtils.isEmpty(searchProvider.urlParams)) {

                    // Appends the params to url, adding a leading ampersand when it is missing:
                    // urlParams "a=1" yields url + "&a=1". Because url is re-read from config on
                    // every update, the params are never appended twice.
                    String urlParams = searchProvider.urlParams.startsWith("&") ? searchProvider.urlParams : "&" + searchProvider.urlParams;
                    searchProvider.url += urlParams;
                }

                newProviders.add(searchProvider);

                // An entry already in the list (by equals) is updated in place, so objects handed
                // out earlier, including selectedProvider, see the new values. New entries are
                // inserted at their index in the config list.
                if (providers.contains(searchProvider)) {
                    SearchProviderItem currSearchProvider = providers.get(providers.indexOf(searchProvider));
                    currSearchProvider.name = searchProvider.name;
                    currSearchProvider.url = searchProvider.url;
                    currSearchProvider.urlParams = searchProvider.urlParams;
                    currSearchProvider.suggestUrl = searchProvider.suggestUrl;
                    currSearchProvider.description = searchProvider.description;
                    currSearchProvider.isPublic = searchProvider.isPublic;
                    currSearchProvider.monetized = searchProvider.monetized;
                } else
                    providers.add(newProviders.indexOf(searchProvider), searchProvider);
            }

            // Drops entries that the new config no longer lists.
            for (Iterator<SearchProviderItem> it = providers.iterator(); it.hasNext();) {
                SearchProviderItem searchProvider = it.next();
                if (!newProviders.contains(searchProvider))
                    it.remove();
            }

            //Check if the user has any selected provider
            String selectedSpId = preferences.getSearchProvider();

            if (!TextUtils.isEmpty(selectedSpId)) {
                // If the saved id already matches the current selection, and that provider is
                // still listed and public, nothing is re-selected and the method returns.
                if (selectedProvider == null || !selectedProvider.id.equals(selectedSpId)) {

                    SearchProviderItem selectedSp = findProviderById(selectedSpId);

                    // A saved choice is honoured only while that provider still exists and is
                    // public. Otherwise the default chain below runs.
                    if (selectedSp != null && selectedSp.isPublic) {
                        selectedProvider = selectedSp;
                        Logger.info(String.format("SearchProvider is set to \"%s\" based on past User selection", selectedSpId), "SEARCH");


                        return;
                    } else Logger.info(String.format("User selected SearchProvider \"%s\" is incorrect, falling back to default", selectedSpId), "SEARCH");
                } else if (selectedProvider.isPublic && providers.contains(selectedProvider)) return;
            }

            //Check if there is spProviderId in config
            String defaultSpId = "";
            SearchProviderItem configProvider = null;

            //AB test
            boolean spAbTest = false;
            // After the user's choice, the order is: the A/B provider, then the config default,
            // then the first in the list. The A/B test runs only with a positive ratio and an A/B
            // id that is present in the list.
            if (config.getInteger("settings/searchABRatio") > 0) {
                String abSpId = config.getString("settings/searchABProviderId", "");
                configProvider = findProviderById(abSpId);
                if (configProvider != null) spAbTest = true;
                else
                    Logger.error(new LogException(String.format("Incorrect abSearchProvider id: \"%s\", ABtest disabled", abSpId)), "SEARCH");
            }

            if (spAbTest) {
                int spABRatio = config.getInteger("settings/searchABRatio");
                // Users whose stored A/B value is at or below the ratio get the A/B provider; the
                // others get the config default. With ratio 30, a value of 25 gets the A/B
                // provider and 40 gets the default.
                defaultSpId =
                        preferences.getRandomDevicePercent() <= spABRatio ?
                                config.getString("settings/searchABProviderId", "") :
                                config.getString("settings/searchProviderId", "");
                if (findProviderById(defaultSpId) == null) {
                    // Null counts as empty below, so an unknown id falls back to the config
                    // default.
                    defaultSpId = null;
                }
            }

            //If defaultSpId is empty or null use the default provider id from config
            if (TextUtils.isEmpty(defaultSpId))
                defaultSpId = config.getString("settings/searchProviderId", "");


            configProvider = findProviderById(defaultSpId);
            //Default SearchProvider
            if (configProvider != null) {
                selectedProvider = configProvider;
                Logger.info(String.format("SearchProvider is set to default from config: \"%s\"", defaultSpId), "SEARCH");
            }

            //Fallback, set to the first one
            else {
                // Reached when the default id is empty or unknown. The first entry is used.
                SearchProviderItem providerItem = (providers != null && providers.size() > 0) ? providers.get(0) : null;
                if (providerItem == null)
                    Logger.error(new LogException(String.format("SearchProviders list is empty! spID:%s", defaultSpId)), "SEARCH");
                else {
                    selectedProvider = providerItem;
                    Logger.error(new LogException(String.format("Default SearchProvider \"%s\" is incorrect, falling back to the first in list: \"%s\"", defaultSpId, providerItem.id)), "SEARCH");
                }
            }
        }
    }

    /**
     * Selects provider by id
     * In case of incorrect provider does nothing
     *
     * @param id Search provider id
     */
    @Override
    public final void selectProvider(String id) {
        String oldId = selectedProvider == null ? "" : selectedProvider.id;
        SearchProviderItem spItem = findProviderById(id);

        // An unknown id, or the id already selected, changes nothing. The choice is kept in memory
        // only; nothing here writes it to preferences.
        if (!(spItem == null || TextUtils.equals(oldId, id))) {
            selectedProvider = spItem;
            Logger.info(String.format("SearchProvider changed from: \"%s\" to \"%s\"", oldId, id), "SEARCH");
        }
    }

    /**
     * Resolves and prepares url to search with search query
     *
     * @param query The user typed search query, it can be url
     * @return Resolved url to search
     */
    @Override
    public final String getSearchUrl(String query) {
        // Requires a selected provider.
        return buildSearchUrl(selectedProvider.url, query);
    }

    /**
     * Resolves and prepares url from search suggest template from provider
     *
     * @param query The user typed search query, it can be url
     * @return Resolved search suggest url that uses user typed query
     */
    @Override
    public final String getSuggestUrl(String query) {
        // Returns null when the provider has no suggest template.
        return !TextUtils.isEmpty(selectedProvider.suggestUrl) ? buildSearchUrl(selectedProvider.suggestUrl, query) : null;
    }

    private String buildSearchUrl(String url, final String query) {
        return StringUtils.replacePlaceholders(url, new Func1<String, String>() {
            @Override
            public String call(String param) {
                // Placeholder names match case-insensitively. Only the query is URL-encoded here;
                // other names go lowercased to the session manager, which may return null.
                switch (param.toLowerCase()) {
                    case "search_term":
                    case "searchterms": {
                        return UrlUtils.encode(query);
                    }
                    default:
                        //resolve session parameters
                        return sessionManager.resolveParam(param.toLowerCase());
                }
            }
        });
    }

    /**
     * Returns list of public search providers
     * @return Public providers
     */
    @Override
    public final List<SearchProviderItem> getPublicProviders() {

        // Returns a new list on each call, in provider order. The items are the stored instances.
        List<SearchProviderItem> publicProviders = new ArrayList<>();
        for (SearchProviderItem item : providers) {
            if (item.isPublic) {
                publicProviders.add(item);
            }
        }

        return publicProviders;
    }
}
