// Stand-in for the channel SDK's (com.obratix) error value handed to its listeners.
package com.obratix.android.callbacklistener;

public class ObraTixError {
    private final int mErrorCode;
    private final String mErrorMessage;

    public ObraTixError(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
