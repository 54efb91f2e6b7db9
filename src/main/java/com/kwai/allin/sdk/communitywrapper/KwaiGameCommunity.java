package com.kwai.allin.sdk.communitywrapper;

import android.app.Activity;
import android.text.TextUtils;

import com.kwai.allin.sdk.communitywrapper.listener.KwaiGameCommunityInitListener;
import com.kwai.common.internal.config.ConfigTask;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.router.KwaiRouter;
import com.kwai.common.internal.router.KwaiRouterCatalog;

/**
 * The game community: the page that the server option "community_provider" names. It is enabled
 * once init has found that option set; show opens the page in the SDK's web screen.
 */
public class KwaiGameCommunity {
    private static final String TAG = "KwaiGameCommunity";
    private static final KwaiGameCommunity INSTANCE = new KwaiGameCommunity();
    private volatile String mProvider;

    private KwaiGameCommunity() {
    }

    public static KwaiGameCommunity getInstance() {
        return INSTANCE;
    }

    public boolean isEnable() {
        return !TextUtils.isEmpty(mProvider);
    }

    public void init(Activity activity, KwaiGameCommunityInitListener listener) {
        String provider = ConfigTask.getCommunityProvider();
        if (TextUtils.isEmpty(provider)) {
            Flog.w(TAG, "no community provider configured");
            if (listener != null) {
                listener.initFailed("no community provider configured");
            }
            return;
        }
        mProvider = provider;
        if (listener != null) {
            listener.initSuccess();
        }
    }

    /**
     * False when the community is not enabled.
     */
    public boolean show(Activity activity) {
        if (!isEnable()) {
            return false;
        }
        KwaiRouter.getInstance().get(KwaiRouterCatalog.ACTIVITY_WEB)
                .with("extra_url", mProvider)
                .with("extra_need_show_title", true)
                .request();
        return true;
    }
}
