package com.kwai.allin.ad.base;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import com.kwai.allin.ad.ADCell;
import com.kwai.allin.ad.OnADListener;
import com.kwai.allin.ad.OnADRewardListener;
import com.kwai.allin.ad.OnADVideoListener;
import com.kwai.allin.ad.Param;

import java.util.Map;

/**
 * One ad channel (ad network adapter). ADApi loads each implementation by class name and keys it by
 * getSDKChannel(). Ad types: 0 banner, 1 interstitial, 2 video, 3 reward video, 4 splash.
 */
public interface IAD {

    String getSDKChannel();

    String getSDKVersion();

    boolean isInit();

    /** 用渠道参数（app id 等）初始化渠道 */
    void initParam(Param param);

    void initWithActivity(Activity activity);

    void onAppCreate(Context context);

    void onNetworkConnect();

    /** true when the slot id can not be used for this ad type */
    boolean checkSlotIdIllegal(String slotId, int type);

    /** true when an ad of this type is loaded and not shown yet; an empty slot id matches any slot */
    boolean hasCacheSuccess(String slotId, int type);

    /** The channel's own error code and message mapped to the SDK's, or null to keep them. */
    Pair<Integer, String> convertSDKErrorCode(int code, String msg);

    /** Loads an ad for the cell; false when the channel does not handle this call and the typed loaders must be used. */
    boolean loadAd(String slotId, int type, ADCell cell);

    void loadBanner(int scene, String slotId, Map<String, Object> params, OnADListener listener);

    void loadInterstitial(int scene, String slotId, Map<String, Object> params, OnADListener listener);

    void loadVideo(int scene, String slotId, Map<String, Object> params, OnADVideoListener listener);

    void loadRewardVideo(int scene, String slotId, Map<String, Object> params, OnADRewardListener listener);
}
