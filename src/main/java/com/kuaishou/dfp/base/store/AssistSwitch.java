package com.kuaishou.dfp.base.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The kept "switch changed" mark: while it is on, the next init asks for a new device id instead of using the cached one;
 * it is turned off once an id is had again.
 */
public class AssistSwitch {
    private static final String PREFS_NAME = "kwe_dfp_assist";
    private static final String KEY_ON = "switch_changed";
    private final SharedPreferences prefs;

    public AssistSwitch(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isOn() {
        return prefs.getBoolean(KEY_ON, false);
    }

    public void setOn(boolean on) {
        prefs.edit().putBoolean(KEY_ON, on).commit();
    }
}
