/*
 * Sorts a typed string into a URL or a search. It normalizes the string, treats it as a search
 * when UrlUtils does not recognize a URL, and then builds the display URL, which is the search URL
 * for queries. It also works out the scheme type and whether that scheme opens externally. The
 * managers are injected from the app component in the constructor, so App.onCreate must already
 * have run.
 */
package com.web.browser.components;

import com.web.browser.App;
import com.web.browser.managers.SchemeManager;
import com.web.browser.managers.SearchManager;
import com.web.browser.utils.UrlUtils;

import javax.inject.Inject;

public class UrlParser {
    @Inject
    protected SearchManager searchManager;
    @Inject
    protected SchemeManager schemeManager;
    public String url;
    public String normalizedUrl;
    public String displayUrl = null;
    public boolean isSearch;
    public boolean isExternalScheme;
    private SchemeManager.SchemeType schemeType;

    public UrlParser(String url) {
        App.getInstance().appComponent.inject(this);
        setUrl(url);
    }

    public final void setUrl(String value) {
        // Results are recomputed only when the value changes. A null value is stored as an empty
        // string.
        if (this.url == null || !this.url.equals(value)) {
            if (value == null) {
                value = "";
            }
            this.url = value;

            this.normalizedUrl = UrlUtils.normalizeUrl(this.url);

            if (this.normalizedUrl == null) this.normalizedUrl = "";

            this.isSearch = !UrlUtils.isUrl(this.normalizedUrl);

            // Empty input does not become a search URL; displayUrl stays empty.
            this.displayUrl = (this.isSearch && !this.normalizedUrl.isEmpty()) ? this.searchManager.getSearchUrl(this.normalizedUrl) : this.normalizedUrl;

            this.schemeType = this.schemeManager.getSchemeType(this.normalizedUrl);

            isExternalScheme = SchemeManager.isOpenableExternally(this.schemeType);
        }
    }
}
