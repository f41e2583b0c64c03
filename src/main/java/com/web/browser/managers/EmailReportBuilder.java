package com.web.browser.managers;

import java.util.List;
import java.util.Map;

/**
 * Holds the parts of a report e-mail: the reason tag for the subject, the user's details, the
 * report params (the page link among them) and the logs, which are null when not sent.
 */
public class EmailReportBuilder {
    public static final String DELIMITER = "\n";

    public final String reasonTag;
    public final String description;
    public final Map<String, String> params;
    public final List<String> logs;

    public EmailReportBuilder(String reasonTag, String description, Map<String, String> params, List<String> logs) {
        this.reasonTag = reasonTag;
        this.description = description;
        this.params = params;
        this.logs = logs;
    }

    /**
     * Writes a "Params:" section with one "key: value" line per param, in map order.
     */
    public static void appendParams(StringBuilder builder, Map<String, String> params) {
        builder.append("Params: ").append(DELIMITER);
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.append(param.getKey()).append(": ").append(param.getValue()).append(DELIMITER);
        }
        builder.append(DELIMITER);
    }
}
