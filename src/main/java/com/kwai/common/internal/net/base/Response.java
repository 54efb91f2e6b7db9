package com.kwai.common.internal.net.base;

/**
 * The answer to a {@link Request}: the HTTP code and message, the body read for a 200, and the
 * failure when the request could not be done.
 */
public class Response {
    private final int code;
    private final String message;
    private String body;
    private Throwable throwable;

    public Response(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int code() {
        return code;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public String body() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    @Override
    public String toString() {
        return "Response{code=" + code + ", message=" + message + (throwable != null ? ", error=" + throwable : "") + "}";
    }
}
