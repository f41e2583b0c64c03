package com.web.browser.ui.widgets;

/**
 * What a long-pressed element of a page is.
 */
public enum ContentType {
    IMAGE,
    IMAGE_BASE64,
    OTHER
}
