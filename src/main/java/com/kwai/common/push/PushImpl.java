package com.kwai.common.push;

import android.app.Application;
import android.text.TextUtils;

import com.kwai.common.KwaiGameConstant;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.NetworkUtil;
import com.kwai.common.utils.ThreadUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's push channel: it addresses a device by its push token (the SDK device id), and after
 * each login binds that token to the logged-in player on the server (push/bind), so the game's
 * messages reach the player's device.
 */
public class PushImpl extends Push {
    private static final String TAG = "PushImpl";
    private static final PushImpl sInstance = new PushImpl();

    private String mToken;

    static PushImpl getInstance() {
        return sInstance;
    }

    @Override
    public void initOnAppCreate(Application application) {
        mToken = DataUtil.getDeviceId();
        Flog.d(TAG, "push token " + mToken);
    }

    /** Binds the push token to the logged-in player, in the background; nothing without both. */
    public static void reportToken() {
        final String token = sInstance.mToken;
        final String gameId = KwaiUserDispatcher.getInstance().getGameId();
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(gameId)) {
            return;
        }
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("app_id", DataUtil.getAppId());
                params.put("game_id", gameId);
                params.put("push_token", token);
                String result = NetworkUtil.postFormJSON(KwaiGameConstant.getPushUrl("bind"), params,
                        NetworkUtil.getCookieWithDefaultHeaders(null));
                Flog.d(TAG, "bind push token => " + result);
            }
        });
    }
}
