/*
 * The list of deletion results it receives is not inspected, so tabs are cleared from the session
 * even when some file deletes returned false.
 */
package com.web.browser.managers;

import com.web.browser.ui.models.Session;
import com.web.browser.utils.SimpleSubscriber;

import java.util.List;

import rx.functions.Action1;

/**
 * Empties the session tab list in place, then passes the same session to the action.
 */
public class CloseAllTabsSubscriber extends SimpleSubscriber<List<Boolean>> {
    final TabsManager manager;
    final Action1<Session> action;

    public CloseAllTabsSubscriber(TabsManager manager, Action1<Session> action1) {
        this.manager = manager;
        this.action = action1;
    }

    @Override
    public void onNext(List<Boolean> deletedFiles) {
        Logger.debug("Remove all tabs from db and delete cache files", "TAB");
        // Clearing comes before the call, so the action sees a session with no tabs.
        manager.sessionManager.getSession().tabs.clear();
        action.call(manager.sessionManager.getSession());
    }
}
