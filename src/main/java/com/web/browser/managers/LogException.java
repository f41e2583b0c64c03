/*
 * A checked exception that carries a log message and an optional cause.
 */
package com.web.browser.managers;

public class LogException extends Exception {

	public LogException(String message, Throwable cause) {
		super(message, cause);
	}

	public LogException(String message) {
		super(message);
	}
}
