package com.web.browser.ui.widgets;

/**
 * A tab screenshot could not be taken from the page as it is now.
 */
public class CaptureIllegalStateException extends IllegalStateException {

    public CaptureIllegalStateException(String message) {
        super(message);
    }
}
