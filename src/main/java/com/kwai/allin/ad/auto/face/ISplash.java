package com.kwai.allin.ad.auto.face;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * A container a splash ad is shown in: the SplashContainActivity or an overlay on the first activity.
 */
public interface ISplash {

    Activity getActivity();

    ViewGroup getContentView();

    /** Shows the ad view in the container. */
    void refreshView(View view);

    /** Brings the container up and attaches the splash holder to it. */
    void showSplash();

    void onAdLoad(boolean isLoaded);

    /** Closes the container. */
    void finish();
}
