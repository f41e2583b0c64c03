package com.web.browser.network.models;

import com.web.browser.utils.UrlUtils;

/**
 * A default home-grid site. Its domain is the host of its url.
 */
public class TopSiteItem {
    public String id;
    public String description;
    public String url;
    public int monetized;
    public String imageUri;
    public String domain;

    public TopSiteItem(String id, String description, String url, int monetized, String imageUri) {
        this.id = id;
        this.description = description;
        this.url = url;
        this.monetized = monetized;
        this.imageUri = imageUri;
        this.domain = UrlUtils.getHost(url);
    }
}
