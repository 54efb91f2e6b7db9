package com.kwai.allin.ad.config.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One promotion video of the guaranteed (local) ad, from the server's promotion flow.
 */
public class LocalADConfig {
    public final String id;
    public final String name;
    public final String videoUrl;
    public final String downloadUrl;

    private LocalADConfig(JSONObject item) {
        id = item.optString("id");
        name = item.optString("name");
        videoUrl = item.optString("video_url");
        downloadUrl = item.optString("download_url");
    }

    /** The "flows" array of a promotion flow answer; empty when it is absent. */
    public static List<LocalADConfig> getLocalADConfigs(JSONObject jsonObject) {
        List<LocalADConfig> result = new ArrayList<>();
        JSONArray array = jsonObject == null ? null : jsonObject.optJSONArray("flows");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    result.add(new LocalADConfig(item));
                }
            }
        }
        return result;
    }
}
