/*
 * A plain holder of public fields; only id decides equality and hash, so items sharing an id count
 * as one in sets and maps.
 */
package com.web.browser.network.models;

/**
 * A search provider from the config, identified by its id.
 */
public class SearchProviderItem {
    public String id;
    public String name;
    public String url;
    public String urlParams;
    public String suggestUrl;
    public String description;
    public boolean isPublic;
    public boolean monetized;

    @Override
    public boolean equals(Object o) {
        // An item with a null id equals only itself, and its hash is 0.
        return this == o || (o instanceof SearchProviderItem && id != null && id.equals(((SearchProviderItem) o).id));
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
