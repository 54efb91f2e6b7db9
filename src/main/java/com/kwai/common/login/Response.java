package com.kwai.common.login;

import android.os.Bundle;

/**
 * A response passed between SDK screens in an Intent: the command it answers and an error code
 * and message. These are the keys GameLoginResponse.toIntent writes.
 */
public class Response {
    private String command = "";
    private int errorCode;
    private String errorMsg = "";

    public void fromBundle(Bundle bundle) {
        this.command = bundle.getString("kwai_command", "");
        this.errorCode = bundle.getInt("kwai_response_error_code");
        this.errorMsg = bundle.getString("kwai_response_error_msg", "");
    }

    public String getCommand() {
        return command;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
