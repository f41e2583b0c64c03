/*
 * Runs under Robolectric so the application graph exists, then checks UrlParser. Search text
 * becomes a provider search URL, search and suggestion URLs follow the selected provider, and
 * typed text is sorted into URLs, searches and external schemes.
 */
package com.web.browser.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * App.onCreate builds the graph; UrlParser injects itself from it and gets a search manager that
 * reads its providers from the bundled default config.
 */
@RunWith(RobolectricTestRunner.class)
public class AppGraphTest {

    @Test
    public void searchAndSuggestionUrlsComeFromTheConfigProviders() {
        UrlParser parser = new UrlParser("hello world");
        assertTrue(parser.isSearch);
        // The space is encoded as '+', and a src parameter follows the query in the default
        // provider's search URL.
        assertEquals("http://127.0.0.1:18080/search?q=hello+world&src=web_browser", parser.displayUrl);
        assertEquals("http://127.0.0.1:18080/suggest?q=hello+world", parser.searchManager.getSuggestUrl("hello world"));

        // After switching to the lite provider, the same manager builds its search path.
        parser.searchManager.selectProvider("standin-lite");
        assertEquals("http://127.0.0.1:18080/search/lite?q=hi", parser.searchManager.getSearchUrl("hi"));
        // An unknown id leaves the previous selection in place.
        parser.searchManager.selectProvider("no-such-provider");
        assertEquals("standin-lite", parser.searchManager.getSelectedProvider().id);
    }

    @Test
    public void typedTextIsAUrlOrASearch() {
        assertEquals("http://example.com/a", new UrlParser(" example.com/a ").normalizedUrl);
        assertFalse(new UrlParser("example.com").isSearch);
        assertFalse(new UrlParser("127.0.0.1:18080/files/sample.txt").isSearch);
        assertEquals("http://127.0.0.1:18080/files/sample.txt", new UrlParser("127.0.0.1:18080/files/sample.txt").normalizedUrl);
        assertTrue(new UrlParser("what is rust").isSearch);
        // Non-web schemes such as market count as external; https stays in the browser.
        assertTrue(new UrlParser("market://details?id=x").isExternalScheme);
        assertFalse(new UrlParser("https://example.com").isExternalScheme);
    }
}
