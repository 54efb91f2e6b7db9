/*
 * A plain holder for one answer, filled field by field through its setters, with no checks or
 * derived values. Only the result code, message, user id and three certificate fields can be read
 * back.
 */
package com.kwai.common.live;

/**
 * The answer of LiveTokenManger.getLiveToken: the result code (1 for success) and message, and on
 * success the live account (user, service token and security) and its live certificate.
 */
public class LiveInfo {
    /**
     * Defaults to 0, so an answer whose code was never set does not read as success (1).
     */
    private int resultCode;
    /**
     * Null until set, so callers reading it after a failure should expect null rather than an
     * empty string.
     */
    private String errorMsg;
    private String userId;
    private String serviceToken;
    private String ssecurity;
    private String userIcon;
    private String userGender;
    private String userName;
    /**
     * False by default, so an answer that never set it reads as having no live certificate.
     */
    private boolean liveCertificate;
    private String certificateUrl;
    private String certificateSid;
    private String certificateToken;
    private String certificateKpn;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setServiceToken(String serviceToken) {
        this.serviceToken = serviceToken;
    }

    public void setSsecurity(String ssecurity) {
        this.ssecurity = ssecurity;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public void setUserGender(String userGender) {
        this.userGender = userGender;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setLiveCertificate(boolean liveCertificate) {
        this.liveCertificate = liveCertificate;
    }

    public void setCertificateUrl(String certificateUrl) {
        this.certificateUrl = certificateUrl;
    }

    /**
     * Like the other fields, the certificate sid, token and kpn are null until their setters run;
     * nothing here checks that they are set together.
     */
    public String getCertificateSid() {
        return certificateSid;
    }

    public void setCertificateSid(String certificateSid) {
        this.certificateSid = certificateSid;
    }

    public String getCertificateToken() {
        return certificateToken;
    }

    public void setCertificateToken(String certificateToken) {
        this.certificateToken = certificateToken;
    }

    public String getCertificateKpn() {
        return certificateKpn;
    }

    public void setCertificateKpn(String certificateKpn) {
        this.certificateKpn = certificateKpn;
    }
}
