package com.web.browser.ui.models;

/**
 * A report reason: the tag sent with the report and the description shown under the picker.
 */
public class ReportReasonItem {
    public String tag;
    public String description;

    public ReportReasonItem(String tag, String description) {
        this.tag = tag;
        this.description = description;
    }
}
