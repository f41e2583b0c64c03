package com.web.browser.network.models;

/**
 * A rule of the config's tracking/rules: how to decode the referrer, the token it must hold, and
 * the postback, analytics and affiliate keys for it.
 */
public class TrackingRuleItem {
    public String encoding;
    public String referrerToken;
    public String postBackUrl;
    public String analyticsKey;
    public String afltKey;

    public TrackingRuleItem(String encoding, String referrerToken, String postBackUrl,
                            String analyticsKey, String afltKey) {
        this.encoding = encoding;
        this.referrerToken = referrerToken;
        this.postBackUrl = postBackUrl;
        this.analyticsKey = analyticsKey;
        this.afltKey = afltKey;
    }
}
