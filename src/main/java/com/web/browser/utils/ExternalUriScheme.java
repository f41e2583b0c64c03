/*
 * Holds one external app entry: its schemes normalized to lowercase without spaces, a title, a
 * store URL and a confirmation flag.
 */
package com.web.browser.utils;

public class ExternalUriScheme {
    public final String[] schemes;
    public final String title;
    public final String playstoreUrl;
    public final boolean requiresConfirm;

    public ExternalUriScheme(String scheme, String title, String playstoreUrl, boolean requiresConfirm) {
        // "Tel, SMS" becomes {"tel", "sms"}.
        schemes = scheme.toLowerCase().replace(" ", "").split(",");
        this.title = title;
        this.playstoreUrl = playstoreUrl;
        this.requiresConfirm = requiresConfirm;
    }
}
