package com.kwai.common.antiaddict;

import org.json.JSONObject;

/**
 * Whether the user is asked to certify (real-name) and whether that reminder can be closed.
 * toJson and toCertificationInfo are a round trip.
 */
public class CertificationInfo {
    private static final String KEY_REMIND = "remind";
    private static final String KEY_CAN_CLOSE = "canClose";
    private static final String KEY_MESSAGE = "certificateMessage";

    private boolean remind;
    private boolean canClose = true;
    private String certificateMessage = "";

    public static CertificationInfo toCertificationInfo(JSONObject json) {
        CertificationInfo info = new CertificationInfo();
        info.remind = json.optBoolean(KEY_REMIND);
        info.canClose = json.optBoolean(KEY_CAN_CLOSE, true);
        info.certificateMessage = json.optString(KEY_MESSAGE);
        return info;
    }

    /**
     * Returns "" when the JSON can't be built.
     */
    public static String toJson(CertificationInfo info) {
        try {
            return new JSONObject().put(KEY_REMIND, info.remind).put(KEY_CAN_CLOSE, info.canClose)
                    .put(KEY_MESSAGE, info.certificateMessage).toString();
        } catch (Exception e) {
            return "";
        }
    }

    public String getCertificateMessage() {
        return certificateMessage;
    }

    public boolean isCanClose() {
        return canClose;
    }

    public boolean isRemind() {
        return remind;
    }
}
