/*
 * Routes each IKwaiAPI call to a dispatcher or manager, and keeps a little state of its own: the
 * application context from init, the pay and cash listener lists, the single game anti-addiction
 * listener and the take-over settings for the adult query. Dispatchers don't get the game's
 * listeners directly. They get the private adapter fields, which hand one answer to every
 * registered listener. init must run before any call that reads mContext, such as sendRequest, the
 * Kwai app checks or isSupportAPI. Login types are turned into the dispatcher's UserType.Login
 * values by toUserType.
 */
package com.kwai.opensdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.antiaddict.AddictionInfo;
import com.kwai.common.antiaddict.AllInRealNameListener;
import com.kwai.common.antiaddict.KwaiAntiAddictionDispatcher;
import com.kwai.common.cash.ICashListener;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.live.ILiveListener;
import com.kwai.common.live.IWatchLiveListener;
import com.kwai.common.login.ILoginListener;
import com.kwai.common.pay.AllInCashListener;
import com.kwai.common.pay.AllInPayListener;
import com.kwai.common.pay.model.PayParams;
import com.kwai.common.pay.model.PayResultModel;
import com.kwai.common.plugins.router.KwaiCashDispatcher;
import com.kwai.common.plugins.router.KwaiPayDispatcher;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.user.AllInUserListener;
import com.kwai.common.user.UserType;
import com.kwai.common.user.account.AccountModel;
import com.kwai.opensdk.allin.IKwaiAPI;
import com.kwai.opensdk.allin.client.certificaiton.CertificationCallback;
import com.kwai.opensdk.allin.client.certificaiton.GameAntiAddictListener;
import com.kwai.opensdk.allin.client.floatview.FloatViewInitLocation;
import com.kwai.opensdk.allin.internal.CoreRequest;
import com.kwai.opensdk.allin.internal.bind.IBindListener;
import com.kwai.opensdk.allin.login.KwaiLoginType;
import com.kwai.opensdk.allin.pay.IPayListener;
import com.kwai.opensdk.manager.KwaiOauthManager;
import com.kwai.opensdk.platform.IBindResponse;
import com.kwai.opensdk.platform.PlatformManager;
import com.kwai.opensdk.platform.ThirdBindRequest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The IKwaiAPI that KwaiAPIFactory.createKwaiAPI loads by name. Each call goes to the part of the SDK that
 * already does it: the user, pay and cash dispatchers, the anti-addiction dispatcher, PlatformManager and
 * KwaiOauthManager (the Kwai app check). Login, pay, cash and bind answers go to the listeners registered here
 * or with KwaiAPIFactory.
 */
public class KwaiAPIV2 implements IKwaiAPI {
    private static final String TAG = "KwaiAPIV2";

    /**
     * Application context set by init; sendRequest, the Kwai app checks and isSupportAPI all read
     * it, so init has to come first.
     */
    private Context mContext;
    /**
     * CopyOnWriteArrayList lets a listener unregister while a result is being handed out, because
     * each loop walks a snapshot of the list.
     */
    private final List<IPayListener> mPayListeners = new CopyOnWriteArrayList<>();
    private final List<ICashListener> mCashListeners = new CopyOnWriteArrayList<>();
    /**
     * Only one game listener is kept: registering again replaces it, and registering null makes
     * the anti-addiction answers get dropped.
     */
    private GameAntiAddictListener mAntiAddictListener;
    /**
     * queryAdult answers locally only when this flag is true and mTakenOverAddictionInfo is set;
     * either one alone has no effect.
     */
    private boolean mTakeOverAntiAddict;
    private AddictionInfo mTakenOverAddictionInfo;
    private boolean mFloatRedIcon;
    private FloatViewInitLocation mFloatLocation = FloatViewInitLocation.LEFT;

    /** Hands the user dispatcher's answers to the login listeners registered with KwaiAPIFactory. */
    private final AllInUserListener mUserListener = new AllInUserListener() {
        @Override
        public void onSuccess(AccountModel accountModel) {
            // The login is reported before any listener hears about it. onSwitchAccount also comes
            // through here, so a switched account is reported and announced as a login.
            KwaiAPIFactory.onLoginSuccessAndReport();
            for (ILoginListener listener : KwaiAPIFactory.getClientLoginListenerList()) {
                listener.onSuccess(accountModel);
            }
        }

        @Override
        public void onSwitchAccount(AccountModel accountModel) {
            onSuccess(accountModel);
        }

        @Override
        public void onLogout() {
            for (ILoginListener listener : KwaiAPIFactory.getClientLoginListenerList()) {
                listener.onLogout();
            }
        }

        @Override
        public void onError(int code, String msg) {
            for (ILoginListener listener : KwaiAPIFactory.getClientLoginListenerList()) {
                listener.onError(code, msg);
            }
        }
    };

    /**
     * Passed to the pay dispatcher on each pay call; it hands one result to every listener in
     * mPayListeners.
     */
    private final AllInPayListener mPayListener = new AllInPayListener() {
        @Override
        public void finish(PayResultModel result) {
            for (IPayListener listener : mPayListeners) {
                listener.finish(result);
            }
        }

        @Override
        public void onError(int code, String msg) {
            for (IPayListener listener : mPayListeners) {
                listener.onError(code, msg);
            }
        }
    };

    /**
     * Passed to the cash dispatcher on each cash call; it hands one outcome to every listener in
     * mCashListeners.
     */
    private final AllInCashListener mCashListener = new AllInCashListener() {
        @Override
        public void onCashSuccess(String result) {
            for (ICashListener listener : mCashListeners) {
                listener.onCashSuccess(result);
            }
        }

        @Override
        public void onCashCancel(String result) {
            for (ICashListener listener : mCashListeners) {
                listener.onCashCancel(result);
            }
        }

        @Override
        public void onCashFailure(int code, String msg) {
            for (ICashListener listener : mCashListeners) {
                listener.onCashFailure(code, msg);
            }
        }
    };

    /** The Kwai app's answer to a scope bind, for the bind listeners registered with KwaiAPIFactory. */
    private final IBindResponse mBindResponse = new IBindResponse() {
        @Override
        public void onSuccess(String code, String scope) {
            for (IBindListener listener : KwaiAPIFactory.getClientBindListenerList()) {
                listener.onSuccess(code, scope);
            }
        }

        @Override
        public void onFailed(int code, String msg) {
            for (IBindListener listener : KwaiAPIFactory.getClientBindListenerList()) {
                listener.onFailed(code, msg);
            }
        }
    };

    /** Anti-addiction answers for the game's listener; none registered: dropped. */
    private final AllInRealNameListener mRealNameListener = new AllInRealNameListener() {
        @Override
        public void onSuccess() {
            if (mAntiAddictListener != null) {
                mAntiAddictListener.onSuccess();
            }
        }

        @Override
        public void onQueryResult(String result) {
            if (mAntiAddictListener != null) {
                mAntiAddictListener.onQueryResult(result);
            }
        }

        @Override
        public void onError(int code, String msg) {
            if (mAntiAddictListener != null) {
                mAntiAddictListener.onError(code, msg);
            }
        }
    };

    @Override
    public void init(Context context) {
        // The application context is kept rather than the caller's, so no Activity is held by this
        // object after its screen closes.
        mContext = context.getApplicationContext();
    }

    /** A request that needs the Kwai app runs only when the installed app passes the check. */
    @Override
    public boolean sendRequest(Activity activity, CoreRequest request) {
        // When needValidateApp is false the check is skipped. When the check fails, the request
        // hears onValidateAppError and is never executed.
        if (request.needValidateApp() && !KwaiOauthManager.validateApp(mContext)) {
            request.onValidateAppError();
            return false;
        }
        // The package name is stamped on the request just before it runs, and the return value is
        // whatever execute reports.
        request.setPackageName(mContext.getPackageName());
        return request.execute(activity);
    }

    @Override
    public boolean handleResponse(Intent intent, Activity activity) {
        // The intent is checked only for a third-party bind response; the result is true when
        // ThirdBindRequest recognises it.
        return ThirdBindRequest.handleResponse(intent);
    }

    @Override
    public void enableCustomUI(boolean isEnable) {
        KwaiAntiAddictionDispatcher.getIns().enableCustomUI(isEnable);
    }

    @Override
    public void setAntiAddictResponseIfTakeOver(AddictionInfo addictionInfo) {
        // Stored for queryAdult, which uses it only after takeOverAntiAddictRequest(true).
        mTakenOverAddictionInfo = addictionInfo;
    }

    @Override
    public String getSdkVersion() {
        return KwaiAPIFactory.getVersion();
    }

    @Override
    public int getKwaiAppSupportAPILevel() {
        return KwaiOauthManager.getKwaiAppSupportAPILevel(mContext);
    }

    @Override
    public boolean isKwaiAppSupportAPI() {
        return KwaiOauthManager.isKwaiAppSupportAPI(mContext);
    }

    @Override
    public void registerGameAntiAddictListener(GameAntiAddictListener listener) {
        mAntiAddictListener = listener;
    }

    @Override
    public void startUserCertification(Activity activity, CertificationCallback callback) {
        // The callback goes straight to the dispatcher, so certification answers reach it and not
        // the registered game anti-addiction listener.
        KwaiUserDispatcher.getInstance().realNameRegister(callback);
    }

    /** With the query taken over, the game's own answer is given back instead of asking the server. */
    @Override
    public void queryAdult() {
        if (mTakeOverAntiAddict && mTakenOverAddictionInfo != null) {
            try {
                // The stored info is turned into JSON and delivered as a query result, the same
                // path a server answer takes through mRealNameListener.
                mRealNameListener.onQueryResult(mTakenOverAddictionInfo.toJSONObject().toString());
            } catch (Exception e) {
                // A failed conversion is reported as code -1; String.valueOf gives "null" when the
                // exception carries no message.
                mRealNameListener.onError(-1, String.valueOf(e.getMessage()));
            }
        } else {
            // With no take-over, the dispatcher queries the server and answers through
            // mRealNameListener.
            KwaiUserDispatcher.getInstance().queryAntiAddiction(mRealNameListener);
        }
    }

    @Override
    public boolean isKwaiAppInstalled() {
        return KwaiOauthManager.isKwaiAppInstalled(mContext);
    }

    @Override
    public void registerLoginListener(ILoginListener listener) {
        KwaiAPIFactory.registerLoginListener(listener);
    }

    @Override
    public void unRegisterLoginListener(ILoginListener listener) {
        KwaiAPIFactory.unRegisterLoginListener(listener);
    }

    @Override
    public void login(Activity activity, KwaiLoginType kwaiLoginType) {
        UserType.Login type = toUserType(kwaiLoginType);
        // The third argument is false only for a stand-alone login. Example: KwaiLoginType.QQ maps
        // to UserType.Login.QQ and passes true.
        KwaiUserDispatcher.getInstance().login(mUserListener, type, !UserType.Login.STAND_ALONE.equals(type));
    }

    @Override
    public void login(Activity activity) {
        // No login type is given: the dispatcher gets null as the type and true as the third
        // argument.
        KwaiUserDispatcher.getInstance().login(mUserListener, null, true);
    }

    /** platform "qq" or "wechat": a login through that platform. */
    @Override
    public void thirdLogin(String platform, Bundle extra) {
        // Matching ignores case, so "QQ" and "WeChat" both work. Any other string, null included,
        // leaves type null.
        KwaiLoginType type = "qq".equalsIgnoreCase(platform) ? KwaiLoginType.QQ
                : "wechat".equalsIgnoreCase(platform) ? KwaiLoginType.WEIXIN : null;
        if (type == null) {
            // Example: platform "weibo" sends onError(-1, "unknown platform weibo") to every login
            // listener and starts nothing.
            mUserListener.onError(-1, "unknown platform " + platform);
            return;
        }
        // The login runs on the activity ActivityLifeCycleManager reports as currently shown.
        login(ActivityLifeCycleManager.getInstance().getCurrentShowActivity(), type);
    }

    @Override
    public void switchLogin(Activity activity, KwaiLoginType kwaiLoginType) {
        // toUserType turns a null login type into null, and that null is what the dispatcher
        // receives.
        KwaiUserDispatcher.getInstance().switchLogin(toUserType(kwaiLoginType));
    }

    @Override
    public void switchLogin(Activity activity) {
        KwaiUserDispatcher.getInstance().switchLogin();
    }

    @Override
    public void refreshToken(Activity activity) {
        // Results come back through mUserListener, the same path as a login.
        KwaiUserDispatcher.getInstance().refreshToken(mUserListener);
    }

    @Override
    public void logoff() {
        // The dispatcher logs off first, and KwaiAPIFactory.onLogoff runs after it in the same
        // call.
        KwaiUserDispatcher.getInstance().logoff(mUserListener);
        KwaiAPIFactory.onLogoff();
    }

    /** A scope is granted through the Kwai app; the answer reaches the bind listeners. */
    @Override
    public void bind(Activity activity, String scope) {
        PlatformManager.getInstance().thirdBindKwai(activity, scope, mBindResponse);
    }

    @Override
    public void bind(Activity activity, KwaiLoginType kwaiLoginType) {
        // Binds an account type through the user dispatcher. Unlike the scope bind, no
        // mBindResponse is passed.
        KwaiUserDispatcher.getInstance().bind(toUserType(kwaiLoginType));
    }

    @Override
    public void bind(Activity activity) {
        KwaiUserDispatcher.getInstance().bind();
    }

    @Override
    public void requestNewAuthorize(Activity activity, KwaiLoginType kwaiOAuthType) {
        // A new authorization is handled exactly as binding that login type.
        bind(activity, kwaiOAuthType);
    }

    @Override
    public void registerBindListener(IBindListener listener) {
        KwaiAPIFactory.registerBindListener(listener);
    }

    @Override
    public void unReigsterBindListener(IBindListener listener) {
        KwaiAPIFactory.unRegisterBindListener(listener);
    }

    /** The Kwai app login needs the app; QQ and WeChat need their apps; the others run in the SDK. */
    @Override
    public boolean isSupportAPI(KwaiLoginType kwaiLoginType) {
        if (kwaiLoginType == KwaiLoginType.APP) {
            return KwaiOauthManager.isKwaiAppSupportAPI(mContext);
        } else if (kwaiLoginType == KwaiLoginType.QQ || kwaiLoginType == KwaiLoginType.WEIXIN) {
            return PlatformManager.getInstance().isSupport(kwaiLoginType, mContext);
        }
        // Example: PHONE or STAND_ALONE gives true without any check, and null gives false.
        return kwaiLoginType != null;
    }

    @Override
    public void showUserCenter(Activity activity) {
        KwaiUserDispatcher.getInstance().showAccountCenter(activity);
    }

    @Override
    public void registerPayListener(IPayListener iPayListener) {
        // Null and any listener already in the list are ignored, so each listener hears a result
        // at most once.
        if (iPayListener != null && !mPayListeners.contains(iPayListener)) {
            mPayListeners.add(iPayListener);
        }
    }

    @Override
    public void unRegisterPayListener(IPayListener iPayListener) {
        // Removing a listener that was never added does nothing.
        mPayListeners.remove(iPayListener);
    }

    @Override
    public void pay(Activity activity, PayParams payParams) {
        // The result comes back through mPayListener to the registered pay listeners.
        KwaiPayDispatcher.getInstance().pay(payParams, mPayListener);
    }

    @Override
    public void registerCashListener(ICashListener iCashListener) {
        // Null and duplicates are ignored, as with the pay listeners.
        if (iCashListener != null && !mCashListeners.contains(iCashListener)) {
            mCashListeners.add(iCashListener);
        }
    }

    @Override
    public void unRegisterCashListener(ICashListener iCashListener) {
        mCashListeners.remove(iCashListener);
    }

    @Override
    public void cash(Activity activity, String rewardSceneType, int pageSource) {
        // The outcome comes back through mCashListener to the registered cash listeners.
        KwaiCashDispatcher.getInstance().cash(activity, rewardSceneType, pageSource, mCashListener);
    }

    @Override
    public void showCashList(Activity activity, String rewardSceneType) {
        KwaiCashDispatcher.getInstance().showCashList(activity, rewardSceneType);
    }

    @Override
    public void registerWatchLiveListener(IWatchLiveListener iWatchLiveListener) {
        KwaiAPIFactory.registerWatchLiveListener(iWatchLiveListener);
    }

    @Override
    public void unRegisterWatchLiveListener(IWatchLiveListener iWatchLiveListener) {
        KwaiAPIFactory.unRegisterWatchLiveListener(iWatchLiveListener);
    }

    @Override
    public void registerLiveListener(ILiveListener iLiveListener) {
        KwaiAPIFactory.registerLiveListener(iLiveListener);
    }

    @Override
    public void unRegisterLiveListener(ILiveListener iLiveListener) {
        KwaiAPIFactory.unRegisterLiveListener(iLiveListener);
    }

    @Override
    public void setFloatViewRedIconStatus(boolean isShow) {
        mFloatRedIcon = isShow;
    }

    @Override
    public void setFloatViewInitLocation(FloatViewInitLocation floatViewInitLocation) {
        mFloatLocation = floatViewInitLocation;
    }

    @Override
    public boolean showFloatView(Activity activity) {
        // The stored location and red-icon flag are written to the log before the dispatcher shows
        // the float.
        Flog.d(TAG, "showFloatView " + mFloatLocation + " red icon " + mFloatRedIcon);
        KwaiUserDispatcher.getInstance().showFloat(activity);
        // Returns true whatever the dispatcher does.
        return true;
    }

    @Override
    public boolean hideFloatView(Activity activity) {
        KwaiUserDispatcher.getInstance().hideFloat(activity);
        return true;
    }

    @Override
    public void syncAntiAddictStatus() {
        KwaiAntiAddictionDispatcher.getIns().syncAntiAddictStatus();
    }

    @Override
    public void takeOverAntiAddictRequest(boolean isTakeOver) {
        // Only sets the flag. queryAdult reads it on each call, so a later false sends queries
        // back to the server.
        mTakeOverAntiAddict = isTakeOver;
    }

    /**
     * Maps the public login type to the dispatcher's type: APP becomes KS, PHONE and PHONE_QUICK
     * both become PHONE, null stays null, and any constant not listed becomes CHANNEL.
     */
    private static UserType.Login toUserType(KwaiLoginType type) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case APP:
                return UserType.Login.KS;
            case QQ:
                return UserType.Login.QQ;
            case WEIXIN:
                return UserType.Login.WEIXIN;
            case PHONE:
            case PHONE_QUICK:
                return UserType.Login.PHONE;
            case STAND_ALONE:
                return UserType.Login.STAND_ALONE;
            default:
                return UserType.Login.CHANNEL;
        }
    }
}
