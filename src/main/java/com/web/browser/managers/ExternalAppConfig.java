/*
 * Four policy values: allow, block, always ask, or ask when no chooser exists.
 */
package com.web.browser.managers;

public enum ExternalAppConfig {
    ALLOW, BLOCK, ASK_ALWAYS, ASK_WHEN_NO_APP_CHOOSER
}
