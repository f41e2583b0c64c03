package com.web.browser.utils;

public class ExternalUriScheme {
    public final String[] schemes;
    public final String title;
    public final String summary;
    public final boolean requiresConfirm;

    /**
     * Splits a comma list into lower-case schemes with all spaces removed, e.g. "Tel, SMS" becomes
     * {"tel", "sms"}.
     */
    public ExternalUriScheme(String scheme, String title, String summary, boolean requiresConfirm) {
        schemes = scheme.toLowerCase().replace(" ", "").split(",");
        this.title = title;
        this.summary = summary;
        this.requiresConfirm = requiresConfirm;
    }
}
