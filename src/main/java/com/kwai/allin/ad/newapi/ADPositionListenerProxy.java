/*
 * Wraps a caller's OnADSceneListener for one ad request: each SDK callback is re-posted to ADApi's
 * main handler and forwarded to the wrapped listener, with timing statistics measured from the
 * request's start timestamp. A load failure that arrives before the timeout may cause one switch
 * to another channel's IAD, with this proxy as the new request's listener. Otherwise the result
 * goes through tryShowAD, which forwards it, cancels the timeout runnable and shows the ad on the
 * main activity. Once the timeout runnable sets loadHasTimeOut, only callbacks from the
 * "guaranteed" channel are passed on.
 */
package com.kwai.allin.ad.newapi;

import android.text.TextUtils;

import com.kwai.allin.ad.ADApi;
import com.kwai.allin.ad.ADCode;
import com.kwai.allin.ad.ADControl;
import com.kwai.allin.ad.ADHandler;
import com.kwai.allin.ad.LifeUtil;
import com.kwai.allin.ad.OnADSceneListener;
import com.kwai.allin.ad.Statistics;
import com.kwai.allin.ad.base.IAD;
import com.kwai.allin.ad.base.Log;
import com.kwai.allin.ad.config.ADConfigManagerV2;
import com.kwai.allin.ad.config.DefaultADConfigManager;
import com.kwai.allin.ad.config.model.ADDriftV2;
import com.kwai.allin.ad.netspeed.NetSpeedManager;
import com.kwai.allin.ad.preload.ADPreloadManager;
import com.kwai.allin.ad.view.LoadingView;

import java.util.HashMap;
import java.util.Map;

public class ADPositionListenerProxy extends OnADSceneListener {
    private static final String TAG = "ADPositionListenerProxy";
    /**
     * The caller's listener; it may be null, so every forward checks it first.
     */
    private OnADSceneListener mOnADSceneListener;
    /**
     * At most one loading view is held; showLoadingView removes any previous one, and
     * dismissLoadingView nulls the field so a second dismiss does nothing.
     */
    private LoadingView mLoadingView;
    private int mAdType;
    private int mCallFrom;
    /**
     * Runs when the load takes too long; callers get it from getTimeoutRun, and tryShowAD removes
     * it from the main handler once a result is handled.
     */
    private Runnable timeoutRun = new Runnable() {
        @Override
        public void run() {
            // Set first, so any load result that arrives later takes the timed-out branches of the
            // callbacks.
            loadHasTimeOut = true;
            Log.v(TAG, "请求超时拉，回调超时处理");
            Map<String, String> map = new HashMap<>();
            map.put("error_code", "109");
            map.put("error_msg", ADCode.code2msg(109));
            map.put("ad_source", "" + mCallFrom);
            map.put("ad_type", "" + mAdType);
            map.put("seq", seq);
            NetSpeedManager.getInstance().tryStartNetSpeedTest();
            Statistics.reportTimeout("", "", mAdType, mCallFrom, seq, position, startTimestamp, getScene());

            // For ad type 3 with a local IAD, a local reward-video load replaces the failure; its
            // result comes back to this proxy's onAdLoad with loadHasTimeOut already true, and
            // only a "guaranteed" result with a handler is then shown.
            if(mAdType == 3
                    && ADApiV2.getInstance().getLocalIAD() != null) {
                ADApiV2.getInstance().getLocalIAD().loadRewardVideo(mCallFrom, "", null, ADPositionListenerProxy.this);
            } else {

                // Otherwise the caller gets a failed load with code 109 and no handler.
                if (mOnADSceneListener != null) {
                    mOnADSceneListener.onAdLoad("", "", 109, ADCode.code2msg(109), null);
                }
                dismissLoadingView();
            }
        }
    };

    public ADPositionListenerProxy(OnADSceneListener onADSceneListener, int callFrom,
                                   boolean needSwitchChannelRequest,
                                   String seq, int adType, String position) {
        mOnADSceneListener = onADSceneListener;
        mCallFrom = callFrom;
        this.needSwitchChannelRequest = needSwitchChannelRequest;
        // Taken at construction, so every duration reported later is measured from when this proxy
        // was created.
        startTimestamp = System.currentTimeMillis();
        this.seq = seq;
        this.mAdType = adType;
        this.position = position;
    }

    @Override
    public void onAdLoad(final String channel, final String slotId,
                         final int code, final String msg, final ADHandler handler) {
        // All handling is posted to ADApi's main handler, so it runs on that handler's thread
        // whichever thread the SDK called from.
        ADApi.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                dismissLoadingView();
                if(!loadHasTimeOut) {
                    // Any code other than 0 and 106 counts as a failure; it starts a network speed
                    // test and may try another channel.
                    if (code != 0 &&
                            code != 106) {
                        NetSpeedManager.getInstance().tryStartNetSpeedTest();
                        if(needSwitchChannelRequest) {
                            // Cleared before switching, so the switched request, which also
                            // reports to this proxy, cannot switch again; at most one switch
                            // happens per proxy.
                            needSwitchChannelRequest = false;
                            IAD iad = ADApiV2.getInstance().
                                    getOtherIAD(mAdType, channel);
                            // Example: channel A fails with code 5 while switching is allowed, and
                            // another IAD has a slot id. Its load starts, and this returns without
                            // telling the caller or cancelling the timeout, so the caller hears
                            // only the switched channel's result.
                            if (iad != null && loadADByIAD(iad)) {
                                String switchCh = iad.getSDKChannel();
                                Statistics.reportSwitchChannelWhenError(channel, switchCh,
                                        mAdType, slotId, mCallFrom, seq,
                                        position, startTimestamp, getScene());
                                return;
                            } else {
                                // No channel could take over, so the failure is recorded and
                                // passed on below.
                                ADPreloadManager.onADLoadError(mAdType);
                                Statistics.reportSwitchChannelWhenError(channel, "",
                                        mAdType, slotId, mCallFrom, seq,
                                        position, startTimestamp, getScene());
                            }
                        } else {
                            ADPreloadManager.onADLoadError(mAdType);
                        }

                    }

                    // Reached for success, for code 106, and for failures that could not or may
                    // not switch; tryShowAD forwards them all alike.
                    tryShowAD(channel, slotId, code, msg, handler);

                } else {

                    // After the timeout, only a "guaranteed" result with a handler is still shown.
                    if("guaranteed".equals(channel) && handler != null) {
                        tryShowAD(channel, slotId, code, msg, handler);
                    } else if("guaranteed".equals(channel) && handler == null){
                        // A "guaranteed" result without a handler is recorded as a load error and
                        // forwarded without a handler.
                        Statistics.reportRecordClickToLoadResultDuration(channel, System.currentTimeMillis()
                                - startTimestamp, seq, getPosition());
                        ADPreloadManager.onADLoadError(mAdType);
                        if(mOnADSceneListener != null) {
                            mOnADSceneListener.onAdLoad(channel, slotId, code, msg, null);
                        }
                    } else {

                        // Other channels after the timeout are forwarded with the handler dropped,
                        // so the caller cannot show a late ad.
                        if(mOnADSceneListener != null) {
                            mOnADSceneListener.onAdLoad(channel, slotId, code, msg, null);
                        }
                    }

                }
            }
        });
    }

    private void tryShowAD(String channel, final String slotId, final int code,
                           final String msg, final ADHandler handler) {

        // Records the time from construction to this result before forwarding it.
        Statistics.reportRecordClickToLoadResultDuration(channel, System.currentTimeMillis()
                - startTimestamp, seq, getPosition());
        if(mOnADSceneListener != null) {
            mOnADSceneListener.onAdLoad(channel, slotId, code, msg, handler);
        }
        // Removes the pending timeout so it cannot fire after a result has been delivered.
        ADApi.getMainHandler().removeCallbacks(timeoutRun);

        // A null handler means a failed load, so nothing is shown.
        if(handler != null) {
            if (ADApi.getApi().getMainActivity() != null) {
                ADPreloadManager.onADShow(mAdType);
                if ("guaranteed".equals(channel)) {
                    // Counts each "guaranteed" ad that reaches this show step.
                    ADConfigManagerV2.getInstance().increaseHasLoadLocalADTimes();
                }

                boolean showFlag = handler.show(ADApi.getApi().getMainActivity());
                // A failed show, like a missing main activity below, is reported through
                // onAdDidShow with 3 as its first argument.
                if (!showFlag) {
                    Log.e(TAG, "播放失败,广告位id 为:" + slotId);
                    if (mOnADSceneListener != null) {
                        mOnADSceneListener.onAdDidShow(3, mCallFrom, channel, slotId);
                    }
                }
            } else {
                Log.e(TAG, " onAdLoad error mainActivity is null");
                if (mOnADSceneListener != null) {
                    mOnADSceneListener.onAdDidShow(3, mCallFrom, channel, slotId);
                }
            }
        }
    }

    /**
     * 尝试切换其它渠道
     * @param iad
     * @return 成功返回true，失败返回false
     */
    private boolean loadADByIAD(IAD iad) {
        if(iad == null) {
            return false;
        }

        // The slot for the new channel comes from the drift config of this proxy's position; an
        // empty slot id means that channel cannot serve the request.
        ADDriftV2 driftV2 = ADConfigManagerV2.getInstance().getADDriftV2(position, 0);
        String curPosition = ADApiV2.getInstance().getSlotIdByAD(iad, mAdType, driftV2);

        if(TextUtils.isEmpty(curPosition)) {
            return false;
        }
        int loadType = 0;
        // Load type 0 with this proxy as listener, so the new channel's callbacks come back
        // through onAdLoad and the rest of this class.
        ADApiV2.loadADByIAD(iad, ADControl.createCell(curPosition, mAdType, loadType, iad.getSDKChannel(), this));
        return true;
    }

    @Override
    public void onAdShow(final String channel, final String slotId) {
        ADApi.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Before the timeout every callback is forwarded; after it, only the "guaranteed"
                // channel's are, which matches the late load that onAdLoad still shows.
                if(!loadHasTimeOut || "guaranteed".equals(channel)) {
                    if (mOnADSceneListener != null) {
                        mOnADSceneListener.onAdShow(channel, slotId);
                    }
                    Statistics.reportRecordClickToShowDuration(channel, System.currentTimeMillis() - startTimestamp, seq, getPosition());
                }
            }
        });
        // Dismissed right away on the calling thread, not inside the posted task.
        dismissLoadingView();
    }

    @Override
    public void onAdClose(final String channel, final String slotId) {
        ADApi.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if(!loadHasTimeOut || "guaranteed".equals(channel)) {

                    if (mOnADSceneListener != null) {
                        mOnADSceneListener.onAdClose(channel, slotId);
                    }
                }
            }
        });
        dismissLoadingView();
    }

    @Override
    public void onAdReward(final String channel, final String slotId,
                           final int rewardAmount, final String rewardName) {
        ADApi.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if(!loadHasTimeOut || "guaranteed".equals(channel)) {

                    // Reward details are stored with this request's scene, position, seq and start
                    // time before the caller is told.
                    Statistics.storeLastCacheRewardInfo(channel, mAdType, getScene(),
                            position, slotId, seq, startTimestamp);

                    if (mOnADSceneListener != null) {

                        mOnADSceneListener.onAdReward(channel, slotId,
                                rewardAmount, rewardName);
                    }
                }
            }
        });
    }

    @Override
    public void onAdCompletion(final String channel, final int costSeconds,
                               final String errorMsg) {
        ADApi.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if(!loadHasTimeOut || "guaranteed".equals(channel)) {

                    if (mOnADSceneListener != null) {
                        mOnADSceneListener.onAdCompletion(channel, costSeconds, errorMsg);
                    }
                }
            }
        });
        dismissLoadingView();
    }

    @Override
    public void onAdClick(final String channel, final String slotId) {
        ADApi.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if(!loadHasTimeOut || "guaranteed".equals(channel)) {

                    if (mOnADSceneListener != null) {
                        mOnADSceneListener.onAdClick(channel, slotId);
                    }
                }
            }
        });
    }

    /**
     * 消除正在加载ui
     */
    public void dismissLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.removeSelf();
            mLoadingView = null;
        }

    }

    /**
     * 显示正在加载ui
     */
    public void showLoadingView() {
        // Nothing is shown when custom UI is disabled in config.
        if (DefaultADConfigManager.getInstance().disableCustomUI()) {
            return;
        }

        // Only ad types 3 and 2 get a loading view.
        if (mAdType == 3 || mAdType == 2) {
            if (mLoadingView != null) {
                mLoadingView.removeSelf();
                mLoadingView = null;
            }
            // Without a current activity there is nothing to attach the view to, so none is shown.
            if (LifeUtil.getInstance().getCurrentActivity() == null) {
                return;
            }
            mLoadingView = LoadingView.show(LifeUtil.getInstance().getCurrentActivity(), false);
        }
    }

    @Override
    public String getScene() {
        // The scene comes from the caller's listener, or is empty when there is none.
        if(mOnADSceneListener != null) {
            return mOnADSceneListener.getScene();
        }
        return "";
    }

    /**
     * Callers post this with their own delay; nothing in this class schedules it.
     */
    public Runnable getTimeoutRun() {
        return timeoutRun;
    }

    /**
     * Turns off the one channel switch that onAdLoad would otherwise try after a failure.
     */
    public void updateNotNeedSwitchChannel() {
        needSwitchChannelRequest = false;
    }
}
