package com.web.browser.network.models;

/**
 * The app's config: the stored remote config over the bundled default.
 */
public class RemoteConfig extends BaseRemoteConfig {
    public RemoteConfig(String remoteConfig) {
        super(remoteConfig);
    }
}
