/*
 * Holds the SDK's process-wide state as static fields and exposes it through static methods. init
 * must run first: it stores the application context, reloads the saved open-service and game
 * tokens, and starts the time, config and platform modules. Methods that need the context call
 * checkInitialized and throw IllegalStateException before init has run. createKwaiAPI builds and
 * caches the IKwaiAPI implementation by reflection, and the pay and cash listener methods pass
 * through it. Handlers are held weakly, while listeners sit in lists that synchronized register
 * methods keep free of duplicates.
 */
package com.kwai.opensdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.kwai.common.AppForegroundStatusTracker;
import com.kwai.common.GlobalConfigListener;
import com.kwai.common.cash.ICashListener;
import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.config.CommonConfigManager;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.web.IWebViewClientProxy;
import com.kwai.common.live.ILiveListener;
import com.kwai.common.live.IWatchLiveListener;
import com.kwai.common.login.GameToken;
import com.kwai.common.login.ILoginListener;
import com.kwai.common.login.LoginResponse;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.utils.PreferenceUtil;
import com.kwai.opensdk.allin.IKwaiAPI;
import com.kwai.opensdk.allin.internal.LocalServerTimeManager;
import com.kwai.opensdk.allin.internal.bind.IBindHandler;
import com.kwai.opensdk.allin.internal.bind.IBindListener;
import com.kwai.opensdk.allin.internal.log.ILog;
import com.kwai.opensdk.allin.login.ILoginHandler;
import com.kwai.opensdk.allin.pay.IPayListener;
import com.kwai.opensdk.kwaigame.client.live.ILiveHandler;
import com.kwai.opensdk.manager.KwaiOauthManager;
import com.kwai.opensdk.platform.PlatformManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class KwaiAPIFactory {

    public static final String CHANNEL_NAME = "kwai";

    /**
     * Starts as true and keeps that value until an init overload overwrites it with the caller's
     * flag.
     */
    private static boolean debugMode = true;

    private static boolean touristAllowed;
    /**
     * Loaded from preferences in init, replaced by onOauthLogin and set to null by onLogoff.
     */
    private static String openServiceToken;
    /**
     * Kept only in memory: set by onLoginSuccessAndReport and cleared by onLogoff, so it is false
     * in every new process until login succeeds again.
     */
    private static boolean loggedIn;
    /**
     * Cached by createKwaiAPI; it stays null while creation has not succeeded, so later calls try
     * again.
     */
    private static IKwaiAPI kwaiAPI;
    /**
     * The application context from init; null means init has not run, which is what
     * checkInitialized tests.
     */
    private static Context appContext;
    /**
     * Handlers are held through weak references, so the factory does not keep them alive and the
     * getters can return null once a handler is collected.
     */
    private static WeakReference<ILoginHandler> loginHandlerRef;
    private static WeakReference<IBindHandler> bindHandlerRef;
    private static WeakReference<ILiveHandler> liveHandlerRef;
    public static String sWelcomeMessage = "";
    /**
     * The getClient...ListenerList getters return these lists themselves, not copies, so callers
     * see listeners added or removed later.
     */
    private static List<ILoginListener> loginListeners = new CopyOnWriteArrayList<>();
    private static List<IBindListener> bindListeners = new ArrayList<>(1);
    private static List<ILiveListener> liveListeners = new ArrayList<>(1);
    private static List<IWatchLiveListener> watchLiveListeners = new ArrayList<>(1);

    private KwaiAPIFactory() {
    }

    /**
     * Guards each method that passes appContext to KwaiOauthManager or creates the API, failing
     * with IllegalStateException before init.
     */
    private static void checkInitialized() {
        if (appContext == null) {
            throw new IllegalStateException("Kwai API must be initialized first when launching the app.");
        }
    }

    public static IKwaiAPI createKwaiAPI() {
        checkInitialized();
        if (kwaiAPI == null) {
            try {
                // newInstance needs an accessible no-argument constructor; a missing class or
                // constructor throws here and lands in the catch below, which logs it and leaves
                // the result null.
                Object object = Class.forName("com.kwai.opensdk.KwaiAPIV2").newInstance();
                // An object that is not an IKwaiAPI is dropped without logging, leaving kwaiAPI
                // null.
                if (object instanceof IKwaiAPI) {
                    kwaiAPI = (IKwaiAPI) object;
                    // kwaiAPI is assigned before init runs; if init throws, the catch below clears
                    // it, so null is returned and the next call tries again.
                    kwaiAPI.init(appContext);
                }
            } catch (Exception ex) {
                kwaiAPI = null;
                Flog.e("KwaiAPIFactory", Log.getStackTraceString(ex));
            }
        }
        return kwaiAPI;
    }

    public static String getAppId() {
        return CommonConfig.getInstance().getAppId();
    }

    /**
     * Returns null when no handler was set, when setBindHandler(null) cleared it, or when the
     * handler was garbage-collected.
     */
    public static IBindHandler getBindHandler() {
        if (bindHandlerRef != null) {
            return bindHandlerRef.get();
        }
        return null;
    }

    public static List<IBindListener> getClientBindListenerList() {
        return bindListeners;
    }


    public static List<ILiveListener> getClientLiveListenerList() {
        return liveListeners;
    }

    public static List<ILoginListener> getClientLoginListenerList() {
        return loginListeners;
    }

    public static List<IWatchLiveListener> getClientWatchListenerList() {
        return watchLiveListeners;
    }

    public static Context getContext() {
        return appContext;
    }

    /**
     * Reads the token held by KwaiUserDispatcher, which init seeds from preferences and
     * onGetGameToken updates.
     */
    public static GameToken getGameToken() {
        return KwaiUserDispatcher.getInstance().getLoginGameToken();
    }

    public static int getKwaiAppSupportAPILevel() {
        checkInitialized();
        return KwaiOauthManager.getKwaiAppSupportAPILevel(appContext);
    }

    public static ILiveHandler getLiveHandler() {
        if (liveHandlerRef != null) {
            return liveHandlerRef.get();
        }
        return null;
    }

    public static ILoginHandler getLoginHandler() {
        if (loginHandlerRef != null) {
            return loginHandlerRef.get();
        }
        return null;
    }

    public static String getOpenServiceToken() {
        return openServiceToken;
    }

    public static String getVersion() {
        // A fixed version string that does not depend on init.
        return "1.15.4";
    }

    /**
     * 是否为debug模式
     */
    public static boolean iSDebug() {
        return debugMode;
    }

    /**
     * 初始化，程序入口调用
     *
     * @param touristAllowed 是否允许以“游客身份”登录
     * @param debugMode      是否在debug模式
     * @param application    Application实例
     * @param appId          游戏id
     * @param globalConfigListener 全局配置监听器
     */
    public static void init(Application application, String appId, boolean touristAllowed, boolean debugMode,
                            GlobalConfigListener globalConfigListener) {
        // Delegates with hasChange false and no app log.
        init(application, appId, touristAllowed, debugMode, false, null, globalConfigListener);
    }

    /**
     * 初始化，程序入口调用
     *
     * @param touristAllowed 是否允许以“游客身份”登录
     * @param debugMode      是否在debug模式
     * @param application    Application实例
     * @param appId          游戏id
     * @param globalConfigListener 全局配置监听器
     * @param hasChange      对应渠道的游戏ID是否与默认当前appId不一样
     */
    public static void init(Application application, String appId, boolean touristAllowed, boolean debugMode,
                            boolean hasChange, GlobalConfigListener globalConfigListener) {
        // Delegates with no app log.
        init(application, appId, touristAllowed, debugMode, hasChange, null, globalConfigListener);
    }

    /**
     * 初始化，程序入口调用
     *
     * @param touristAllowed 是否允许以“游客身份”登录
     * @param debugMode      是否在debug模式
     * @param application    Application实例
     * @param appId          游戏id
     * @param hasChange      对应渠道的游戏ID是否与默认当前appId不一样
     * @param globalConfigListener 全局配置监听器
     * @param log            日志记录
     */
    public static void init(Application application, String appId, boolean touristAllowed, boolean debugMode,
                            boolean hasChange, ILog log, GlobalConfigListener globalConfigListener) {
        // The app log is installed first, and appContext is set before the preference reads below
        // because they need it.
        com.kwai.opensdk.allin.internal.log.Log.setAppLog(log);
        KwaiAPIFactory.debugMode = debugMode;
        KwaiAPIFactory.touristAllowed = touristAllowed;
        appContext = application.getApplicationContext();
        openServiceToken = PreferenceUtil.getOpenSToken(appContext, CHANNEL_NAME);
        // Restores the game token saved for the kwai channel, so getGameToken and isTouristLogin
        // answer correctly after a restart.
        KwaiUserDispatcher.getInstance().handleGameToken(PreferenceUtil.getGameToken(appContext, CHANNEL_NAME));
        CommonConfig.getInstance().setHasChange(hasChange);
        // Registers the shared foreground tracker for this application's activity lifecycle
        // events.
        application.registerActivityLifecycleCallbacks(AppForegroundStatusTracker.getInstance());
        // 初始化本地服务器时间管理模块
        LocalServerTimeManager.getInstance().init(application);
        // 初始化全局配置事件/公共配置回调
        CommonConfigManager.setGlobalConfigListener(globalConfigListener);
        // 自动将老版本保存的 token 迁至新版本
        PreferenceUtil.hotfixOldVersionRefreshToken(appContext, CHANNEL_NAME);

        // 初始化PlatformManager
        PlatformManager.getInstance().init(appContext);
    }

    /**
     * 是否安装了快手APP
     *
     * @return false：未安装 true：已安装
     */
    public static boolean isKwaiAppInstalled() {
        checkInitialized();
        return KwaiOauthManager.isKwaiAppInstalled(appContext);
    }

    /**
     * @return 是否已登录成功。
     */
    public static boolean isLogin() {
        return loggedIn;
    }

    /**
     * Returns the flag passed to init; it is false before init.
     */
    public static boolean isTouristAllow() {
        return touristAllowed;
    }

    /**
     * 是否以游客身份登录
     *
     * @return true，游客；false，非游客
     */
    public static boolean isTouristLogin() {
        // True only when a login token exists and it is either a tourist or a stand-alone token;
        // with no token it returns false.
        return KwaiUserDispatcher.getInstance().getLoginGameToken() != null
                && (KwaiUserDispatcher.getInstance().getLoginGameToken().isTourist()
                || KwaiUserDispatcher.getInstance().getLoginGameToken().isStandAlone());
    }

    /**
     * 获取到有效的gameToken回调
     *
     * @param gameToken 有效gameToken
     */
    public static void onGetGameToken(GameToken gameToken) {
        // Ignores a null token or one whose game token or game id is null or empty, so neither the
        // dispatcher nor preferences are touched.
        if (gameToken != null && !TextUtils.isEmpty(gameToken.getGameToken()) && !TextUtils.isEmpty(gameToken.getGameId())) {
            KwaiUserDispatcher.getInstance().handleGameToken(gameToken);
            // The scope is set before saving, so the persisted token carries the current login
            // scope.
            gameToken.setScope(CommonConfig.getInstance().getLoginScope());
            PreferenceUtil.saveGameToken(appContext, gameToken, KwaiAPIFactory.CHANNEL_NAME);
        }
    }

    /**
     * 登录成功回调
     */
    public static void onLoginSuccessAndReport() {
        loggedIn = true;
    }

    /**
     * 退出登录回调
     */
    public static void onLogoff() {
        // Clears the in-memory login flag and open-service token, then the dispatcher's user
        // state, then the preferences saved for the kwai channel, so init in a later process finds
        // no token to restore.
        loggedIn = false;
        openServiceToken = null;
        KwaiUserDispatcher.getInstance().cleanUserInfoWhenLogoff();
        KwaiUserDispatcher.getInstance().logoff();
        PreferenceUtil.clear(appContext, CHANNEL_NAME);
    }

    /**
     * OAuth登录成功回调
     */
    public static void onOauthLogin(LoginResponse response) {
        // A null response changes nothing; otherwise the open-service token is kept in memory and
        // saved together with the open secret.
        if (response != null) {
            openServiceToken = response.getOpenSToken();
            PreferenceUtil.save(appContext, CHANNEL_NAME, response.getOpenSToken(), response.getOpenSecret());
        }
    }


    /**
     * 注册绑定登录监听器
     */
    public static synchronized void registerBindListener(IBindListener listener) {
        // Null is ignored and contains uses equals, so each listener is stored once however often
        // it is registered.
        if (listener == null) {
            return;
        }

        if (bindListeners.contains(listener)) {
            return;
        }

        bindListeners.add(listener);
    }


    /**
     * Goes through createKwaiAPI, so it throws IllegalStateException before init and silently
     * drops the listener when the API cannot be created.
     */
    public static synchronized void registerCashListener(ICashListener listener) {
        IKwaiAPI api = createKwaiAPI();
        if (api != null) {
            api.registerCashListener(listener);
        }
    }


    public static synchronized void registerLiveListener(ILiveListener listener) {
        if (listener == null) {
            return;
        }

        if (liveListeners.contains(listener)) {
            return;
        }

        liveListeners.add(listener);
    }

    /**
     * 注册登录监听器
     */
    public static synchronized void registerLoginListener(ILoginListener listener) {
        if (listener == null) {
            return;
        }

        if (loginListeners.contains(listener)) {
            return;
        }

        loginListeners.add(listener);
    }


    /**
     * Follows the same path as registerCashListener: if the API cannot be created, the pay
     * listener is dropped without notice.
     */
    public static synchronized void registerPayListener(IPayListener listener) {
        IKwaiAPI api = createKwaiAPI();
        if (api != null) {
            api.registerPayListener(listener);
        }
    }


    public static synchronized void registerWatchLiveListener(IWatchLiveListener listener) {
        if (listener == null) {
            return;
        }

        if (watchLiveListeners.contains(listener)) {
            return;
        }

        watchLiveListeners.add(listener);
    }


    public static void registerWebViewClientProxy(IWebViewClientProxy iWebViewClientProxy) {
        CommonConfigManager.registerWebViewClientProxy(iWebViewClientProxy);
    }

    /**
     * 设置账号绑定 Handler
     */
    public static void setBindHandler(IBindHandler handler) {
        // Passing null clears the existing weak reference instead of replacing it, so
        // getBindHandler then returns null; a non-null handler gets a new weak reference.
        if (handler == null) {
            if (bindHandlerRef != null) {
                bindHandlerRef.clear();
            }
        } else {
            bindHandlerRef = new WeakReference<>(handler);
        }
    }


    /**
     * 设置直播 Handler
     */
    public static void setLiveHandler(ILiveHandler handler) {
        if (handler == null) {
            if (liveHandlerRef != null) {
                liveHandlerRef.clear();
            }
        } else {
            liveHandlerRef = new WeakReference<>(handler);
        }
    }

    /**
     * 设置登录Handler
     */
    public static void setLoginHandler(ILoginHandler handler) {
        if (handler == null) {
            if (loginHandlerRef != null) {
                loginHandlerRef.clear();
            }
        } else {
            loginHandlerRef = new WeakReference<>(handler);
        }
    }


    /**
     * The field is public as well, so code can also read or write it directly.
     */
    public static void setWelcomeMessage(String welcomeMessage) {
        sWelcomeMessage = welcomeMessage;
    }


    /**
     * Null is ignored; because registration keeps a single copy, remove takes the listener out
     * completely.
     */
    public static synchronized void unRegisterBindListener(IBindListener listener) {
        if (listener == null) {
            return;
        }
        bindListeners.remove(listener);
    }

    public static synchronized void unRegisterCashListener(ICashListener listener) {
        IKwaiAPI api = createKwaiAPI();
        if (api != null) {
            api.unRegisterCashListener(listener);
        }
    }


    public static synchronized void unRegisterLiveListener(ILiveListener listener) {
        if (listener == null) {
            return;
        }

        liveListeners.remove(listener);
    }


    public static synchronized void unRegisterLoginListener(ILoginListener listener) {
        if (listener == null) {
            return;
        }

        loginListeners.remove(listener);
    }


    public static synchronized void unRegisterPayListener(IPayListener listener) {
        IKwaiAPI api = createKwaiAPI();
        if (api != null) {
            api.unRegisterPayListener(listener);
        }
    }


    public static synchronized void unRegisterWatchLiveListener(IWatchLiveListener listener) {
        if (listener == null) {
            return;
        }

        watchLiveListeners.remove(listener);
    }

    /**
     * Requires init, like the other KwaiOauthManager calls.
     */
    public static boolean validateApp() {
        checkInitialized();
        return KwaiOauthManager.validateApp(appContext);
    }
}
