// Stand-in for the channel SDK's (com.obratix) error answer of its sign-in service: a code, a message and the
// extra settings the service sent with it (may be null).
package com.obratix.android.api;

import org.json.JSONObject;

public class ObraTixExceptionCode extends Exception {
    public final int mCode;
    public final JSONObject newConfig;

    public ObraTixExceptionCode(int code, String message, JSONObject newConfig) {
        super(message);
        this.mCode = code;
        this.newConfig = newConfig;
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
