/*
 * Version strings for the ad module and its bundled ad SDKs.
 */
package com.kwai.allin.ad;

public class Constant {
    public static final String VERSION="1.15.4";
    public static final String VERSION_KWAI="3.3.5";
    public static final String VERSION_GDT="4.232.1102";
    public static final String VERSION_BT="3.3.0.3";

}
