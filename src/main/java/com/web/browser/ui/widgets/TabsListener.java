package com.web.browser.ui.widgets;

/**
 * Told when the thumbnail of a tab has changed, so its row can be redrawn.
 */
public interface TabsListener {
    void onTabThumbnailChanged(long tabId);
}
