package com.web.browser.utils;

import java.security.Provider;

/**
 * Registered by EmailSender before it opens its SSL session. It adds no services of its own: the
 * platform's providers supply TLS and the trust managers.
 */
public final class JSSEProvider extends Provider {

    public JSSEProvider() {
        super("JSSEProvider", 1.0, "Security provider registered for the report e-mail");
    }
}
