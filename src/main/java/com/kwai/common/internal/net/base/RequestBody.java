package com.kwai.common.internal.net.base;

import java.nio.charset.Charset;

/**
 * The body of a POST sent by {@link com.kwai.common.internal.net.KwaiNetwork}: its content type and
 * its bytes.
 */
public class RequestBody {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final String contentType;
    private final byte[] content;

    public RequestBody(String contentType, byte[] content) {
        this.contentType = contentType;
        this.content = content;
    }

    public static RequestBody createJson(String json) {
        return new RequestBody("application/json; charset=utf-8", (json == null ? "" : json).getBytes(UTF_8));
    }

    public String contentType() {
        return contentType;
    }

    public byte[] content() {
        return content;
    }
}
