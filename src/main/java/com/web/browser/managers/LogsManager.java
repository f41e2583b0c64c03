/*
 * Keeps Logger entries in memory as tab-separated lines and counts them by priority. The list is
 * capped near 1000 by dropping the oldest 50 at a time. Error entries are also reported to
 * Crashlytics. One lock guards the list, the dropped count and the counters during appends and
 * reads.
 */
package com.web.browser.managers;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;

public class LogsManager implements LogsHolder {

	private final Object lock = new Object();
	/**
	 * Counts the entries removed by trimming, so getLogs can report how many are missing at the
	 * front.
	 */
	private long dropped;
	private int totalCount;
	private int errorCount;
	private int warnCount;
	private List<String> logs = new ArrayList<>(1001);

	/**
	 * Registers as the holder only when debug is enabled. Otherwise the log line below reaches
	 * logcat only.
	 */
	public LogsManager(boolean enableDebug) {
		if (enableDebug) {
			Logger.setHolder(this);
		}

		Logger.info("Init LogManager", "LIFECYCLE");
	}

	@Override
	public void append(Throwable t, String tag, String date, LogPriority priority, String additional, String message) {
		synchronized (lock) {
			totalCount++;
			if (priority == LogPriority.W) {
				warnCount++;
			} else if (priority == LogPriority.E) {
				errorCount++;
			}
			try {
				String log =
						date + "\t" +
								priority + "\t" +
								tag + "\t" +
								Thread.currentThread().getName() +
								(additional != null ? "\t" + additional : "") + "\t" +
								message +
								(t != null ? "\t" + t.getMessage() : "");
				logs.add(log);
				// When the 1001st line is added, the oldest 50 are removed, which leaves 951, and
				// dropped grows by 50.
				if (logs.size() > 1000) {
					int excess = 50;
					ArrayList<String> subList = new ArrayList<>(logs.subList(0, excess));
					logs.subList(0, excess).clear();
					dropped += subList.size();
				}
				if (priority == LogPriority.E) {
					Crashlytics.logException(t);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// If formatting or storing fails, all stored lines are discarded and a fresh list
				// is started.
				logs = new ArrayList<>(1001);
				Crashlytics.logException(e);
			}
		}
	}

	@Override
	public List<String> getLogs() {
		List<String> copy = new ArrayList<>();
		synchronized (lock) {
			copy.addAll(logs);
			if (dropped > 0) {
				// The notice goes at index 0, ahead of the oldest line that is still kept.
				copy.add(0, String.format("---------------------------------- First %s log entries were excluded -----------------------------", dropped));
			}
		}
		return copy;
	}

	@Override
	public List<String> getRecentLogs() {
		List<String> copy = new ArrayList<>(80);
		synchronized (lock) {
			if (logs.size() < 80) {
				copy.addAll(logs);
			} else {
				// Copies the last 80 lines, so the view stays independent of later trimming.
				copy.addAll(logs.subList(logs.size() - 80, logs.size()));
			}
		}
		return copy;
	}

	@Override
	public int getTotalCount() {
		return totalCount;
	}

	@Override
	public int getErrorCount() {
		return errorCount;
	}

	@Override
	public int getWarnCount() {
		return warnCount;
	}

	@Override
	public void clear() {
		synchronized (lock) {
			// Only the lines are removed. The counters and the dropped count keep their values, so
			// getLogs can still show the excluded-entries notice.
			logs.clear();
		}
	}
}
