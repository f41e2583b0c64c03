/*
 * The second step of closeAllTabs, run after the db rows are deleted. It emits one Boolean per
 * session tab, telling whether that tab's saved WebView state file existed and was deleted.
 */
package com.web.browser.managers;

import com.web.browser.utils.FileUtils;
import com.web.browser.utils.LoggerUtils;

import java.io.File;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public final class DeleteTabStateFiles implements Func1<List<Integer>, Observable<Boolean>> {
    private final TabsManager manager;

    private DeleteTabStateFiles(TabsManager tabsManager) {
        this.manager = tabsManager;
    }

    public static Func1<List<Integer>, Observable<Boolean>> create(TabsManager tabsManager) {
        return new DeleteTabStateFiles(tabsManager);
    }

    /**
     * The list of deleted rows is ignored; the tabs are read from the session list when this runs,
     * so the list must still hold them.
     */
    @Override
    public final Observable<Boolean> call(List<Integer> deletedRows) {
        // Deletes the saved state file of every tab of the session
        return Observable.from(this.manager.sessionManager.getSession().tabs).map(item -> {
            Logger.debug(LoggerUtils.formatTabId(item.tabId) + "Remove tab", "TAB", Logger.Level.DETAILS);
            File file = FileUtils.getWebViewFile(item.tabId);
            // delete runs only when the file exists, so a tab never saved gives false without
            // touching the disk.
            return file.exists() && file.delete();
        });
    }
}
