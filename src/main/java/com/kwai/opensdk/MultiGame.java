/*
 * Singleton that tracks which game is current when it may differ from the configured app id, along
 * with the live id, live app name, a cached game token and host OAuth code. init copies the app
 * id, live id and live app name from CommonConfig. switchGame changes the current app id and
 * starts an asynchronous global-options request, whose ParasiticOptionSubscriber writes
 * mParasiticGlobalOptionBean back here. isInParasiticGame compares the current id with the
 * configured one, and getParasiticGameToken uses that result to choose between the cached token
 * and the dispatcher's login token.
 */
package com.kwai.opensdk;

import android.text.TextUtils;

import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.login.GameToken;
import com.kwai.common.option.GlobalOptionBean;
import com.kwai.common.option.GlobalOptionsRequest;
import com.kwai.common.plugins.router.KwaiUserDispatcher;

public class MultiGame {
    private static final String TAG = "MultiGame";
    private String mCurrentParasiticAppId = "";

    private int mCurrentParasiticLiveId = 0;
    private String mCurrentParasiticLiveAppName = "";
    private GameToken mParasiticGameToken;
    /**
     * Package-private so ParasiticOptionSubscriber can set it when a request finishes.
     */
    GlobalOptionBean mParasiticGlobalOptionBean;
    private String mHostOauthCode = "";

    private MultiGame() {

    }

    public static MultiGame getInstance() {
        return MultiGame.InstanceHolder.instance;
    }

    /**
     * The instance is built on the first getInstance call, and JVM class initialization makes that
     * happen once even across threads.
     */
    private static class InstanceHolder {
        private static MultiGame instance = new MultiGame();
    }

    public void cacheOAuthCode(String oAuthCode) {
        mHostOauthCode = oAuthCode;
    }

    public void cacheParasiticGameToken(GameToken gameToken) {
        mParasiticGameToken = gameToken;
    }

    public String getCurrentParasiticAppId() {
        return mCurrentParasiticAppId;
    }

    public String getCurrentParasiticGameId() {
        // Both token getters return an empty string when no token is available.
        return getParasiticGameToken() == null ? "" : getParasiticGameToken().getGameId();
    }

    public String getCurrentParasiticGameToken() {
        return getParasiticGameToken() == null ? "" : getParasiticGameToken().getGameToken();
    }

    public String getCurrentParasiticLiveAppName() {
        return mCurrentParasiticLiveAppName;
    }

    public int getCurrentParasiticLiveId() {
        return mCurrentParasiticLiveId;
    }

    public String getOAuthCode() {
        return mHostOauthCode;
    }

    /**
     * While in another game this is the token cached by cacheParasiticGameToken, which may still
     * be null; otherwise it is the dispatcher's login token.
     */
    public GameToken getParasiticGameToken() {
        if (isInParasiticGame()) {
            return mParasiticGameToken;
        } else {
            return KwaiUserDispatcher.getInstance().getLoginGameToken();
        }
    }

    public void init() {
        mCurrentParasiticAppId = CommonConfig.getInstance().getAppId();
        mCurrentParasiticLiveId = CommonConfig.getInstance().getLiveId();
        mCurrentParasiticLiveAppName = CommonConfig.getInstance().getLiveAppName();
    }

    public boolean isInParasiticGame() {
        return !mCurrentParasiticAppId.equals(CommonConfig.getInstance().getAppId());
    }

    /**
     * Example with configured id A and current id B: switchGame(A) clears the option bean and
     * requests A's options. Because A is the configured id, it then drops the cached token and
     * bean and resets the live id from config before making A current. An empty id only logs an
     * error.
     */
    public void switchGame(String appId) {
        if (TextUtils.isEmpty(appId)) {
            Flog.e(TAG, "switch game required app id.");
            return;
        }
        if (!appId.equals(mCurrentParasiticAppId)) {// 仅在切换到新的appId时重新请求全局配置
            mParasiticGlobalOptionBean = null;
            KwaiHttp.ins().create(GlobalOptionsRequest.class).requestGlobalOptions(appId).subscribe(new ParasiticOptionSubscriber(this));
        }
        if (appId.equals(CommonConfig.getInstance().getAppId())) {
            mParasiticGameToken = null;
            mParasiticGlobalOptionBean = null;
            mCurrentParasiticLiveId = CommonConfig.getInstance().getLiveId();
        }
        mCurrentParasiticAppId = appId;
    }

    /**
     * The live id is always replaced, but a null or empty app name keeps the previous one.
     */
    public void switchLive(int liveId, String appName) {
        Flog.d(TAG, "switchLive:liveId:\t" + liveId + "\tliveAppName:\t" + appName);
        mCurrentParasiticLiveId = liveId;
        if (!TextUtils.isEmpty(appName)) {
            mCurrentParasiticLiveAppName = appName;
        }
    }
}
