package com.kwai.allin.ad.config.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One slot of a position: the channel's SDK id and the slot id there.
 */
public class ChannelSlotIdConfigV2 {
    private final int channelId;
    private final String slotId;

    public ChannelSlotIdConfigV2(int channelId, String slotId) {
        this.channelId = channelId;
        this.slotId = slotId;
    }

    /** Each entry {"ad_product": sdk id, "slot_id": ...}, in the server's order. */
    public static List<ChannelSlotIdConfigV2> getSlotIds(JSONArray array) {
        List<ChannelSlotIdConfigV2> result = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                result.add(new ChannelSlotIdConfigV2(item.optInt("ad_product"), item.optString("slot_id")));
            }
        }
        return result;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getSlotId() {
        return slotId;
    }
}
