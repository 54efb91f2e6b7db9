package com.kuaishou.dfp;

/**
 * The host's callback for the device id (egid): the id, or an error code of {@link KWEGIDDFP} with its message.
 */
public interface ResponseDfpCallback {
    void onSuccess(String egid);

    void onFailed(int code, String message);
}
