/*
 * Handles a screenshot File stream for one tab: each emitted file invalidates the tab's image
 * loader entry and then runs the given action, and errors are only logged as warnings with the tab
 * id.
 */
package com.web.browser.ui.widgets;

import com.web.browser.managers.Logger;
import com.web.browser.utils.LoggerUtils;
import com.web.browser.utils.SimpleSubscriber;

import java.io.File;

import rx.functions.Action0;

public class ScreenshotSubscriber extends SimpleSubscriber {

    final BaseTab tab;

    final Action0 action;

    public ScreenshotSubscriber(BaseTab tab, Action0 action) {
        super();
        this.tab = tab;
        this.action = action;
    }

    @Override
    public void onNext(Object o) {
        File file = (File)o;
        // Invalidation happens before the action runs.
        tab.imageLoader.invalidate(file);
        action.call();
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof CaptureIllegalStateException)
            Logger.warn(LoggerUtils.formatTabId(tab.tabId) + "Error save screenshot file: " + e.getMessage(), "TAB");
        else
            Logger.warn(LoggerUtils.formatTabId(tab.tabId) + "Error save screenshot file:" + e.getMessage(), "TAB");
    }
}
