package com.kwai.allin.ad;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * The server's slot ids of one ad SDK: the JSON maps each ad type ("3") to a slot id.
 */
public class ConfigADDrift {
    private final int adSDK;
    private final List<Pair<Integer, String>> adDetails = new ArrayList<>();

    /** Keys that are not numbers are skipped. */
    public ConfigADDrift(int adSDK, JSONObject details) {
        this.adSDK = adSDK;
        if (details != null) {
            Iterator<String> keys = details.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    adDetails.add(Pair.create(Integer.parseInt(key), details.optString(key)));
                } catch (NumberFormatException ignored) {
                }
            }
        }
    }

    /** The SDK id (ADConstant.AD_CHANNEL_*_ID). */
    public int getAdSDK() {
        return adSDK;
    }

    /** (ad type, slot id) pairs in JSON order. */
    public List<Pair<Integer, String>> getAdDetails() {
        return adDetails;
    }
}
