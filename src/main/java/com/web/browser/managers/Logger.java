/*
 * Static logging front end that writes each entry both to Android logcat and, when a holder is
 * registered, to that holder. Every public call resolves a tag and then passes the same arguments
 * to the print path and the persist path. Both paths apply the same level filter. Entries at
 * Level.DEFAULT always pass, and other levels pass only when they equal mLevel. The holder is
 * shared static state. It is attached with setHolder and cleared and detached with release, and
 * once it is detached, entries go to logcat only.
 */
package com.web.browser.managers;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Logger {
	/**
	 * When null, entries are printed to logcat but never stored.
	 */
	static private LogsHolder mHolder;
	/**
	 * This is the level that non-default entries must match before they are printed or stored.
	 */
	private static Level mLevel = Level.DEFAULT;
	private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

	/**
	 * Matches trailing anonymous-class suffixes such as "$1$2", so inner classes are tagged with
	 * their outer class name.
	 */
	private static final Pattern ANONYMOUS_CLASS = Pattern.compile("(\\$\\d+)+$");
	/**
	 * A per-thread tag override that getTag uses once and then removes, so it applies to a single
	 * entry.
	 */
	private static final ThreadLocal<String> NEXT_TAG = new ThreadLocal<>();

	public static void setHolder(LogsHolder holder) {
		mHolder = holder;
	}

	/**
	 * Clears and detaches the holder, if one is set.
	 */
	public static void release() {
		if (mHolder != null) mHolder.clear();
		mHolder = null;
	}

	public static void debug(String message) {
		debug(message, null, Level.DEFAULT);
	}
	public static void debug(String message, String additional) {
		debug(message, additional, Level.DEFAULT);
	}
	/**
	 * Resolves the tag once and passes it to both paths, so logcat and the holder record the same
	 * tag.
	 */
	public static void debug(String message, String additional, Level level) {
		String tag = getTag();
		printLog(tag, message, additional, level, LogPriority.D);
		persistLog(tag, message, additional, level, LogPriority.D);
	}

	public static void info(String message) {
		info(message, null, Level.DEFAULT);
	}

	public static void info(String message, String additional) {
		info(message, additional, Level.DEFAULT);
	}

	public static void info(String message, String additional, Level level) {
		String tag = getTag();
		printLog(tag, message, additional, level, LogPriority.I);
		persistLog(tag, message, additional, level, LogPriority.I);
	}

	public static void warn(String message) {
		warn(null, message, null, Level.DEFAULT);
	}

	public static void warn(String message, String additional) {
		warn(null, message, additional, Level.DEFAULT);
	}

	public static void warn(Throwable throwable, String message, String additional) {
		warn(throwable, message, additional, Level.DEFAULT);
	}

	private static void warn(Throwable throwable, String message, String additional, Level level) {
		String tag = getTag();
		printLogcat(throwable, tag, message, additional, level, LogPriority.W);
		persistToHolder(throwable, tag, message, additional, level, LogPriority.W);
	}

	@SuppressWarnings("unused")
	public static void error(Throwable throwable) {
		error(throwable, null, Level.DEFAULT);
	}

	@SuppressWarnings("unused")
	public static void error(Throwable throwable, String additional) {
		error(throwable, additional, Level.DEFAULT);
	}

	@SuppressWarnings("SameParameterValue")
	private static void error(Throwable throwable, String additional, Level level) {
		String tag = getTag();
		printLogcat(throwable, tag, null, additional, level, LogPriority.E);
		persistToHolder(throwable, tag, null, additional, level, LogPriority.E);
	}

	private static void printLog(String tag, String message, String additional, Level level, LogPriority priority) {
		printLogcat(null, tag, message, additional, level, priority);
	}

	private static void printLogcat(Throwable throwable, String tag, String message, String additional, Level level, LogPriority priority) {
		// With mLevel at DEFAULT, a DETAILS entry fails both checks and is dropped, while every
		// DEFAULT entry passes.
		if (mLevel == level || level == Level.DEFAULT) {
			if (message == null) message = "";
			// The 4000-character cut is applied before the thread name and the additional text are
			// prepended, so the final line can run a little longer.
			message = message.length() > 4000 ? message.substring(0, 4000) : message;
			// The result has the form "thread<TAB>additional<TAB>message", and the additional part
			// is left out when it is null.
			message = Thread.currentThread().getName() + (additional != null ? "\t" + additional : "") + "\t"
					+ message;
			switch (priority) {
				case E:
					if (throwable != null) {
						Log.e(tag, message, throwable);
					} else {
						Log.e(tag, message);
					}
					break;
				case W:
					if (throwable != null) {
						Log.w(tag, message, throwable);
					} else {
						Log.w(tag, message);
					}
					break;
				case I:
					Log.i(tag, message);
					break;
				case D:
					Log.d(tag, message);
					break;
			}
		}
	}

	private static void persistLog(String tag, String message, String additional, Level level, LogPriority priority) {
		persistToHolder(null, tag, message, additional, level, priority);
	}

	private static void persistToHolder(Throwable throwable, String tag, String message, String additional, Level level, LogPriority priority) {
		if (mHolder != null) {
			// Uses the same filter as printLogcat, so the holder never stores an entry that logcat
			// filtered out.
			if (mLevel == level || level == Level.DEFAULT) {
				if (tag == null) tag = getTag();
				String timestamp;
				// SimpleDateFormat is not thread-safe, and entries come from any thread.
				synchronized (format) {
					timestamp = format.format(System.currentTimeMillis());
				}
				mHolder.append(throwable, tag, timestamp, priority, additional, message);
			}
		}
	}

	/**
	 * Returns the simple name of the calling class, unless a per-thread override is pending.
	 */
	private static String getTag() {
		String tag = NEXT_TAG.get();
		if (tag == null) {
			final StackTraceElement[] stackTrace = new Throwable().getStackTrace();
			// This only writes a warning. If frames were stripped, the tag can resolve to a wrong
			// class.
			if (stackTrace.length <= 3) {
				Log.e("Logger", "Synthetic stacktrace didn't have enough elements: are you using proguard?");
			}
			// The caller is the first frame outside Logger, whichever overload it called.
			int index = 1;
			while (index < stackTrace.length - 1 && stackTrace[index].getClassName().equals(Logger.class.getName())) index++;
			// For example, "com.web.browser.managers.HistoryManager$1" becomes "HistoryManager"
			// once the suffix and the package are removed.
			String callerClassName = stackTrace[index].getClassName();
			Matcher m = ANONYMOUS_CLASS.matcher(callerClassName);
			if (m.find()) callerClassName = m.replaceAll("");
			tag = callerClassName;
			tag = tag.substring(tag.lastIndexOf('.') + 1);
			// Tags longer than 50 characters are cut to 50.
			if (tag.length() > 50) {
				tag = tag.substring(0, 50);
			}
		} else {
			NEXT_TAG.remove();
		}

		return tag;
	}

	public enum Level {
		@SuppressWarnings("unused") DEFAULT, @SuppressWarnings("unused") DETAILS
	}
}
