/*
 * Collects form fields in insertion order and encodes them as name=value pairs joined by '&'.
 */
package com.zendalix.sdk.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParams {
    private final Map<String, String> params = new LinkedHashMap<>();

    public void put(String name, String value) {
        // Null is stored as empty, so encode never passes null to URLEncoder; a repeated name
        // replaces its value but keeps its first position.
        params.put(name, value == null ? "" : value);
    }

    final String encode() throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // '&' goes before every pair but the first, e.g. a=1&b=x+y, with the space encoded as
            // '+'.
            if (builder.length() > 0) builder.append('&');
            builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return builder.toString();
    }
}
