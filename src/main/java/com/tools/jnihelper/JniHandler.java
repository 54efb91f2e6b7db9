/*
 * Takes numbered requests from the script and, on the main thread, turns each into a call on the
 * platform SDK, payment, ad or report helpers. Results go back to the script as text such as
 * Platform.onLoginResult(true,"id"), built by the callbacks and handed to evalString. Text inside
 * those quotes passes through escape first. One user listener is shared by login and logoff, so
 * the answers to both arrive through the same four callbacks.
 */
package com.tools.jnihelper;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.kuaishou.feedback.FeedBackManager;
import com.kuaishou.monitor.MonitorManager;
import com.kuaishou.pay.PayManager;
import com.kuaishou.report.ReportManager;
import com.kwai.common.AllInExitListener;
import com.kwai.common.antiaddict.AllInRealNameListener;
import com.kwai.common.user.AllInUserListener;
import com.kwai.common.user.UserType;
import com.kwai.common.user.account.AccountModel;
import com.kwai.opensdk.allin.client.AllInApkUpgradeClient;
import com.kwai.opensdk.allin.client.AllInSDKClient;

import org.cocos2dx.javascript.ADSKD;
import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * 在主线程处理 JniHelper 发来的消息，what 为 JniHelper.TAG_*，参数在 Bundle 中
 */
public class JniHandler extends Handler {
    private static final String TAG = "JniHandler";
    /**
     * Needed to finish the game on exit, to start APK download and install, and to read download
     * progress.
     */
    private final AppActivity mActivity;

    /** 登录、注销、切换账号的结果回传给脚本 */
    private final AllInUserListener mUserListener = new AllInUserListener() {
        // A login and an account switch both go through onLogin and differ only in the script
        // function called.
        @Override
        public void onSuccess(AccountModel accountModel) {
            onLogin("Platform.onLoginResult", accountModel);
        }

        @Override
        public void onSwitchAccount(AccountModel accountModel) {
            onLogin("Platform.onSwitchAccount", accountModel);
        }

        @Override
        public void onLogout() {
            evalString("Platform.onLogout()");
        }

        // Errors answer the login callback with false and "code*msg"; code 5 with msg x gives
        // Platform.onLoginResult(false,"5*x").
        @Override
        public void onError(int code, String msg) {
            evalString("Platform.onLoginResult(false,\"" + escape(code + "*" + msg) + "\")");
        }
    };

    public JniHandler(AppActivity activity) {
        // Binding to the main looper runs handleMessage, and every SDK call below, on the UI
        // thread whichever thread posted the message.
        super(Looper.getMainLooper());
        mActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // getData creates an empty Bundle when none was set, so a missing key reads as 0, false or
        // null rather than failing.
        Bundle data = msg.getData();
        switch (msg.what) {
            case JniHelper.TAG_LOGIN:
                // -1 marks a request with no type, which gets the SDK's default login; any other
                // value is used as an ordinal of UserType.Login and must be below the enum's size,
                // or values()[type] throws.
                int type = data.getInt("type", -1);
                if (type < 0) {
                    AllInSDKClient.login(mUserListener);
                } else {
                    AllInSDKClient.login(mUserListener, UserType.Login.values()[type]);
                }
                break;
            case JniHelper.TAG_LOGOUT:
                // Reuses mUserListener, so the outcome shows up in the script as Platform.onLogout
                // or as a failed Platform.onLoginResult.
                AllInSDKClient.logoff(mUserListener);
                break;
            case JniHelper.TAG_SWITCHACCOUNT:
                AllInSDKClient.switchLogin();
                break;
            case JniHelper.TAG_BIND:
                // bind() runs at once and its value is written into the call as-is, with no quotes
                // or escaping.
                evalString("Platform.onBindResult(" + AllInSDKClient.bind() + ")");
                break;
            case JniHelper.TAG_REALNAME:
                // Real-name sign-up and the anti-addiction query share RealNameAnswer and differ
                // only in the script function they answer.
                AllInSDKClient.realNameRegister(new RealNameAnswer("Platform.onRealNameResult"));
                break;
            case JniHelper.TAG_CHECKADDICT:
                AllInSDKClient.queryAntiAddiction(new RealNameAnswer("Platform.onCheckAddictResult"));
                break;
            case JniHelper.TAG_NEXTSTAY:
                MonitorManager.onNextDayStay();
                break;
            case JniHelper.TAG_GAMING:
                // This request is only logged; nothing else changes.
                Log.d(TAG, "isGaming " + data.getBoolean("isGaming"));
                break;
            case JniHelper.TAG_EXIT:
                // The activity finishes for every code the SDK passes to onExit.
                AllInSDKClient.exitApp(new AllInExitListener() {
                    @Override
                    public void onExit(int code) {
                        mActivity.finish();
                    }
                });
                break;
            case JniHelper.TAG_PAY:
                PayManager.startPay(data.getString("pay_info"), data.getBoolean("isItem"));
                break;
            case JniHelper.TAG_PAYSIGN:
                PayManager.setPaySign(data.getString("pay_sign"));
                break;
            case JniHelper.TAG_PAYOVER:
                PayManager.onPayOver();
                break;
            case JniHelper.TAG_REWARDAD:
                // An absent id reads as 0; ADSKD then looks that id up in its position map.
                ADSKD.showRewardedVideo(data.getInt("id"));
                break;
            case JniHelper.TAG_HIDELOADING:
                ADSKD.hideAdLoading();
                break;
            case JniHelper.TAG_LOG:
                ReportManager.sendReport(data.getString("name"), data.getString("data"));
                break;
            case JniHelper.TAG_LOG_LOADING_STATUS:
                ReportManager.setLoadingStep(data.getBoolean("able"), data.getString("param"));
                break;
            case JniHelper.TAG_LOG_ADSHOW:
                ReportManager.sendReportAdBtnShow(data.getString("data"));
                break;
            case JniHelper.TAG_LOG_AD:
                ReportManager.sendReportAd(data.getInt("adId"), data.getInt("step"));
                break;
            case JniHelper.TAG_LOG_ADREADY:
                ADSKD.adReady(data.getInt("id"), data.getString("only"), data.getInt("level"));
                break;
            case JniHelper.TAG_LOG_GUIDE:
                ReportManager.sendReportGuide(data.getInt("id"));
                break;
            case JniHelper.TAG_LOG_ITEM:
                ReportManager.sendReportItem(data.getInt("level"), data.getInt("itemId"), data.getInt("money"),
                        data.getInt("change"), data.getInt("isAdd"), data.getInt("reason"), data.getInt("moneyType"),
                        data.getInt("moneyCost"));
                break;
            case JniHelper.TAG_LOG_MONEY:
                ReportManager.sendReportMoney(data.getInt("level"), data.getInt("type"), data.getInt("money"),
                        data.getInt("change"), data.getInt("isAdd"), data.getInt("reason"), data.getInt("changePay"));
                break;
            case JniHelper.TAG_LOG_LEVELUP:
                ReportManager.sendReportLevelup(data.getInt("level"));
                // The same level goes both to the report and to the monitor.
                MonitorManager.onLevelup(data.getInt("level"));
                break;
            case JniHelper.TAG_LOG_ROLE:
                ReportManager.sendReportRole(data.getString("data"));
                break;
            case JniHelper.TAG_LOG_GOTODOWNLOADAPK:
                AllInApkUpgradeClient.gotoDownloadApk(mActivity);
                break;
            case JniHelper.TAG_LOG_GETPROGRESS:
                // Reads the value last stored by AppActivity's upgrade listener, which stays 0
                // until the first progress callback.
                evalString("Platform.onProgress(" + mActivity.getDownloadProgress() + ")");
                break;
            case JniHelper.TAG_LOG_GOTOINSTALL:
                AllInApkUpgradeClient.gotoInstallApk(mActivity);
                break;
            default:
                // Unknown codes are only logged, in hex: 31 prints as 0x1f.
                Log.w(TAG, "unhandled tag 0x" + Integer.toHexString(msg.what));
                break;
        }
    }

    /**
     * The reported id comes from the SDK's game id, not from the account passed in. It is stored
     * as the report account id, and feedback is set up, before the script hears of the login.
     */
    private void onLogin(String callback, AccountModel accountModel) {
        String gameId = AllInSDKClient.getGameId();
        ReportManager.setAccountId(gameId);
        FeedBackManager.init();
        evalString(callback + "(true,\"" + escape(gameId) + "\")");
    }

    /** 实名认证与防沉迷查询的结果回传给脚本 */
    private static final class RealNameAnswer implements AllInRealNameListener {
        /**
         * Name of the script function to call, such as Platform.onRealNameResult.
         */
        private final String mCallback;

        RealNameAnswer(String callback) {
            mCallback = callback;
        }

        @Override
        public void onSuccess() {
            // Success without data still sends an empty string, so the script always receives two
            // arguments.
            evalString(mCallback + "(true,\"\")");
        }

        @Override
        public void onQueryResult(String result) {
            evalString(mCallback + "(true,\"" + escape(result) + "\")");
        }

        @Override
        public void onError(int code, String msg) {
            evalString(mCallback + "(false,\"" + escape(code + "*" + msg) + "\")");
        }
    }

    /**
     * Makes text fit inside a double-quoted script string. String.valueOf turns null into "null".
     * Backslashes are doubled first so the escapes added later are not doubled again: a"b followed
     * by a newline becomes a\"b\n.
     */
    public static String escape(String text) {
        return String.valueOf(text).replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
    }

    /** 在 GL 线程把一行脚本交给 JS 引擎 */
    public static void evalString(final String line) {
        // The line is not run here; it is handed to the GL thread, where the JS engine evaluates
        // it.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(line);
            }
        });
    }
}
