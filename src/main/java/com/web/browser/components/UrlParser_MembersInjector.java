/*
 * Dagger members injector for UrlParser. It holds providers for SearchManager and SchemeManager
 * and, in injectMembers, assigns the result of each provider's get() to the matching field of the
 * target.
 */
package com.web.browser.components;

import com.web.browser.managers.SchemeManager;
import com.web.browser.managers.SearchManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UrlParser_MembersInjector implements MembersInjector {
    private final Provider<SearchManager> searchManagerProvider;
    private final Provider<SchemeManager> schemeManagerProvider;

    private UrlParser_MembersInjector(Provider<SearchManager> searchManagerProvider, Provider<SchemeManager> schemeManagerProvider) {
        // These checks run only when assertions are enabled; otherwise a null provider is stored
        // without complaint.
        assert searchManagerProvider != null;
        this.searchManagerProvider = searchManagerProvider;
        assert schemeManagerProvider != null;
        this.schemeManagerProvider = schemeManagerProvider;
    }

    public static MembersInjector<UrlParser> create(Provider<SearchManager> searchManagerProvider, Provider<SchemeManager> schemeManagerProvider) {
        return new UrlParser_MembersInjector(searchManagerProvider, schemeManagerProvider);
    }

    @Override
    public final void injectMembers(Object instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            ((UrlParser) instance).searchManager = this.searchManagerProvider.get();
            ((UrlParser) instance).schemeManager = this.schemeManagerProvider.get();
        }
    }
}
