/*
 * A store for the formatted entries that Logger appends, with per-priority counters and access to
 * all entries or only the most recent ones.
 */
package com.web.browser.managers;

import java.util.List;

public interface LogsHolder {

	void append(Throwable t, String tag, String date, LogPriority priority, String additional, String message);

	List<String> getLogs();
	List<String> getRecentLogs();

	int getTotalCount();
	int getErrorCount();
	int getWarnCount();

	void clear();
}
