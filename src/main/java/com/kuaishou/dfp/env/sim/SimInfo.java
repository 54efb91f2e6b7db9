package com.kuaishou.dfp.env.sim;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.kuaishou.dfp.core.DfpHelper;

/**
 * SIM card readings of the environment: the carrier and the SIM state the system reports.
 */
public class SimInfo {
    private static volatile long sReadTime = 0L;

    public static boolean hasCarrier(Context context) {
        return tm(context).getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /** "name/MCC+MNC" of the SIM's carrier. */
    public static String getCarrierInfo(Context context) {
        TelephonyManager tm = tm(context);
        return tm.getSimOperatorName() + "/" + tm.getSimOperator();
    }

    /** The SIM state and operator the system properties hold. */
    public static String getSummary() {
        sReadTime = System.currentTimeMillis();
        return DfpHelper.getSystemProperty("gsm.sim.state") + "/" + DfpHelper.getSystemProperty("gsm.operator.alpha");
    }

    /** When {@link #getSummary()} last read the SIM state (ms since the epoch, 0 before). */
    public static long getTimestamp() {
        return sReadTime;
    }

    private static TelephonyManager tm(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
