/*
 * Final fields are copied from the Builder. The url is parsed when it is set, the method defaults
 * to GET, and the headers map is taken by reference, so later changes to the caller's map show in
 * the request.
 */
package com.kwai.common.internal.net.base;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * One request for {@link com.kwai.common.internal.net.KwaiNetwork#request(Request)}: the URL, the
 * method ("GET" or "POST"), the headers and, for a POST, the body.
 */
public class Request {
    public final URL url;
    public final String method;
    public final Map<String, String> headers;
    public final RequestBody body;

    private Request(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.headers = builder.headers;
        this.body = builder.body;
    }

    public static class Builder {
        private URL url;
        private String method = "GET";
        private Map<String, String> headers = new HashMap<>();
        private RequestBody body;

        public Builder url(String url) throws MalformedURLException {
            // Parsing here makes a malformed URL fail when it is set, with MalformedURLException;
            // calling build without url leaves it null.
            this.url = new URL(url);
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            // Null gives a new empty map, so headers is never null after this call.
            this.headers = headers == null ? new HashMap<String, String>() : headers;
            return this;
        }

        public Builder get() {
            this.method = "GET";
            // Clearing body means a get() after post() drops the earlier body.
            this.body = null;
            return this;
        }

        public Builder post(RequestBody body) {
            this.method = "POST";
            this.body = body;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
