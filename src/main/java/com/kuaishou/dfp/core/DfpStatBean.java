package com.kuaishou.dfp.core;

/**
 * Timings of one init of the fingerprint SDK (ms since the epoch, and the time spent before the id request).
 */
public class DfpStatBean {
    public long initTime;
    public long prefsTime;
    public long egidStartTime;
    public long egidCostTime;
    /** Whether the kept "switch changed" mark was on at init. */
    public boolean switchChanged;
}
