package com.kwai.allin.ad.preload;

import com.kwai.allin.ad.ADCode;
import com.kwai.allin.ad.OnADSceneListener;

/**
 * Load timeout of one preload request: the runnable, once posted and run, answers the request's
 * listener with code 109.
 */
public class ADTimeOutListener {
    private final OnADSceneListener mListener;

    public ADTimeOutListener(OnADSceneListener listener) {
        mListener = listener;
    }

    public Runnable getTimeRunnable() {
        if (mListener == null) {
            return null;
        }
        return new Runnable() {
            @Override
            public void run() {
                mListener.onAdLoad("", "", 109, ADCode.code2msg(109), null);
            }
        };
    }
}
