package com.web.browser.network;

/**
 * Thrown for a file name without an extension.
 */
public class FileNameDontHavePointException extends Exception {
}
