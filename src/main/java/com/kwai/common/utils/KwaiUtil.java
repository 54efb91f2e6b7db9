package com.kwai.common.utils;

import com.kwai.common.GlobalData;

/**
 * Screen unit helpers for the SDK's views.
 */
public class KwaiUtil {

    /** dp to pixels on the app's screen, rounded. */
    public static int dp2px(float dp) {
        float density = GlobalData.getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
