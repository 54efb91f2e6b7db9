/*
 * Holds the channel's configuration and current user and drives the ObraTix lifecycle for the host
 * app. onInit reads the settings from GlobalData properties and initializes ObraTix with the last
 * Activity, registering exit, account-invalid and Activity lifecycle hooks. checkUserInfo stores
 * the user, starts ObraTix once through initData and sends the user to AllInServer for checking.
 * The shared BiliUser.mIsReport flag is cleared whenever the user changes, so notifyRole reports
 * the zone and role once per user.
 */
package com.kwai.sdk;

import android.app.Activity;
import android.app.Application;

import com.android.data.sdk.domain.model.DataParamsModel;
import com.obratix.android.ObraTix;
import com.obratix.android.callbacklistener.AccountCallBackListener;
import com.obratix.android.callbacklistener.ExitCallbackListener;
import com.obratix.android.callbacklistener.InitCallbackListener;
import com.kwai.common.ActivityLifeCycleListenerImpl;
import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.AllInExitListener;
import com.kwai.common.AllInServer;
import com.kwai.common.GlobalData;
import com.kwai.common.KwaiGameConstant;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.plugins.interfaces.ISdk;
import com.kwai.common.utils.ThreadUtil;

public class BiliSDK implements ISdk {
    /**
     * Read by BiliPay as the channel for payment checks.
     */
    public static String CHANNEL = "bili";
    private static BiliSDK sdk = new BiliSDK();

    private static String mAppId = "";
    private static String mAppKey = "";
    private static String mMerchantId = "";
    /**
     * Empty until onInit loads bili_server_id; BiliPay and notifyRole read it directly.
     */
    public static String mServerId = "";
    public static String mServerName;

    private AllInExitListener mExitListener;

    public static BiliSDK getInstance() {
        return sdk;
    }

    private UserInfo mCurrentUser;
    /**
     * Static, so ObraTix.start runs at most once per process even when the user changes.
     */
    private static boolean mInitData;

    private void initData() {
        if (mInitData) {
            return;
        }
        mInitData = true;
        DataParamsModel model = new DataParamsModel();
        model.setApp_id(mAppId);
        model.setAppkey(mAppKey);
        model.setMerchant_id(mMerchantId);
        model.setUid(mCurrentUser.uid);
        model.setServer_id(mServerId);

        // ObraTix is started with the main Activity from GlobalData, not with the Activity used in
        // onInit.
        Activity activity = GlobalData.getMainActivity();
        ObraTix.getInstance().start(activity);
    }

    @Override
    public boolean needHostingAddictionByAllIn() {
        return false;
    }

    @Override
    public void initSDK(Application application) {
        // the SDK is initialized in onInit, which has an Activity
    }

    @Override
    public void onInit() {
        // Each property falls back to the current value, so a missing key keeps the empty default
        // or an earlier setting.
        mAppId = GlobalData.getPropertieByKey("bili_app_id", mAppId);
        mAppKey = GlobalData.getPropertieByKey("bili_app_key", mAppKey);
        mServerId = GlobalData.getPropertieByKey("bili_server_id", mServerId);
        mServerName = GlobalData.getPropertieByKey("bili_server_name", mServerName);
        mMerchantId = GlobalData.getPropertieByKey("bili_merchant_id", mMerchantId);

        Activity mainActivity = ActivityLifeCycleManager.getInstance().getLastActivity();
        // Without a live Activity, this call initializes and registers nothing.
        if (mainActivity != null && !mainActivity.isFinishing()) {
            ObraTix.initialize(KwaiGameConstant.DEBUG,mainActivity, mMerchantId, mAppId, mServerId, mAppKey, new InitCallbackListener() {

                @Override
                public void onSuccess() {
                    Flog.d(CHANNEL, "init success");
                }

                @Override
                public void onFailed() {
                    Flog.d(CHANNEL, "init fail");
                }
            }, new ExitCallbackListener() {
                @Override
                public void onExit() {
                    // A listener set through onExit gets code 4001; before any onExit call, the
                    // process is ended instead.
                    if(mExitListener != null){
                        mExitListener.onExit(4001);
                    }else {
                        System.exit(0);
                    }
                }
            });

            // 注册账号异常回调
            ObraTix.getInstance().setAccountListener(new AccountCallBackListener() {

                @Override
                public void onAccountInvalid() {
                    // 必须返回登录界面重新登录
                    mCurrentUser = null;
                    BiliUser.mIsReport = false;
                    AllInServer.getInstance().onLoginOut();
                }
            });

            // appOnline is called once here for the current Activity; after that, the lifecycle
            // hooks below mark each pause offline and each resume online.
            ObraTix.appOnline(mainActivity);

            GlobalData.addActivityLifeCycleListener(new ActivityLifeCycleListenerImpl() {
                @Override
                public void onDestroy(Activity activity) {
                    // Only destroying the main Activity tears ObraTix down; the destruction of any
                    // other Activity is ignored.
                    if (activity.equals(GlobalData.getMainActivity())) {
                        ObraTix.appDestroy(activity);
                    }
                }

                @Override
                public void onPause(Activity activity) {
                    ObraTix.appOffline(activity);
                }

                @Override
                public void onResume(Activity activity) {
                    ObraTix.appOnline(activity);
                }
            });
        }
    }

    @Override
    public String getVersion() {
        if (ObraTix.getInstance() != null) {
            return ObraTix.getInstance().sdkVersion();
        }

        // 默认的 sdk 版本
        return "3.4.0";
    }

    /**
     * The user must be stored before initData, which reads its uid. The server check runs on
     * another thread with the user passed here, so a later updateUser does not change what is
     * sent.
     */
    public void checkUserInfo(final UserInfo user, final boolean isSwitch) {
        // Clearing the flag lets notifyRole report again for this user.
        BiliUser.mIsReport = false;
        mCurrentUser = user;

        initData();

        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                AllInServer.getInstance().checkUserInfoAsync(CHANNEL, user.toJSON(), isSwitch);
            }
        });
    }

    @Override
    public String getChannel() {
        return CHANNEL;
    }

    public void updateUser(UserInfo user) {
        BiliUser.mIsReport = false;
        mCurrentUser = user;
    }

    public UserInfo getCurrentUserInfo() {
        return mCurrentUser;
    }

    @Override
    public boolean onExit(AllInExitListener listener){
        // The listener is kept so that the exit hook registered in onInit can also reach it; true
        // is returned at once, before ObraTix reports the exit.
        mExitListener = listener;
        ObraTix.getInstance().stop(GlobalData.getMainActivity());

        ObraTix.getInstance().exit(new ExitCallbackListener() {
            @Override
            public void onExit() {
                if(mExitListener != null){
                    mExitListener.onExit(4001);
                }
            }
        });
        return true;
    }

    static void notifyRole(String roleId, String roleName) {
        // Locking on BiliUser.class makes the check and set of mIsReport one step, so concurrent
        // calls from the payment and report paths send notifyZone once.
        synchronized (BiliUser.class) {
            UserInfo currentUser = BiliSDK.getInstance().getCurrentUserInfo();
            if (!BiliUser.mIsReport && currentUser != null) {
                BiliUser.mIsReport = true;
                Flog.d(BiliSDK.CHANNEL, "notifyRole");
                ObraTix.getInstance().notifyZone(BiliSDK.mServerId, BiliSDK.mServerName, roleId, roleName);
            }
        }
    }
}
