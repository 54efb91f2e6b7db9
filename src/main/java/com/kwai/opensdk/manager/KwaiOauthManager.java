/*
 * Checks PACKAGE_NAME_KWAI first and then PACKAGE_NAME_NEBULA, through PackageUtil, for a valid
 * app, an installed app or OAuth support at level KWAI_OAUTH_MIN_LEVEL or above. The two level
 * checks also store the matching authorization scheme in the static mOauthScheme, which
 * getOauthScheme returns. That value stays null until one of those checks has run.
 */
package com.kwai.opensdk.manager;

import android.content.Context;

import com.kwai.common.utils.PackageUtil;

public class KwaiOauthManager {
    private static String mOauthScheme;
    public static final String PACKAGE_NAME_KWAI = "com.smile.gifmaker";
    public static final String PACKAGE_NAME_NEBULA = "com.kuaishou.nebula";
    public static final String APP_SCHEME_KWAI = "kwai://authorization";
    public static final String APP_SCHEME_NEBULA = "ksnebula://authorization";

    public static final int KWAI_OAUTH_MIN_LEVEL = 2;

    public static boolean validateApp(Context context) {
        boolean ret;
        if (ret = PackageUtil.validateApp(context, PACKAGE_NAME_KWAI)) {
            return ret;
        }
        return PackageUtil.validateApp(context, PACKAGE_NAME_NEBULA);
    }

    public static boolean isKwaiAppInstalled(Context context) {
        boolean ret;
        if (ret = PackageUtil.isAppInstalled(context, PACKAGE_NAME_KWAI)) {
            return ret;
        }
        return PackageUtil.isAppInstalled(context, PACKAGE_NAME_NEBULA);
    }

    /**
     * Returns the first package's level if it is at least 2, else the second package's level if it
     * is at least 2, else 0. For example, levels 1 and 3 give 3 and store APP_SCHEME_NEBULA. On 0
     * the stored scheme is left as it was.
     */
    public static int getKwaiAppSupportAPILevel(Context context) {
        int level = getKwaiAppSupportAPILevel(context, PACKAGE_NAME_KWAI);
        if (level >= KWAI_OAUTH_MIN_LEVEL) {
            mOauthScheme = APP_SCHEME_KWAI;
            return level;
        }
        level = getKwaiAppSupportAPILevel(context, PACKAGE_NAME_NEBULA);
        if (level >= KWAI_OAUTH_MIN_LEVEL) {
            mOauthScheme = APP_SCHEME_NEBULA;
            return level;
        }
        return 0;
    }

    public static int getKwaiAppSupportAPILevel(Context context, String packageName) {
        return PackageUtil.getKwaiAppSupportAPILevel(context, packageName);
    }

    public static boolean isKwaiAppSupportAPI(Context context) {
        if (getKwaiAppSupportAPILevel(context, PACKAGE_NAME_KWAI) >= KWAI_OAUTH_MIN_LEVEL) {
            mOauthScheme = APP_SCHEME_KWAI;
            return true;
        }

        // The second scheme is stored before its level is read, so it is set even when false is
        // returned.
        mOauthScheme = APP_SCHEME_NEBULA;
        return getKwaiAppSupportAPILevel(context, PACKAGE_NAME_NEBULA) >= KWAI_OAUTH_MIN_LEVEL;
    }

    public static String getOauthScheme() {
        return mOauthScheme;
    }
}
