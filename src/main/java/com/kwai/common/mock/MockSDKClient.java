/*
 * Client for the mock setup: it serves the SDK entry interface by forwarding account, payment and
 * cash calls to their dispatchers and by driving app-lifecycle setup in three stages.
 * onAppAttachBaseContext injects mock data, sets the global context and main-thread handler, and
 * registers ActivityLifeCycleManager. onAppCreate sets up logging, the channel SDK, proxy
 * applications, push, plugins and the file downloader. init then checks the app id, initialises
 * every dispatcher and the channel and plugins, and reports success with the cached channel name.
 * Activity callbacks are fanned out to each listener returned by
 * GlobalData.getActivityLifeCycleListener().
 */
package com.kwai.common.mock;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.kwai.common.ActivityLifeCycleListener;
import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.AllInExitListener;
import com.kwai.common.AppForegroundStatusTracker;
import com.kwai.common.FeaturesListType;
import com.kwai.common.GlobalData;
import com.kwai.common.IApplicationListener;
import com.kwai.common.KwaiGameConstant;
import com.kwai.common.KwaiGameSDK;
import com.kwai.common.TaskDespatchManager;
import com.kwai.common.antiaddict.AddictionInfo;
import com.kwai.common.antiaddict.AllInRealNameListener;
import com.kwai.common.antiaddict.KwaiAntiAddictionDispatcher;
import com.kwai.common.internal.config.AllInInitListener;
import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.download.model.DownloadResourceType;
import com.kwai.common.internal.download.model.DownloadStatusType;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.manager.CheckManager;
import com.kwai.common.internal.monitor.MonitorHelper;
import com.kwai.common.internal.report.model.Report;
import com.kwai.common.internal.report.model.ReportModel;
import com.kwai.common.internal.router.KwaiRouter;
import com.kwai.common.internal.router.KwaiRouterCatalog;
import com.kwai.common.pay.AllInCashListener;
import com.kwai.common.pay.AllInPayListener;
import com.kwai.common.pay.model.PayModel;
import com.kwai.common.plugins.PluginsManager;
import com.kwai.common.plugins.SdkDataLoader;
import com.kwai.common.plugins.interfaces.IPlugin;
import com.kwai.common.plugins.interfaces.ISdk;
import com.kwai.common.plugins.router.KwaiCashDispatcher;
import com.kwai.common.plugins.router.KwaiPayDispatcher;
import com.kwai.common.plugins.router.KwaiUpgradeDispatcher;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.push.Push;
import com.kwai.common.user.AllInUserListener;
import com.kwai.common.user.UserType;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.PermissionUtil;
import com.kwai.common.utils.ThreadUtil;
import com.kwai.opensdk.allin.client.ISDKClient;
import com.kwai.opensdk.autorenewal.AutoRenewalApi;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadLog;

import java.util.List;
import java.util.Map;

public class MockSDKClient implements ISDKClient {
    /**
     * Cached channel name; filled by instantiateThirdSDK or lazily by getChannel, and passed to
     * the init listener on success.
     */
    private String mChannel = "";

    /**
     * Gives every registered IPlugin its onAppCreate callback; with no plugins it does nothing.
     */
    private void initOtherSDK(Application application) {
        // 初始化三方SDK
        List<IPlugin> plugins = PluginsManager.getInstance().getPluginList(IPlugin.class);
        if (plugins.size() > 0) {
            for (IPlugin plugin : plugins) {
                plugin.onAppCreate(application);
            }
        }
    }

    /**
     * Starts the channel SDK plugin and caches its channel; when no ISdk plugin exists mChannel
     * keeps its previous value.
     */
    private void instantiateThirdSDK(Application application) {
        ISdk channel = PluginsManager.getInstance().getPluginInstance(ISdk.class);
        if (channel != null) {
            channel.initSDK(application);
            mChannel = channel.getChannel();
            Flog.d("init", "channel:" + mChannel);
        }
        Flog.d("init", "instantiateThirdSDK");
    }

    @Override
    public boolean bind() {
        return KwaiUserDispatcher.getInstance().bind();
    }

    @Override
    public boolean bind(UserType.Login loginType) {
        return KwaiUserDispatcher.getInstance().bind(loginType);
    }

    @Override
    public void cash(Activity activity, String productId, int quantity, AllInCashListener cashLisnter) {
        KwaiCashDispatcher.getInstance().cash(activity, productId, quantity, cashLisnter);
    }

    @Override
    public void closeFloat() {

    }

    @Override
    public boolean exitApp(final AllInExitListener exitListener) {
        // Logs the exit, then lets the channel SDK handle it; onExit returning true means the
        // channel took over.
        Flog.logCustom("APP_EXIT", null);
        boolean flag = false;
        ISdk channel = PluginsManager.getInstance().getPluginInstance(ISdk.class);
        if (channel != null) {
            flag = channel.onExit(exitListener);
        }
        // A final copy is needed so the Runnable can read the flag.
        final boolean finalFlag = flag;
        // When no channel handled the exit (no ISdk plugin, or onExit returned false),
        // exitListener.onExit(4001) is scheduled on the UI thread with zero delay, so exitListener
        // must be non-null in that case.
        ThreadUtil.executeUIDelay(new Runnable() {
            @Override
            public void run() {
                if (!finalFlag) {
                    exitListener.onExit(4001);
                }
            }
        }, 0);
        return flag;
    }

    @Override
    public AddictionInfo getAddictionInfo() {
        return null;
    }

    @Override
    public String getChannel() {
        // Returns the cached name when present; otherwise asks the ISdk plugin.
        if (!TextUtils.isEmpty(mChannel)) {
            return mChannel;
        }
        ISdk channel = PluginsManager.getInstance().getPluginInstance(ISdk.class);
        if (channel != null) {
            mChannel = channel.getChannel();
        }
        // A resolved channel is also stored in CommonConfig as the publish app market; an empty
        // result is returned without being stored.
        if (!TextUtils.isEmpty(mChannel)) {
            CommonConfig.getInstance().setPublishAppMarket(mChannel);
        }
        return mChannel;
    }

    @Override
    public String getChannelSdkVersion() {
        return DataUtil.getSDKVersion();
    }

    @Override
    public void hideFloat(Activity activity) {

    }

    @Override
    public void init(boolean DEBUG, AllInInitListener waitListener, String forwardActivityName, int[] pluginIds) {
        // The app id comes from the kwai_app_id property; when it is missing the listener gets
        // error 3004 and nothing else is initialised.
        String appId = GlobalData.getPropertieByKey("kwai_app_id", "");
        if (TextUtils.isEmpty(appId)) {
            waitListener.onError(3004, "AppId is empty");
            return;
        }
        // Config, debug flag, forward activity and the init listener are stored before the
        // dispatchers are initialised.
        CommonConfig.getInstance().setAppId(appId);
        KwaiGameConstant.DEBUG = DEBUG;
        GlobalData.initMain(forwardActivityName);
        GlobalData.setAllInSdkListener(waitListener);
        KwaiUserDispatcher.getInstance().init();
        KwaiPayDispatcher.getInstance().init();
        KwaiCashDispatcher.getInstance().init();
        KwaiUpgradeDispatcher.getInstance().init();
        AutoRenewalApi.getInstance().init();
        KwaiAntiAddictionDispatcher.getIns().init();
        // The channel SDK and plugins are initialised only after every dispatcher has been set up.
        ISdk channel = PluginsManager.getInstance().getPluginInstance(ISdk.class);
        if (channel != null) {
            channel.onInit();
        }

        List<IPlugin> plugins = PluginsManager.getInstance().getPluginList(IPlugin.class);
        if (plugins.size() > 0) {
            for (IPlugin plugin : plugins) {
                plugin.onInitWithActivity();
            }
        }
        // Task dispatching is told about success before the game's listener, which receives the
        // cached channel name.
        TaskDespatchManager.onInitSuccess();
        waitListener.onSuccess(mChannel);
    }

    @Override
    public boolean isAccountManagerSupport() {
        return false;
    }

    @Override
    public void login(AllInUserListener userListener) {
        // With no login type, the game is always paused during login.
        KwaiUserDispatcher.getInstance().login(userListener, null, true);
    }

    @Override
    public boolean login(AllInUserListener userListener, UserType.Login loginType) {
        // pauseGame is false only for STAND_ALONE; calling equals on the constant also makes a
        // null loginType pause the game.
        return KwaiUserDispatcher.getInstance().login(userListener, loginType, !UserType.Login.STAND_ALONE.equals(loginType));
    }

    @Override
    public void logoff(AllInUserListener userListener) {
        KwaiUserDispatcher.getInstance().logoff(userListener);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Forwards the result to every registered lifecycle listener in list order.
        List<ActivityLifeCycleListener> listeners = GlobalData.getActivityLifeCycleListener();
        for (ActivityLifeCycleListener listener : listeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onAppAttachBaseContext(Application application) {
        // Mock data is injected before anything else reads SDK data.
        KwaiMockDataRegistry.inject();
        CheckManager.getInstance().consumeOnAppAttachBaseContext();
        GlobalData.setContext(application);
        // The context and main-thread handler are set before Report.init and the proxy
        // applications, which run after them.
        GlobalData.setMainThreadHanlder(new Handler(Looper.getMainLooper()));
        Report.init(application);
        //初始化数据
        KwaiGameSDK.clean();
        SdkDataLoader.init();
        // 注册生命周期
        application.registerActivityLifecycleCallbacks(ActivityLifeCycleManager.getInstance());
        // Proxy applications get their attachBaseContext callback last, after global state is
        // ready.
        List<IApplicationListener> proxyApps = KwaiGameSDK.getApplications();
        for (IApplicationListener app : proxyApps) {
            app.onProxyAttachBaseContext(application);
        }
    }

    @Override
    public void onAppConfigurationChanged(Configuration newConfig) {
        List<IApplicationListener> applications = KwaiGameSDK.getApplications();
        for (IApplicationListener app : applications) {
            app.onProxyConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onAppCreate(Application application) {
        // Logging is set up first; getChannel here may resolve and cache the channel before
        // instantiateThirdSDK runs.
        CheckManager.getInstance().consumeOnAppCreate();
        Flog.init(application);
        Flog.initLog(application, getChannel());
        Flog.initCrash(application);
        MonitorHelper.init(application);

        // The channel SDK is started before the proxy applications, push and the other plugins.
        instantiateThirdSDK(application);
        List<IApplicationListener> applications = KwaiGameSDK.getApplications();
        for (IApplicationListener app : applications) {
            app.onProxyCreate(application);
        }
        application.registerActivityLifecycleCallbacks(AppForegroundStatusTracker.getInstance());
        // Push is set up only when an implementation is available.
        if (Push.getImpl() != null) {
            Push.getImpl().initOnAppCreate(application);
        }
        initOtherSDK(application);
        // The file downloader is set up with its logging turned off.
        FileDownloader.setup(application);
        FileDownloadLog.NEED_LOG = false;
        TaskDespatchManager.onAppStart();
        TaskDespatchManager.registerNetworkStateReceiver(application);
    }

    @Override
    public void onAppTerminate() {
        List<IApplicationListener> applications = KwaiGameSDK.getApplications();
        for (IApplicationListener app : applications) {
            app.onProxyTerminate();
        }
    }

    @Override
    public void onCDNResourceDownloadReport(String nativeAppVersion, String gameAppVersion, String sourceId, String fileMd5, DownloadStatusType type, String sourceUrl, long fileSize, DownloadResourceType resourceType, long startTime, long costTime, long recentlyFileSize, int errorCode, String expt, String expand, String gameId) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        List<ActivityLifeCycleListener> listeners = GlobalData.getActivityLifeCycleListener();
        for (ActivityLifeCycleListener listener : listeners) {
            listener.onConfigurationChanged(activity, newConfig);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        List<ActivityLifeCycleListener> listeners = GlobalData.getActivityLifeCycleListener();
        for (ActivityLifeCycleListener listener : listeners) {
            listener.onNewIntent(activity, intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // A result for the init permission request re-runs the channel SDK's onInit.
        if (requestCode == PermissionUtil.PermissionType.INIT_PERMISSION.getRequestCode()) {
            ISdk impl = PluginsManager.getInstance().getPluginInstance(ISdk.class);
            if (impl != null) {
                impl.onInit();
            }
        }
        // Storage-permission results are also handed to the user dispatcher.
        if (requestCode == PermissionUtil.PermissionType.READ_WRITE_EXTERNAL_STORAGE.getRequestCode()) {
            KwaiUserDispatcher.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
        // Every lifecycle listener sees every result, including ones handled above.
        List<ActivityLifeCycleListener> listeners = GlobalData.getActivityLifeCycleListener();
        for (ActivityLifeCycleListener listener : listeners) {
            listener.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        List<ActivityLifeCycleListener> listeners = GlobalData.getActivityLifeCycleListener();
        for (ActivityLifeCycleListener listener : listeners) {
            listener.onRestart(activity);
        }
    }

    @Override
    public void pay(PayModel payModel, AllInPayListener payListener) {
        KwaiPayDispatcher.getInstance().pay(payModel, payListener);
    }

    @Override
    public void queryAntiAddiction(AllInRealNameListener realNameListener) {
        KwaiUserDispatcher.getInstance().queryAntiAddiction(realNameListener);
    }

    @Override
    public void realNameRegister(AllInRealNameListener realNameListener) {
        KwaiUserDispatcher.getInstance().realNameRegister(realNameListener);
    }

    @Override
    public void refreshToken(AllInUserListener refreshTokenListener) {
        KwaiUserDispatcher.getInstance().refreshToken(refreshTokenListener);
    }

    @Override
    public void registerFeatures(FeaturesListType featuresListType, Map<String, String> features) {

    }

    @Override
    public void reportExtraData(ReportModel reportModel) {
        KwaiUserDispatcher.getInstance().reportExtraData(reportModel);
    }

    @Override
    public void reportGameConsumption(double quantity) {

    }

    @Override
    public void setChannelParams(Map<String, String> channelParams) {
        // Channel parameters are handed straight to GlobalData as properties.
        GlobalData.setProperties(channelParams);
    }

    @Override
    public void setWelcomeMessage(String message) {

    }

    @Override
    public void showAccountCenter(Activity activity) {
        KwaiUserDispatcher.getInstance().showAccountCenter(activity);
    }

    @Override
    public void showAccountManager() {

    }

    @Override
    public void showCashList(Activity activity, String productId) {
        KwaiCashDispatcher.getInstance().showCashList(activity, productId);
    }

    @Override
    public boolean showFeedBackActivity(Activity activity) {
        // Feedback needs a known game id; without one nothing opens and false is returned.
        if (TextUtils.isEmpty(KwaiUserDispatcher.getInstance().getGameId())) {
            return false;
        }
        // Opens the feedback page in the web-activity route and returns true.
        KwaiRouter.getInstance().get(KwaiRouterCatalog.ACTIVITY_WEB)
                .with("webview_url", KwaiGameConstant.getUserFeedBackUrl())
                .request();
        return true;
    }

    @Override
    public void showFloat(Activity activity) {

    }

    @Override
    public void switchLogin() {
        // Forwards to the user dispatcher, which in this mock setup may route to KwaiMockUser's
        // login flow.
        KwaiUserDispatcher.getInstance().switchLogin();
    }

    @Override
    public void switchLogin(UserType.Login loginType) {
        KwaiUserDispatcher.getInstance().switchLogin(loginType);
    }

}
