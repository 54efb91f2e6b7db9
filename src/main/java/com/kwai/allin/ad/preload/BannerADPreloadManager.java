/*
 * Handles banner preloading, reported as ad type 0. It is a lazily created singleton that calls
 * the base class's preloadAD with a reason string after a load error or a finished show, and 1.5 s
 * after foreground, init or network events. Init and network events reuse one runnable each. That
 * runnable removes its own pending copies when it runs, so a burst of those events leads to one
 * preload, while each foreground event posts a runnable of its own.
 */
package com.kwai.allin.ad.preload;

import com.kwai.allin.ad.ADApi;

public class BannerADPreloadManager extends BaseADPreloadManager {
    private static BannerADPreloadManager sInstance;

    private BannerADPreloadManager() {

    }

    public static BannerADPreloadManager getInstance() {
        if (sInstance == null) {
            synchronized (BannerADPreloadManager.class) {
                if (sInstance == null) {
                    sInstance = new BannerADPreloadManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public int getADType() {
        return 0;
    }

    @Override
    public void onADLoadError() {
        preloadAD(" ad show error ");
    }

    @Override
    public void onADShow() {

    }

    @Override
    public void onADShowComplete() {
        preloadAD(" ad show complete");
    }

    @Override
    public void onForeground() {
        ADApi.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                preloadAD("foreground");
            }
        }, 1500);
    }

    Runnable mInitRunnable = new Runnable() {
        @Override
        public void run() {
            // Removing the other queued copies of this runnable makes repeated init calls within
            // 1.5 s collapse into a single preload.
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
    public void onInitSuccess() {
          ADApi.getMainHandler().postDelayed(mInitRunnable, 1500);
    }

    @Override
    public void onNetWorkConnect() {
        ADApi.getMainHandler().postDelayed(mNetWorkRunnable, 1500);
    }
}
