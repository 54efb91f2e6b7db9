package com.base.deviceutils.exception;

/**
 * The result codes the device-info callbacks get.
 */
public enum ExceptionUtils {
    SUCCESS(0),
    /** No names were given. */
    NULL(1001);

    private final int code;

    ExceptionUtils(int code) {
        this.code = code;
    }

    public int getExecptionCode() {
        return code;
    }
}
