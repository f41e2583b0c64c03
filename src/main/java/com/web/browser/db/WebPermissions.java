/*
 * Lists the site permission kinds, each carrying a fixed int code from 1 to 8 in value.
 */
package com.web.browser.db;

public enum  WebPermissions {
    LOCATION(1),
    CAMERA(2),
    MICROPHONE(3),
    NOTIFICATIONS(4),
    BAD_CERTIFICATE_EXCEPTION(5),
    PROTECTED_MEDIA_ID(6),
    MIDI_SYSEX(7),
    POPUP_WINDOW(8);

    public int value;

    WebPermissions(int value) {
        this.value = value;
    }
}
