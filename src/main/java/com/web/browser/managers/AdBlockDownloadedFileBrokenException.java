package com.web.browser.managers;

/**
 * The downloaded ad-block data could not be used; reason names the step that failed.
 */
public class AdBlockDownloadedFileBrokenException extends Exception {
    public final String reason;

    public AdBlockDownloadedFileBrokenException(String message, String reason) {
        super(message + " (" + reason + ")");
        this.reason = reason;
    }
}
