/*
 * Finds a device serial once per process and caches it in a static field. getSerial first reads
 * the USB gadget serial file, then tries a list of system properties in order. isValidSerial
 * rejects empty values and values made of a single repeated character.
 */
package com.obratix.android.utils;

import java.io.File;

public class DeviceSerialUtils {
    /**
     * This stays null when no source yields a valid serial, so every later call repeats the full
     * lookup.
     */
    private static String cachedSerial = null;

    public static synchronized String getSerial() {
        if (cachedSerial != null) {
            return cachedSerial;
        }
        String usb_serial;

        usb_serial = SystemUtils.readFile(new File("/sys/class/android_usb/android0/iSerial"));
        // The file contents are checked as read, while the property values below are trimmed
        // first.
        if (isValidSerial(usb_serial)) {
            cachedSerial = usb_serial;
            return cachedSerial;
        }

        String[] keyArray = new String[]{
                "ro.serialno",
                "ro.boot.serialno",
                "",
                "gsm.baseband.imei",
                "gsm.sim.imei",
                "persist.radio.device.imei",
                "ro.aliyun.clouduuid",
                "ril.barcode",
        };
        for (int i = 0; i < keyArray.length; i++) {
            String key = keyArray[i];
            String value = SystemUtils.getProperty(key);
            if (value != null && value.length() != 0) {
                value = value.trim();
                if (isValidSerial(value)) {
                    cachedSerial = value;
                    return cachedSerial;
                }
            }
        }

        return null;
    }

    // A serial made of one repeated character is treated as a placeholder
    private static boolean isValidSerial(String s) {
        if (s == null || s.length() == 0) {
            return false;
        }
        // A one-character string also fails, because the loop never runs. For example, a and aaaa
        // both give false, while aab gives true at its third character.
        char fristC = s.charAt(0);
        for (int i = 1; i < s.length(); i++) {
            char c = s.charAt(i);
            if (fristC != c) {
                return true;
            }
        }
        return false;
    }
}
