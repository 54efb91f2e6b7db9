/*
 * Gives the game static methods that forward to one ISDKClient, chosen once when this class is
 * first loaded: a com.kwai.opensdk.AllInSdkClient created by reflection, or a MockSDKClient if
 * that fails. Most methods null-check that instance and delegate to it, returning false, an empty
 * string or a new AddictionInfo when it is null. A few calls skip the client: game id, game token,
 * new-user flag and user info come from the user dispatcher singleton, and log printing goes
 * straight to GameLog. All init overloads end in the five-argument overload that takes an upgrade
 * listener, which sets that listener before it delegates.
 */
package com.kwai.opensdk.allin.client;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.kwai.common.AllInExitListener;
import com.kwai.common.FeaturesListType;
import com.kwai.common.GlobalData;
import com.kwai.common.antiaddict.AddictionInfo;
import com.kwai.common.antiaddict.AllInRealNameListener;
import com.kwai.common.internal.config.AllInInitListener;
import com.kwai.common.internal.download.model.DownloadResourceType;
import com.kwai.common.internal.download.model.DownloadStatusType;
import com.kwai.common.internal.log.GameLog;
import com.kwai.common.internal.log.ILog;
import com.kwai.common.internal.report.model.ReportModel;
import com.kwai.common.internal.upgrade.AllInApkUpgradeListener;
import com.kwai.common.internal.upgrade.UpdateManager;
import com.kwai.common.mock.MockSDKClient;
import com.kwai.common.pay.AllInCashListener;
import com.kwai.common.pay.AllInPayListener;
import com.kwai.common.pay.model.PayModel;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.user.AllInUserInfoListener;
import com.kwai.common.user.AllInUserListener;
import com.kwai.common.user.UserType;
import com.kwai.opensdk.MultiGame;

import java.util.Map;

/**
 * ISDKClient 的静态代理类
 */
public class AllInSDKClient {
    /**
     * Assigned only in the static initializer below. After class initialization it is never null:
     * it holds either an instance of com.kwai.opensdk.AllInSdkClient or a MockSDKClient. The null checks in the
     * methods below therefore only guard against that invariant changing.
     */
    private static ISDKClient sISDKClient = null;

    static {
        // Loaded by name, so this class needs no compile-time dependency on com.kwai.opensdk.AllInSdkClient.
        try {
            // If the implementation class is not packaged, this throws ClassNotFoundException,
            // which the catch below turns into the mock client.
            Class<?> c = Class.forName("com.kwai.opensdk.AllInSdkClient");
            // newInstance needs an accessible no-argument constructor, and the cast needs the
            // class to implement ISDKClient; an InstantiationException, IllegalAccessException or
            // ClassCastException here also leads to the mock.
            sISDKClient = (ISDKClient) c.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            // Keeps every static method usable when the real implementation is absent, because
            // calls then reach MockSDKClient instead of failing.
            sISDKClient = new MockSDKClient();
        }
    }

    /**
     * 获取SDK集成版本
     *
     * @return
     */
    public static String getVersion() {
        // A literal, not read from the loaded client, so it gives the same value whether the real
        // or the mock client is active.
        return "1.15.4";
    }

    /**
     * 获取集成的发行渠道
     *
     * @return
     */
    public static String getChannel() {
        // An empty string, not null, when there is no client, so callers can use the result
        // without a null check.
        return sISDKClient != null ? sISDKClient.getChannel() : "";
    }

    /**
     * 获取集成的发行渠道 SDK 版本号
     *
     * @return
     */
    public static String getChannelSdkVersion() {
        return sISDKClient != null ? sISDKClient.getChannelSdkVersion() : "";
    }

    /**
     * 判断是否当前设备支持Alliance Manager功能，需要初始化成功之后调用才有效
     *
     * @return
     */
    public static boolean isAccountManagerSupport() {
        return sISDKClient != null ? sISDKClient.isAccountManagerSupport() : false;
    }

    /**
     * 打印SDK的log到sdcard，主要用于游戏开发者问题定位.
     */
    public static void printlnLog(ILog.LogLevel level, String msg) {
        // Goes directly to GameLog, so logging works before init and whichever client was loaded.
        GameLog.writeLog(level, msg);
    }

    /**
     * 打印SDK的log到sdcard，主要用于游戏开发者问题定位.
     */
    public static void printlnLog(ILog.LogLevel level, String tag, String msg) {
        GameLog.writeLog(level, tag, msg);
    }

    /**
     * 获取联运登录账号的gameid.
     */
    public static String getGameId() {
        // Read from the user dispatcher singleton, not the client, so the game id, token and
        // new-user flag all reflect the login state that dispatcher holds.
        return KwaiUserDispatcher.getInstance().getGameId();
    }


    /**
     * 获取联运登录用户gameToken
     *
     * @return gameToken
     */
    public static String getGameToken() {
        return KwaiUserDispatcher.getInstance().getGameToken();
    }

    /**
     * 判断是否为快手创建的角色。
     */
    public static boolean isNewUser() {
        return KwaiUserDispatcher.getInstance().isNewUser();
    }


    /**
     * 注册扩展功能.
     */
    public static void registerFeatures(FeaturesListType type, Map<String, String> map) {
        // With no client it does nothing and reports nothing back, so the caller cannot tell
        // whether the features were registered.
        if (sISDKClient != null) {
            sISDKClient.registerFeatures(type, map);
        }
    }

    /**
     * SDK初始化
     *
     * @param isDebug          是否debug模式,测试环境传true,上线环境传false
     * @param allInInitListener 初始化回调
     */
    public static void init(boolean isDebug, AllInInitListener allInInitListener, String publishAppMarket, int[] pluginIds) {
        // Passes null as the upgrade listener, and the overload it calls hands that null to
        // UpdateManager's setter.
        init(isDebug, allInInitListener, publishAppMarket, pluginIds, null);
    }

    /**
     * SDK初始化
     *
     * @param isDebug          是否debug模式,测试环境传true,上线环境传false
     * @param allInInitListener 初始化回调
     */
    public static void init(boolean isDebug, AllInInitListener allInInitListener, String publishAppMarket, int[] pluginIds, AllInApkUpgradeListener allInApkUpgradeListener) {
        // Runs before the null check and before the client's init, so the upgrade listener is set
        // even when delegation is skipped.
        UpdateManager.getInstance().setAllinApkUpgradeListener(allInApkUpgradeListener);
        if (null != sISDKClient) {
            sISDKClient.init(isDebug, allInInitListener, publishAppMarket, pluginIds);
        }
    }

    /**
     * SDK初始化
     *
     * @param allInInitListener 初始化回调
     */
    public static void init(AllInInitListener allInInitListener, String publishAppMarket, int[] pluginIds) {
        // isDebug is fixed to false here, which the docs above map to the production environment.
        init(false, allInInitListener, publishAppMarket, pluginIds);
    }

    /**
     * SDK初始化
     *
     * @param allInInitListener 初始化回调
     */
    public static void init(AllInInitListener allInInitListener, String publishAppMarket, int[] pluginIds, AllInApkUpgradeListener allInApkUpgradeListener) {
        // Same false default as the previous overload, but keeps the caller's upgrade listener.
        init(false, allInInitListener, publishAppMarket, pluginIds, allInApkUpgradeListener);
    }

    /**
     * SDK初始化
     *
     * @param isDebug          是否debug模式,测试环境传true,上线环境传false
     * @param allInInitListener 初始化回调
     */
    public static void init(boolean isDebug, AllInInitListener allInInitListener, String publishAppMarket, String gameId, int[] pluginIds) {
        // switchGame runs before init, so any game-specific state it sets is already in place when
        // initialization starts.
        MultiGame.getInstance().switchGame(gameId);
        init(isDebug, allInInitListener, publishAppMarket, pluginIds);

    }


    /**
     * 登录
     *
     * @param userListener user回调
     */
    public static boolean login(AllInUserListener userListener, UserType.Login loginType) {
        if (null != sISDKClient) {
            return sISDKClient.login(userListener, loginType);
        }
        // false covers both a login the client refuses and a missing client, so the return value
        // alone does not tell them apart.
        return false;
    }

    /**
     * 登录
     *
     * @param userListener user回调
     */
    public static void login(AllInUserListener userListener) {
        if (null != sISDKClient) {
            sISDKClient.login(userListener);
        }
    }

    public static void queryAntiAddiction(AllInRealNameListener realNameListener) {
        if (null != sISDKClient) {
            sISDKClient.queryAntiAddiction(realNameListener);
        }
    }

    public static void realNameRegister() {
        if (null != sISDKClient) {
            // Same as the overload below called with a null listener.
            sISDKClient.realNameRegister(null);
        }
    }

    public static void realNameRegister(AllInRealNameListener realNameListener) {
        if (null != sISDKClient) {
            sISDKClient.realNameRegister(realNameListener);
        }
    }

    /**
     * 刷新token
     *
     * @param userListener user回调
     */
    public static void refreshToken(AllInUserListener userListener) {
        if (null != sISDKClient) {
            sISDKClient.refreshToken(userListener);
        }
    }

    public static void switchLogin(UserType.Login loginType) {
        if (null != sISDKClient) {
            sISDKClient.switchLogin(loginType);
        }
    }

    public static void switchLogin() {
        if (null != sISDKClient) {
            sISDKClient.switchLogin();
        }
    }

    public static void reportGameConsumption(double amount) {
        if (null != sISDKClient) {
            sISDKClient.reportGameConsumption(amount);
        }
    }

    public static void setWelcomeMessage(String message) {
        if (null != sISDKClient) {
            sISDKClient.setWelcomeMessage(message);
        }
    }

    /**
     * 注销
     *
     * @param userListener user回调
     */
    public static void logoff(AllInUserListener userListener) {
        if (null != sISDKClient) {
            sISDKClient.logoff(userListener);
        }
    }

    /**
     * 查询用户信息
     *
     * @param listener
     */
    public static void getUserInfo(AllInUserInfoListener listener) {
        // Skips the client entirely, and the dispatcher answers through the given listener.
        KwaiUserDispatcher.getInstance().queryUserInfo(listener);
    }

    /**
     * 绑定权限
     */
    public static void bind(UserType.Login loginType) {
        if (null != sISDKClient) {
            sISDKClient.bind(loginType);
        }
    }

    /**
     * 绑定权限
     */
    public static boolean bind() {
        if (null != sISDKClient) {
            return sISDKClient.bind();
        }
        return false;
    }

    /**
     * 退出游戏
     *
     * @param listener
     * @return
     */
    public static boolean exitApp(AllInExitListener listener) {
        if (sISDKClient != null) {
            // Passes on the client's answer; false also stands for the no-client case.
            return sISDKClient.exitApp(listener);
        } else {
            return false;
        }
    }

    /**
     * 主页跳转
     *
     * @param activity
     */
    public static void showAccountCenter(Activity activity) {
        if (null != sISDKClient) {
            sISDKClient.showAccountCenter(activity);
        }
    }

    /**
     * 打开账号管理
     */
    public static void showAccountManager() {
        if (null != sISDKClient) {
            sISDKClient.showAccountManager();
        }
    }

    /**
     * 打开 反馈 的Activity
     *
     * @param activity
     */
    public static boolean showFeedBackActivity(Activity activity) {
        if (sISDKClient != null) {
            return sISDKClient.showFeedBackActivity(activity);
        } else {
            return false;
        }
    }

    /**
     * 充值接口，游戏必须保存好订单号，客户端返回充值回调时，如果充值成功，游戏需要自行对充值订单号进行校验。
     *
     * @param params
     * @param payListener
     */
    public static void pay(PayModel params, AllInPayListener payListener) {
        if (null != sISDKClient) {
            sISDKClient.pay(params, payListener);
        }
    }

    /**
     * 用于唤起我的金币页面，游戏会把本次金币花费的scene信息传递到快手大厅内
     *
     * @param activity
     * @param rewardSceneType
     */
    public static void cash(Activity activity, String rewardSceneType, int pageSource, AllInCashListener cashListener) {
        if (null != sISDKClient) {
            sISDKClient.cash(activity, rewardSceneType, pageSource, cashListener);
        }
    }

    /**
     * 用于唤起余额选择页面，需要开发者提供不同的rewardSceneType
     *
     * @param activity
     * @param rewardSceneType
     */
    public static void showCash(Activity activity, String rewardSceneType) {
        if (null != sISDKClient) {
            sISDKClient.showCashList(activity, rewardSceneType);
        }
    }

    /**
     * 显示快手大厅，默认右侧半透
     * 会触发 floatView 的回调
     *
     * @param activity
     */
    public static void showFloat(Activity activity) {
        // Returns nothing, unlike IKwaiAPI.showFloatView, so the caller gets no sign of whether
        // the float view was shown.
        if (null != sISDKClient) {
            sISDKClient.showFloat(activity);
        }
    }

    /**
     * 获取防沉迷信息
     */
    public static AddictionInfo getAddictionInfo() {
        if (null != sISDKClient) {
            return sISDKClient.getAddictionInfo();
        }
        // A new default object on each call, so callers never get null and never share an
        // instance.
        return new AddictionInfo();
    }

    /**
     * 隐藏快手大厅，默认右侧半透.
     * 会触发 floatView 的回调
     *
     * @param activity
     */
    public static void hideFloat(Activity activity) {
        if (null != sISDKClient) {
            sISDKClient.hideFloat(activity);
        }
    }

    /**
     * 关闭快手大厅
     */
    public static void closeFloat() {
        if (null != sISDKClient) {
            sISDKClient.closeFloat();
        }
    }

    /**
     * This class registers for no lifecycle events itself, so the client sees activity results and
     * the callbacks below only if the host app forwards them from its own Activity or Application
     * methods.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (null != sISDKClient) {
            sISDKClient.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public static void onAppCreate(Application app) {
        if (null != sISDKClient) {
            sISDKClient.onAppCreate(app);
        }
    }

    public static void onAppTerminate() {
        if (null != sISDKClient) {
            sISDKClient.onAppTerminate();
        }
    }

    public static void onCDNResourceDownloadReport(String resourceId, String resourceName, String resourceVersion,
                                                   String resourceUrl, DownloadStatusType status, String storePath,
                                                   long resourceSize, DownloadResourceType bizType, long start, long end, long cur, int errorCode, String reason) {
        if (null != sISDKClient) {
            // Passes all thirteen arguments unchanged and adds two empty strings to fill the
            // client method's two extra trailing parameters.
            sISDKClient.onCDNResourceDownloadReport(resourceId, resourceName, resourceVersion,
                    resourceUrl, status, storePath, resourceSize, bizType, start, end, cur, errorCode, reason, "", "");
        }
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (null != sISDKClient) {
            sISDKClient.onConfigurationChanged(activity, newConfig);
        }
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        if (null != sISDKClient) {
            sISDKClient.onNewIntent(activity, intent);
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (null != sISDKClient) {
            sISDKClient.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    /**
     * onAppAttachBaseContext and onAppCreate reach the client only if the app's Application
     * subclass calls them from its own attachBaseContext and onCreate.
     */
    public static void onAppAttachBaseContext(Application app) {
        if (null != sISDKClient) {
            sISDKClient.onAppAttachBaseContext(app);
        }
    }

    public static void onAppAttachBaseContext(Application activity, Context base) {
        if (null != sISDKClient) {
            sISDKClient.onAppAttachBaseContext(activity);
        }
    }

    public static void onAppConfigurationChanged(Configuration newConfig) {
        if (null != sISDKClient) {
            sISDKClient.onAppConfigurationChanged(newConfig);
        }
    }

    public static void onRestart(Activity activity) {
        if (null != sISDKClient) {
            sISDKClient.onRestart(activity);
        }
    }

    public static void setChannelParams(Map<String, String> params) {
        if (null != sISDKClient) {
            sISDKClient.setChannelParams(params);
        }
    }

    public static void reportExtraData(ReportModel reportModel) {
        if (null != sISDKClient) {
            sISDKClient.reportExtraData(reportModel);
        }
    }

    /**
     * Runs r once on the calling thread and returns when it finishes; exceptions from r go to the
     * caller, and a null r throws NullPointerException.
     */
    public static void retry(Runnable r) {
        r.run();
    }


    @Deprecated
    private static void setPublishAppMarket(String publishAppMarket) {
        GlobalData.setPublishAppMarket(publishAppMarket);
    }
}
