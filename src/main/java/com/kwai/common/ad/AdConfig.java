package com.kwai.common.ad;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The server's ad setup (ConfigTask reads it from the ad drift answer): the default ad network,
 * the networks in order of priority, and each network's slot details by network id.
 */
public class AdConfig {
    public int type;
    public List<Integer> types;
    public Map<Integer, JSONObject> adDrifts;
}
