package com.kwai.common.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * The device id the SDK sends: the stored SDK device id (DataUtil), else the Android id.
 */
public class DeviceUtil {

    public static String getDeviceId(Context context) {
        String id = DataUtil.getDeviceId();
        if (TextUtils.isEmpty(id) && context != null) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }
}
