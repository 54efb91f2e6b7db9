package com.kwai.common.user;

/**
 * The passport credentials of the logged-in user (session id, service token and security). A new
 * PassportInfo holds empty strings.
 */
public class PassportInfo {
    private String sid = "";
    private String service_token = "";
    private String ssecurity = "";

    public String getSid() {
        return sid;
    }

    public String getServiceToken() {
        return service_token;
    }

    public String getSsecurity() {
        return ssecurity;
    }
}
