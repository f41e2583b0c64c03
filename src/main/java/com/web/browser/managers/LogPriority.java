/*
 * Log priorities that Logger maps to Log.d, Log.i, Log.w and Log.e.
 */
package com.web.browser.managers;

public enum LogPriority {
	D, I, W, E
}
