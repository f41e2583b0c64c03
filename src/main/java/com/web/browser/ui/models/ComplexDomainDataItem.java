package com.web.browser.ui.models;

/**
 * A home-grid tile with the uri of its image, null when it has none.
 */
public class ComplexDomainDataItem {
    public DomainDataItem domain;
    public String imageUri;

    public ComplexDomainDataItem(DomainDataItem domain, String imageUri) {
        this.domain = domain;
        this.imageUri = imageUri;
    }
}
