/*
 * A plain pair of the query text and its suggestion list; the constructor stores both references
 * as given.
 */
package com.web.browser.network.models;

import java.util.List;

/**
 * Search suggestions for a query.
 */
public class SuggestionResult {
    public String query;
    public List<String> suggestions;

    public SuggestionResult(String query, List<String> suggestions) {
        this.query = query;
        this.suggestions = suggestions;
    }
}
