package com.web.browser.managers;

import java.io.File;

/**
 * Decides which requests to block: ad hosts from the downloaded data, and per-site choices.
 */
public interface AdBlocker {
    void setEnabled(boolean enabled);

    boolean isEnabled();

    boolean isUrlBlocked(String url);

    boolean isWhitelisted(String domain);

    boolean isBlacklisted(String domain);

    void toggleDomain(String domain);

    void clearDomains();

    boolean hasDatabase();

    String getDataSignature();

    void loadDatabase(File file, String dataSignature, boolean enable);

    boolean isAdHost(String url);
}
