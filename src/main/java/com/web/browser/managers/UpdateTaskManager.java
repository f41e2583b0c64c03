package com.web.browser.managers;

/**
 * Fetches the remote config when it is due and tells when to offer the app update.
 */
public interface UpdateTaskManager {
    void checkRemoteConfig();

    boolean isUpdateDue();
}
