package com.kwai.common.plugins.interfaces;

import android.app.Activity;

/**
 * The withdrawal plug-in.
 */
public interface ICash {
    void cash(Activity activity, String withDrawConfig, int diamondNum);

    void showCashList(Activity activity, String diamondNum);
}
