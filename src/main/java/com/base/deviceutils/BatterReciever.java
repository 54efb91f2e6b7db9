/*
 * Turns each battery-changed broadcast into six strings and passes them to
 * BaseDevice.setBatterInfo: the health code, percent, degrees, millivolts, technology name and the
 * largest charging current.
 */
package com.base.deviceutils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Takes each battery broadcast into {@link BaseDevice}: health, level (%), temperature (°C), voltage (mV),
 * technology and the largest charging current.
 */
public class BatterReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent, or any action other than battery-changed, is ignored.
        if (intent == null || !Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            return;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Percent is the level scaled to 100, e.g. level 45 of scale 50 gives "90"; an unknown
        // level or a scale of zero or less gives "" here.
        String percent = level < 0 || scale <= 0 ? "" : String.valueOf(level * 100 / scale);
        // The extra is in tenths of a degree, so 312 gives "31.2" and a missing extra gives "0.0".
        String temp = String.valueOf(intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f);
        // A missing technology extra reaches BaseDevice as the text "null", because String.valueOf
        // turns a null reference into that word.
        BaseDevice.setBatterInfo(String.valueOf(intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN)),
                percent, temp, String.valueOf(intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0)),
                String.valueOf(intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY)),
                String.valueOf(intent.getIntExtra("max_charging_current", 0)));
    }
}
