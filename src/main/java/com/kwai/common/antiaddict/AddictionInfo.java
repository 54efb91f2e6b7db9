/*
 * Converts between the eight anti-addiction fields and a flat JSON object under fixed keys. The
 * setters let other code build one by hand before serialising it with toJSONObject.
 */
package com.kwai.common.antiaddict;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The anti-addiction state of the logged-in user as the login check answers it: play time left,
 * the reminder to show and how. toJSONObject and toAddictionInfo are a round trip.
 */
public class AddictionInfo {
    private static final String KEY_ANONYMOUS = "anonymous";
    private static final String KEY_CAN_CLOSE = "canClose";
    private static final String KEY_GAME_TIME_LEFT = "gameTimeLeft";
    private static final String KEY_INTERVAL = "interval";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_REMIND_STATUS = "remindStatus";
    private static final String KEY_REMIND_WAY = "remindWay";
    private static final String KEY_STATUS = "status";

    private boolean anonymous;
    private boolean canClose;
    private int gameTimeLeft;
    private int interval;
    /**
     * Starts as "" rather than null because JSONObject.put with a null value removes the key, so
     * an unfilled info still writes "message":"".
     */
    private String message = "";
    private int remindStatus;
    private int remindWay;
    private int status;

    /**
     * json must not be null. A missing key falls back to false, 0 or "" instead of throwing. A
     * convertible value is coerced, so "gameTimeLeft":"30" gives 30, while "abc" gives 0.
     */
    public static AddictionInfo toAddictionInfo(JSONObject json) {
        AddictionInfo info = new AddictionInfo();
        info.anonymous = json.optBoolean(KEY_ANONYMOUS);
        info.canClose = json.optBoolean(KEY_CAN_CLOSE);
        info.gameTimeLeft = json.optInt(KEY_GAME_TIME_LEFT);
        info.interval = json.optInt(KEY_INTERVAL);
        info.message = json.optString(KEY_MESSAGE);
        info.remindStatus = json.optInt(KEY_REMIND_STATUS);
        info.remindWay = json.optInt(KEY_REMIND_WAY);
        info.status = json.optInt(KEY_STATUS);
        return info;
    }

    /**
     * put with these boolean, int and String values does not fail, yet callers must still handle
     * the checked JSONException.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(KEY_ANONYMOUS, anonymous);
        json.put(KEY_CAN_CLOSE, canClose);
        json.put(KEY_GAME_TIME_LEFT, gameTimeLeft);
        json.put(KEY_INTERVAL, interval);
        json.put(KEY_MESSAGE, message);
        json.put(KEY_REMIND_STATUS, remindStatus);
        json.put(KEY_REMIND_WAY, remindWay);
        json.put(KEY_STATUS, status);
        return json;
    }

    /**
     * There are no getters, so the fields leave this object only through toJSONObject.
     */
    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public void setCanClose(boolean canClose) {
        this.canClose = canClose;
    }

    public void setGameTimeLeft(int gameTimeLeft) {
        this.gameTimeLeft = gameTimeLeft;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRemindStatus(int remindStatus) {
        this.remindStatus = remindStatus;
    }

    public void setRemindWay(int remindWay) {
        this.remindWay = remindWay;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
