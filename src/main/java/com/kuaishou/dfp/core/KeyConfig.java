package com.kuaishou.dfp.core;

/**
 * The strategy for the busy period (span): which share of devices still report their environment then, and how.
 * Starts with the same defaults that the policy JSON falls back to.
 */
public class KeyConfig {
    public long spanStart = 1579860000 * 1000L;
    public long spanEnd = 1579885200 * 1000L;
    /** Percent of new devices that report in the span. */
    public int newRatio = 100;
    /** Percent of devices active within 7 days that report in the span. */
    public int lt7dRatio = 1;
    public int ratio7dTo30d = 1;
    public int gt30dRatio = 1;
    /** Upper bound (ms) of the random delay before the environment is collected in the span. */
    public int delay = 10 * 1000;
    /** How many times a failed id request is tried again. */
    public int retryMax = 1;
    /** 1: in the span, only the risk data is collected. */
    public int riskOnly = 0;
}
