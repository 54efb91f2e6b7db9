package com.kwai.allin.ad.preload;

import com.kwai.allin.ad.ADHandler;

/**
 * Told of every preload result, on the main thread.
 */
public interface IPreloadListener {

    void onLoadSuccess(String channel, int adType, String slotId, ADHandler handler);

    void onLoadFail(String channel, int adType, String slotId);
}
