/*
 * Keeps browsing history bounded and clears it along with the browser's stored data. The
 * constructor trims both history tables once at creation. clearAll wipes cookies, the WebView
 * cache and database, and web storage. It then waits for history and site permissions to finish
 * clearing before it runs its callback on the main thread. clearHistory empties the files
 * directory, clears history and domains, logs the outcome, reloads the default top sites, and
 * emits the original cleared flag.
 */
package com.web.browser.managers;

import com.web.browser.App;
import com.web.browser.db.DBStorage;
import com.web.browser.ui.models.HistoryItem;
import com.web.browser.utils.FileUtils;
import com.web.browser.utils.TimeUtils;
import com.web.browser.utils.WebUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class HistoryManager {

	public DBStorage dbStorage;
	private WebPermissionManager permissionManager;

	public HistoryManager(DBStorage dbStorage, WebPermissionManager permissionManager) {
		this.dbStorage = dbStorage;
		this.permissionManager = permissionManager;

		// Trim history tables once they grow past the limit
		this.dbStorage.countHistory()
				.filter(rowsCount -> rowsCount > 100)
				.flatMap(rowsCount -> this.dbStorage.deleteOldestHistory(rowsCount - 100 + 30))
				.subscribe(rowsCount -> Logger.debug("Trim history to limit deleted: " + rowsCount + " items", "DB"));

		this.dbStorage.countUrlHistory()
				.filter(rowsCount -> rowsCount > 100)
				.flatMap(rowsCount -> this.dbStorage.deleteOldestUrlHistory(rowsCount - 100 + 30))
				.subscribe(rowsCount -> Logger.debug("Trim url history to limit deleted: " + rowsCount + " items", "DB"));

	}

	public final void clearAll(Action0 onClear) {
		CookieSyncManagerHelper.clearCookies(App.getInstance());
		WebUtils.clearWebViewCache(App.getInstance());
		WebUtils.clearWebViewDatabase(App.getInstance());
		WebUtils.clearWebStorage();
		// zip emits only after both sources emit. The combined value is true only when both report
		// success, but the callback runs whatever that value is.
		Observable.zip(clearHistory(), permissionManager.clearPermissions(), (historyCleared, permissionsCleared) -> historyCleared && permissionsCleared)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(history -> onClear.call());
	}

	/**
	 * Saves a typed search query, or refreshes the time of the same query saved before.
	 */
	public final void saveSearchQuery(String query) {
		dbStorage.saveHistoryItem(new HistoryItem(query, TimeUtils.getGmtTimeMillis())).subscribe();
	}

	public final Observable<Boolean> clearHistory() {
		// This runs as soon as clearHistory is called, before anyone subscribes to the returned
		// Observable.
		FileUtils.clearFilesDir(App.getInstance());
		return dbStorage.clearHistoryAndDomains()
				.doOnError(throwable -> {
					Logger.error(new LogException("Error of clearing history", throwable), "DB");
				})
				.doOnNext(cleared -> {
					if (cleared) {
						Logger.debug("History cleared", "DB");
					} else {
						Logger.error(new LogException("Error of clearing history"), "DB");
					}
				})
				.flatMap(cleared -> dbStorage.loadDefaultTopSites()
						.doOnNext(domains -> {
							if (domains.isEmpty()) {
								Logger.debug("No one default domains was added", "DB");
							} else {
								Logger.debug(domains.size() + " default domains was added", "DB");
							}
						})
						.map(domains -> cleared));
	}
}
