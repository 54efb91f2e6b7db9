package com.kwai.common.ab;

import android.text.TextUtils;

import com.kwai.common.GlobalData;
import com.kwai.common.utils.DataUtil;

import org.json.JSONObject;

/**
 * The A/B test values the server gives this app and device (scene name to value). The last values
 * fetched are kept, so a start without network answers from them.
 */
public class ABConfigClient {
    private static final String KEY_AB_CONFIG = "allin_ab_config";
    private static final ABConfigClient sInstance = new ABConfigClient();

    private JSONObject mConfig;

    public static ABConfigClient getInstance() {
        return sInstance;
    }

    /** The value of a key, or null when the server gave none. */
    public synchronized Object getValue(String key) {
        if (mConfig == null) {
            // Before the context is set nothing is cached, so the saved values load on a later call.
            if (GlobalData.getContext() == null) {
                return null;
            }
            mConfig = new JSONObject();
            try {
                String saved = DataUtil.getSPValue(KEY_AB_CONFIG);
                if (!TextUtils.isEmpty(saved)) {
                    mConfig = new JSONObject(saved);
                }
            } catch (Exception ignored) {
            }
        }
        return mConfig.opt(key);
    }

    /** Replaces the values with the ones just fetched, and keeps them. */
    synchronized void update(JSONObject config) {
        mConfig = config;
        DataUtil.saveSPValue(KEY_AB_CONFIG, config.toString());
    }
}
