/*
 * Preloads reward video ads (type 3) through a lazily created singleton, calling preloadAD at once
 * after load errors and show completion, and 1.5 seconds after init success, reconnect or
 * foreground.
 */
package com.kwai.allin.ad.preload;

import com.kwai.allin.ad.ADApi;

public class RewardVideoADPreloadManager extends BaseADPreloadManager {
    private static final String TAG = "ADPreloadManager";

    private static RewardVideoADPreloadManager sInstance;
    /**
     * Set by onADShow and cleared by onADShowComplete.
     */
    private boolean mIsPlayingVideoAD = false;

    private RewardVideoADPreloadManager() {
    }

    public static RewardVideoADPreloadManager getInstance() {
        if (sInstance == null) {
            synchronized (RewardVideoADPreloadManager.class) {
                if (sInstance == null) {
                    sInstance = new RewardVideoADPreloadManager();
                }
            }
        }
        return sInstance;
    }

    Runnable mInitRunnable = new Runnable() {
        @Override
        public void run() {
            ADApi.getMainHandler().removeCallbacks(mInitRunnable);
            preloadAD(" init");
        }
    };

    /**
     * Cancels any other pending posts of itself before running, so reconnects within 1.5 seconds
     * of each other lead to a single preload.
     */
    Runnable mNetWorkRunnable = new Runnable() {
        @Override
        public void run() {
            ADApi.getMainHandler().removeCallbacks(mNetWorkRunnable);
            preloadAD("network change");
        }
    };

    @Override
    public int getADType() {
        return 3;
    }

    @Override
    public void onADLoadError() {
        preloadAD("ad show error");
    }

    @Override
    public void onADShow() {
        mIsPlayingVideoAD = true;
    }

    @Override
    public void onADShowComplete() {
        // Clears the playing flag and then refills stock right after a video finishes, with no
        // delay.
        mIsPlayingVideoAD = false;
        preloadAD("ad show complete");
    }

    @Override
    public void onForeground() {
        // A fresh runnable per call, so repeated foreground events are not merged the way init and
        // network triggers are.
        ADApi.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                preloadAD("foreground");
            }
        }, 1500);
    }

    @Override
    public void onInitSuccess() {
        ADApi.getMainHandler().postDelayed(mInitRunnable, 1500);
    }

    @Override
    public void onNetWorkConnect() {
        ADApi.getMainHandler().postDelayed(mNetWorkRunnable, 1500);
    }


}
