/*
 * Preloads video ads (type 2) through a lazily created singleton, calling preloadAD at once after
 * load errors and show completion, and 1.5 seconds after init success, reconnect or foreground.
 */
package com.kwai.allin.ad.preload;

import com.kwai.allin.ad.ADApi;

public class VideoADPreloadManager extends BaseADPreloadManager {

    private static VideoADPreloadManager sInstance;
    /**
     * Static, so the flag belongs to the class rather than to an instance; it is set on show and
     * cleared on completion.
     */
    private static boolean mIsPlayingVideoAD = false;

    private VideoADPreloadManager() {
    }

    public static VideoADPreloadManager getInstance() {
        if (sInstance == null) {
            synchronized (VideoADPreloadManager.class) {
                if (sInstance == null) {
                    sInstance = new VideoADPreloadManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Removes other pending posts of itself before preloading, so repeated init calls within the
     * delay produce one preload.
     */
    Runnable mInitRunnable = new Runnable() {
        @Override
        public void run() {
            ADApi.getMainHandler().removeCallbacks(mInitRunnable);
            preloadAD(" init");
        }
    };

    Runnable mNetWorkRunnable = new Runnable() {
        @Override
        public void run() {
            ADApi.getMainHandler().removeCallbacks(mNetWorkRunnable);
            preloadAD("network change");
        }
    };

    @Override
    public int getADType() {
        return 2;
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
        mIsPlayingVideoAD = false;
        preloadAD("ad show complete");
    }

    @Override
    public void onForeground() {
        // Unlike the init and network runnables, a fresh runnable is made per call, so these
        // delayed preloads do not collapse.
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
