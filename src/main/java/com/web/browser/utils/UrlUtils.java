package com.web.browser.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Pattern;

public class UrlUtils {
    /**
     * A scheme such as "http:" or "intent:", but not the port of "localhost:8080".
     */
    private static final Pattern SCHEME = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*:(?!\\d)");

    public static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Typed text that names a site without a scheme gets "http://"; anything else is only trimmed.
     */
    public static String normalizeUrl(String url) {
        String trimmed = url.trim();
        if (!trimmed.isEmpty() && !SCHEME.matcher(trimmed).find() && Patterns.WEB_URL.matcher(trimmed).matches()) {
            return "http://" + trimmed;
        }
        return trimmed;
    }

    /**
     * True for text with a scheme or that names a site; false for search text.
     */
    public static boolean isUrl(String text) {
        return !TextUtils.isEmpty(text) && !text.contains(" ")
                && (SCHEME.matcher(text).find() || Patterns.WEB_URL.matcher(text).matches());
    }

    public static boolean isWebUrl(String url) {
        String scheme = extractScheme(url);
        return "http".equals(scheme) || "https".equals(scheme);
    }

    public static boolean isBase64Image(String url) {
        return url != null && url.startsWith("data:image/");
    }

    public static String extractScheme(String url) {
        String scheme = url == null ? null : Uri.parse(url).getScheme();
        return scheme == null ? null : scheme.toLowerCase();
    }

    public static String getHost(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        return host == null ? null : host.toLowerCase();
    }

    /**
     * The host without a leading "www.", as the ad-block site lists keep it.
     */
    public static String getDomain(String url) {
        String host = getHost(url);
        return host == null ? null : cleanDomain(host);
    }

    public static String cleanDomain(String host) {
        return host.startsWith("www.") ? host.substring(4) : host;
    }

    public static boolean isSameHost(String url, String otherUrl) {
        return TextUtils.equals(getHost(url), getHost(otherUrl));
    }

    /**
     * Equal when they differ only in a trailing slash or in letter case.
     */
    public static boolean isSameUrl(String url, String otherUrl) {
        return url != null && otherUrl != null
                && StringUtils.removeTrailingSlash(url).equalsIgnoreCase(StringUtils.removeTrailingSlash(otherUrl));
    }

    public static String getQueryParameter(String url, String name) {
        try {
            return Uri.parse(url).getQueryParameter(name);
        } catch (UnsupportedOperationException e) {
            return null;
        }
    }

    /**
     * The name of the url's query parameter that holds searchQuery, or null.
     */
    public static String findQueryParameterName(String url, String searchQuery) {
        Uri uri = Uri.parse(url);
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                if (searchQuery.equalsIgnoreCase(uri.getQueryParameter(name))) {
                    return name;
                }
            }
        }
        return null;
    }

    /**
     * A domain row keeps one url to open: the one it has, or the new one for an empty row.
     */
    public static String addUrl(String urls, String url) {
        return TextUtils.isEmpty(urls) ? url : urls;
    }

    /**
     * Shortens long urls, such as data URIs, for messages and logs.
     */
    public static String toDisplayUrl(String url) {
        return url != null && url.length() > 100 ? url.substring(0, 100) + "..." : url;
    }
}
