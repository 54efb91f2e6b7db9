package com.kwai.common.internal.net;

import java.net.URI;

/**
 * The one setting that sends the SDK's placeholder hosts ({@code *.example}) to a server on this machine.
 * Off by default: the system property {@value #PROPERTY} holds the base URL of that server (for example
 * {@code http://127.0.0.1:8080}); while it is unset every URL is used as it is given.
 */
public final class LocalServer {
    public static final String PROPERTY = "allin.local.server";

    private LocalServer() {
    }

    /** The URL with a placeholder host replaced by the local server's scheme, host and port; else unchanged. */
    public static String rewrite(String url) {
        String base = System.getProperty(PROPERTY);
        if (base == null || base.isEmpty() || url == null) {
            return url;
        }
        try {
            URI uri = URI.create(url);
            if (uri.getHost() == null || !uri.getHost().endsWith(".example")) {
                return url;
            }
            String path = uri.getRawPath() == null ? "" : uri.getRawPath();
            return base + path + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery())
                    + (uri.getRawFragment() == null ? "" : "#" + uri.getRawFragment());
        } catch (Exception e) {
            return url;
        }
    }
}
