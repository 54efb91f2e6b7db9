// Stand-in for an ad network and its adapter: the "kwai" ad channel, under the class name ADApi loads
// (com.kwai.allin.ad.api.KwaiAd). There is no ad network here. Once the channel has an app id, an ad of
// any type loads at once and stays cached until shown; showing it reports, through the SDK's own cell and
// listener and in the order a played ad does: show, then completion (video types), reward (reward video)
// and close. A splash ad shows in the SDK's splash container and ends after SPLASH_SHOW_MS.
package com.kwai.allin.ad.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.widget.TextView;

import com.kwai.allin.ad.ADApi;
import com.kwai.allin.ad.ADCell;
import com.kwai.allin.ad.ADCode;
import com.kwai.allin.ad.ADConstant;
import com.kwai.allin.ad.ADControl;
import com.kwai.allin.ad.ADHandler;
import com.kwai.allin.ad.Constant;
import com.kwai.allin.ad.OnADListener;
import com.kwai.allin.ad.OnADRewardListener;
import com.kwai.allin.ad.OnADVideoListener;
import com.kwai.allin.ad.Param;
import com.kwai.allin.ad.base.IAD;
import com.kwai.allin.ad.holder.BaseHolderSplash;
import com.kwai.allin.ad.loadstrategy.ADLoadStrategy;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class KwaiAd implements IAD {
    private static final String CHANNEL = ADConstant.AD_CHANNEL_KWAI;
    /** How long a splash ad stays up before it ends. */
    public static final long SPLASH_SHOW_MS = 3000;

    private volatile Param mParam;
    /** Loaded, not yet shown ads, as "type_slotId". */
    private final Set<String> mLoaded = new HashSet<>();

    private static String key(String slotId, int type) {
        return type + "_" + slotId;
    }

    @Override
    public String getSDKChannel() {
        return CHANNEL;
    }

    @Override
    public String getSDKVersion() {
        return Constant.VERSION_KWAI;
    }

    @Override
    public boolean isInit() {
        return mParam != null && !TextUtils.isEmpty(mParam.getAppId());
    }

    @Override
    public void initParam(Param param) {
        mParam = param;
    }

    @Override
    public void initWithActivity(Activity activity) {
    }

    @Override
    public void onAppCreate(Context context) {
    }

    @Override
    public void onNetworkConnect() {
    }

    @Override
    public boolean checkSlotIdIllegal(String slotId, int type) {
        return TextUtils.isEmpty(slotId);
    }

    @Override
    public boolean hasCacheSuccess(String slotId, int type) {
        synchronized (mLoaded) {
            if (TextUtils.isEmpty(slotId)) {
                for (String loaded : mLoaded) {
                    if (loaded.startsWith(type + "_")) {
                        return true;
                    }
                }
                return false;
            }
            return mLoaded.contains(key(slotId, type));
        }
    }

    @Override
    public Pair<Integer, String> convertSDKErrorCode(int code, String msg) {
        return null;
    }

    @Override
    public boolean loadAd(String slotId, int type, ADCell cell) {
        if (type < ADConstant.AD_TYPE_BANNER || type > ADConstant.AD_TYPE_SPLASH) {
            return false;
        }
        cell.onLoadStart(this);
        ADHandler handler = null;
        int code = 0;
        if (!isInit()) {
            code = 102;
        } else if (checkSlotIdIllegal(slotId, type)) {
            code = 102;
        } else {
            synchronized (mLoaded) {
                mLoaded.add(key(slotId, type));
            }
            if (type != ADConstant.AD_TYPE_SPLASH) {
                handler = new KwaiHandler(cell);
            }
        }
        String msg = code == 0 ? "" : ADCode.code2msg(code);
        cell.onLoadFinish(code, msg, handler);
        ADLoadStrategy.getInstance().removeLoadingSlotId(this, slotId, type);
        if (cell.listener != null) {
            cell.listener.onAdDidLoad(type, cell.callFrom, CHANNEL, slotId, code, msg, handler);
        }
        if (code == 0 && type == ADConstant.AD_TYPE_SPLASH) {
            new SplashHolder(cell).splashStart();
        }
        return true;
    }

    private void load(int scene, String slotId, int type, Map<String, Object> params, OnADListener listener) {
        ADCell cell = ADControl.createCell(slotId, type, scene, CHANNEL, listener);
        cell.setParams(params);
        loadAd(slotId, type, cell);
    }

    @Override
    public void loadBanner(int scene, String slotId, Map<String, Object> params, OnADListener listener) {
        load(scene, slotId, ADConstant.AD_TYPE_BANNER, params, listener);
    }

    @Override
    public void loadInterstitial(int scene, String slotId, Map<String, Object> params, OnADListener listener) {
        load(scene, slotId, ADConstant.AD_TYPE_INTERACTION, params, listener);
    }

    @Override
    public void loadVideo(int scene, String slotId, Map<String, Object> params, OnADVideoListener listener) {
        load(scene, slotId, ADConstant.AD_TYPE_VIDEO, params, listener);
    }

    @Override
    public void loadRewardVideo(int scene, String slotId, Map<String, Object> params, OnADRewardListener listener) {
        load(scene, slotId, ADConstant.AD_TYPE_REWARD_VIDEO, params, listener);
    }

    /** A shown ad leaves the cache. */
    private void take(String slotId, int type) {
        synchronized (mLoaded) {
            mLoaded.remove(key(slotId, type));
        }
    }

    /** Reports the end of a played ad: completion for video types, the reward for a reward video, then close. */
    private static void played(final ADCell cell, final int type, final int from, final String slotId) {
        final OnADListener listener = cell.listener;
        if (type == ADConstant.AD_TYPE_VIDEO || type == ADConstant.AD_TYPE_REWARD_VIDEO || type == ADConstant.AD_TYPE_SPLASH) {
            cell.onComplete(0, "");
            if (listener instanceof OnADVideoListener) {
                ((OnADVideoListener) listener).onAdDidCompletion(slotId, type, from, CHANNEL, 0, "");
            }
        }
        if (type == ADConstant.AD_TYPE_REWARD_VIDEO) {
            cell.onAdReward(0, "");
            if (listener instanceof OnADRewardListener) {
                // posted like the other callbacks, so the reward follows completion
                ADApi.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ((OnADRewardListener) listener).onAdReward(CHANNEL, slotId, 1, "reward");
                    }
                });
            }
        }
        cell.onClose();
        if (listener != null) {
            listener.onAdDidClose(type, from, CHANNEL, slotId);
        }
    }

    /** A loaded banner, interstitial or video. */
    private final class KwaiHandler extends ADHandler {
        KwaiHandler(ADCell cell) {
            super(cell);
        }

        @Override
        protected void showImpl(Activity activity, Map<String, String> params) {
            take(mSlotId, mType);
            cell.onShow();
            if (cell.listener != null) {
                cell.listener.onAdDidShow(mType, mFrom, CHANNEL, mSlotId);
            }
            // a banner stays until it is dismissed
            if (mType != ADConstant.AD_TYPE_BANNER) {
                played(cell, mType, mFrom, mSlotId);
            }
        }

        @Override
        public void dismiss() {
            if (mType == ADConstant.AD_TYPE_BANNER) {
                played(cell, mType, mFrom, mSlotId);
            }
        }
    }

    /** A loaded splash ad: shown in the container the SDK attaches, then ends. */
    private final class SplashHolder extends BaseHolderSplash {
        SplashHolder(ADCell cell) {
            super(cell, mParam.getAppId());
        }

        @Override
        protected boolean canStartActivity() {
            return true;
        }

        @Override
        protected void onActivityCreate(Activity activity) {
            final String slotId = getSlotId();
            take(slotId, ADConstant.AD_TYPE_SPLASH);
            TextView view = new TextView(activity);
            view.setText(CHANNEL + " splash " + slotId);
            view.setTextColor(Color.BLACK);
            view.setGravity(Gravity.CENTER);
            refreshView(view);
            mCell.onShow();
            if (mCell.listener != null) {
                mCell.listener.onAdDidShow(ADConstant.AD_TYPE_SPLASH, mCell.callFrom, CHANNEL, slotId);
            }
            ADApi.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    played(mCell, ADConstant.AD_TYPE_SPLASH, mCell.callFrom, slotId);
                    next();
                }
            }, SPLASH_SHOW_MS);
        }

        /** Called by the SDK (by name) when the container resumes. */
        public void onActivityResume(Activity activity) {
        }
    }
}
