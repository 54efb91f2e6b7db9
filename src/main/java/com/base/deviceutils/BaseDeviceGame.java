package com.base.deviceutils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Device values kept up to date for the game side as they change (the battery level from the battery broadcast).
 */
public class BaseDeviceGame {
    public static Map<String, String> bsGameMap = new ConcurrentHashMap<>();
}
