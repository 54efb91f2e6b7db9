package com.kwai.common.pay.model;

/**
 * The server's answer to the pay limit check. Result 1 lets the payment go on, 119 means the user
 * must certify first, and isAlert asks for the message to be shown instead of paying.
 */
public class CheckPayLimitResult {
    private int result;
    private String message = "";
    private boolean isAlert;

    public boolean isSuccess() {
        return result == 1;
    }

    public boolean isUnCertificated() {
        return result == 119;
    }

    public boolean isAlert() {
        return isAlert;
    }

    public String getMessage() {
        return message;
    }
}
