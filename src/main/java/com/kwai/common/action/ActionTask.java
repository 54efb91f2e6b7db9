/*
 * Polls a user-status endpoint on its own handler thread and passes the returned actions to
 * processors looked up by key. Lifecycle callbacks (login, logout, foreground, background,
 * immediate start) post a heartbeat message, and the handler then runs processAction.
 * processAction sends the request; on the UI thread the response hands addiction and upload-log
 * payloads as JSON to their processors and may open a tip dialog, a certification view or a toast.
 * Heartbeats that are not tagged for the background reschedule themselves after the current
 * interval while mCurrentRunStatus is running. A background heartbeat fires once.
 * mCurrentRunStatus is checked and set under the instance lock.
 */
package com.kwai.common.action;

import android.app.Dialog;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.kwai.common.GlobalData;
import com.kwai.common.KwaiGameConstant;
import com.kwai.common.TaskDespatchManager;
import com.kwai.common.antiaddict.AllInAntiAddictDelegate;
import com.kwai.common.antiaddict.KwaiAntiAddictionDispatcher;
import com.google.gson.Gson;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.manager.ToastManager;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.router.KwaiRouter;
import com.kwai.common.internal.router.KwaiRouterCatalog;
import com.kwai.common.mock.user.bean.UserStatusBean;
import com.kwai.common.mock.user.request.UserStatusRequest;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.utils.ThreadUtil;
import com.kwai.common.view.TipDialog;
import com.kwai.opensdk.MultiGame;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionTask extends TaskDespatchManager.Task {

    /**
     * Default gap between heartbeats: 1000 * 60 * 5 = 300000 ms. When isUserTest is set, the 20000
     * ms value below is used instead.
     */
    private static final long DEFAULT_SYNC_INTERVAL_TIME = 1000 * 60 * 5;// 5mins
    private static final long TEST_SYNC_INTERVAL_TIME = 20 * 1000;
    private static final int TYPE_MESSAGE_HEARTBEAT = 1;
    /**
     * The arg1 value says what started the heartbeat. Messages sent with sendEmptyMessage carry
     * arg1 0, which matches neither value, so processAction sends an empty param but the handler
     * still reschedules as it does for a front heartbeat.
     */
    private static final int ARG_HEART_BEAT_TYPE_FOR_FRONT = 1;
    private static final int ARG_HEART_BEAT_TYPE_FOR_BACKEND = 2;
    private static final String TAG = "ActionManager";

    private static final int STATUS_NONE = 0;
    private static final int STATUS_RUNING = 1;
    /**
     * Non-null while the tip dialog is up, so later heartbeats do not stack a second one. The
     * confirm handler clears it.
     */
    private Dialog mAddictTipDialog;
    /**
     * True from opening the certification view until its router response arrives, which keeps
     * overlapping heartbeats from opening another view.
     */
    private boolean mIsShowingCertificationDialog;

    /**
     * Callback for one action key. process receives the action serialized as JSON, and onNoConfig
     * runs when a successful response lacks that action. onFailed is never called in this class.
     */
    public interface ActionProcesser {
        void process(Object actionContent);

        void onFailed();

        void onNoConfig();

    }

    /**
     * Delay used when rescheduling. Any positive interval in a successful response overwrites it.
     */
    private long mLastSyncIntervalTime = KwaiGameConstant.isUserTest ? TEST_SYNC_INTERVAL_TIME : DEFAULT_SYNC_INTERVAL_TIME;
    private HandlerThread mHandlerThread = new HandlerThread(TAG);
    private Handler mHandler;
    private int mCurrentRunStatus = STATUS_NONE;
    /**
     * Shared by all instances. The constructor and registerActionProcess write to it, and onStatus
     * reads the "addiction" and "upload_log" keys.
     */
    private static Map<String, ActionProcesser> sActionProcesserMap = new HashMap<>(1);

    /**
     * The given processor becomes the "upload_log" handler and replaces any earlier one. The
     * thread is started before getLooper is called, because HandlerThread.getLooper returns null
     * for a thread that has not started.
     */
    public ActionTask(ActionProcesser defaultActionProcessor) {
        sActionProcesserMap.put("upload_log", defaultActionProcessor);
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case TYPE_MESSAGE_HEARTBEAT:
                        int type = msg.arg1;
                        processAction(type);
                        // Only background heartbeats skip rescheduling. The check runs under the
                        // same lock as the synchronized lifecycle methods, so a logout that
                        // already cleared the status stops the chain. hasMessages prevents a
                        // second chain when a lifecycle call has already queued a heartbeat.
                        if (msg.arg1 != ARG_HEART_BEAT_TYPE_FOR_BACKEND) {
                            synchronized (ActionTask.this) {
                                if (mCurrentRunStatus == STATUS_RUNING && !mHandler.hasMessages(TYPE_MESSAGE_HEARTBEAT)) {
                                    mHandler.sendEmptyMessageDelayed(TYPE_MESSAGE_HEARTBEAT, mLastSyncIntervalTime);
                                }
                            }
                        }
                        break;

                }
            }
        };
    }

    private static String getUrl() {
        return KwaiGameConstant.getUserStatusUrl() + "app_id=" + MultiGame.getInstance().getCurrentParasiticAppId();
    }

    private void processAction(int type) {
        // Without a game id no request is sent, but a non-background heartbeat is still
        // rescheduled by the handler.
        if (TextUtils.isEmpty(KwaiUserDispatcher.getInstance().getGameId())) {
            return;
        }
        // arg1 0, from onImmediateStart or onLoginSuccess, leaves this empty.
        String param = "";
        if (type == ARG_HEART_BEAT_TYPE_FOR_FRONT) {
            param = "FOR_FRONT";
        } else if (type == ARG_HEART_BEAT_TYPE_FOR_BACKEND) {
            param = "FOR_BACKEND";
        }


        KwaiHttp.ins().create(UserStatusRequest.class)
                .requestUserStatus(
                        MultiGame.getInstance().getCurrentParasiticAppId(),
                        param,
                        "0")
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<UserStatusBean>() {
                    // Failures are dropped and processors get no onFailed call, so the next timed
                    // heartbeat is the only retry.
                    @Override
                    public void onFailure(Exception e) {
                    }

                    // The answer comes on the network thread; the dialog, view and toast below
                    // need the main thread.
                    @Override
                    public void onResponse(final UserStatusBean mUserStatusBean) {
                        ThreadUtil.executeUI(new Runnable() {
                            @Override
                            public void run() {
                                onStatus(mUserStatusBean);
                            }
                        });
                    }

                    private void onStatus(UserStatusBean mUserStatusBean) {
                        if (mUserStatusBean.isSuccess()) {
                            // The handler reschedules as soon as the request is sent, before this
                            // runs. A new interval therefore first applies to the heartbeat after
                            // the one already queued.
                            if (mUserStatusBean.getInterval() > 0) {
                                mLastSyncIntervalTime = mUserStatusBean.getInterval();
                            }

                            // With no actions object, no processor is notified, not even through
                            // onNoConfig.
                            if (null == mUserStatusBean.getActions()) {
                                return;
                            }

                            final UserStatusBean.ActionsBean.AddictionBean addictionBean = mUserStatusBean.getActions().getAddiction();

                            // The dialog, view and toast below all depend on an "addiction"
                            // processor being registered through registerActionProcess. Without
                            // one, an addiction action in the response is ignored.
                            ActionProcesser defaultAction = sActionProcesserMap.get("addiction");
                            if (null != defaultAction) {
                                if (null != addictionBean) {
                                    defaultAction.process(new Gson().toJson(addictionBean));
                                    String messge = addictionBean.getMessage();
                                    // remind_way type 1 gives a modal tip dialog, type 3 a
                                    // certification view and type 2 a toast. Types 1 and 3 are
                                    // skipped for background heartbeats, while the toast shows for
                                    // any heartbeat.
                                    if (null != addictionBean.getRemind_way() &&
                                            addictionBean.getRemind_way().getType() == 1 && type != ARG_HEART_BEAT_TYPE_FOR_BACKEND) {
                                        if (mAddictTipDialog == null) {
                                            mAddictTipDialog = TipDialog.createTipDialog("提示", messge, "确定", new TipDialog.OnConfirmBtnClickListener() {
                                                @Override
                                                public void onClick(Dialog dialog) {
                                                    dialog.dismiss();
                                                    mAddictTipDialog = null;
                                                    // If the action cannot be closed, confirming forces
                                                    // a logout through the delegate, when one is
                                                    // registered.
                                                    if (!addictionBean.isCanClose()) {
                                                        AllInAntiAddictDelegate delegate = KwaiAntiAddictionDispatcher.getIns().getDelegate();
                                                        if (delegate != null) {
                                                            delegate.forceLogout();
                                                        }
                                                    }
                                                }
                                            });
                                            // If createTipDialog yields null, the field stays null
                                            // and a later heartbeat tries again.
                                            if (mAddictTipDialog != null) {
                                                mAddictTipDialog.show();
                                            }

                                        }
                                    } else if (null != addictionBean.getRemind_way()
                                            && addictionBean.getRemind_way().getType() == 3 &&
                                            !mIsShowingCertificationDialog && type != ARG_HEART_BEAT_TYPE_FOR_BACKEND) {

                                        String gameId = KwaiUserDispatcher.getInstance().getGameId();
                                        final String gameToken = KwaiUserDispatcher.getInstance().getGameToken();
                                        final boolean finalIsForceLogout = !addictionBean.isCanClose();
                                        // The flag is set before routing and cleared only in
                                        // handleResponse. If no response ever arrives, no further
                                        // certification view is opened.
                                        mIsShowingCertificationDialog = true;
                                        KwaiRouter.getInstance().get(KwaiRouterCatalog.VIEW_CERTIFICATION)
                                                .with("extra_appid", MultiGame.getInstance().getCurrentParasiticAppId())
                                                .with("extra_game_token", gameToken)
                                                .with("extra_game_id", gameId)
                                                .with("message", messge)
                                                .with("type", addictionBean.getReportType())
                                                .request(new KwaiRouter.RouterResponse() {
                                                    @Override
                                                    public void handleResponse(String responseParms) {
                                                        mIsShowingCertificationDialog = false;
                                                        try {
                                                            JSONObject jsonObject = new JSONObject(responseParms);
                                                            // Only a "-1" code combined with a non-closable
                                                            // action forces a logout. Any other code just clears
                                                            // the flag, and malformed JSON is logged.
                                                            if (jsonObject.optString("code").equals("-1")) {
                                                                if (finalIsForceLogout) {
                                                                    AllInAntiAddictDelegate delegate = KwaiAntiAddictionDispatcher.getIns().getDelegate();
                                                                    if (delegate != null) {
                                                                        delegate.forceLogout();
                                                                    }
                                                                }
                                                            }
                                                        } catch (JSONException e) {
                                                            Flog.e(TAG, Log.getStackTraceString(e));
                                                        }
                                                    }
                                                });
                                    } else if (null != addictionBean.getRemind_way() && addictionBean.getRemind_way().getType() == 2) {
                                        // Toasts are shown on the activity from GlobalData.
                                        ToastManager.showToast(GlobalData.getMainActivity(), messge);
                                    }

                                } else {
                                    defaultAction.onNoConfig();
                                }
                            }


                            // Upload-log handling runs whether or not an addiction action was
                            // present.
                            final UserStatusBean.ActionsBean.UploadLogBean uploadLogBean = mUserStatusBean.getActions().getUpload_log();
                            ActionProcesser logActionProcesser = sActionProcesserMap.get("upload_log");
                            if (null != logActionProcesser) {
                                if (null != uploadLogBean) {
                                    logActionProcesser.process(new Gson().toJson(uploadLogBean));
                                } else {
                                    logActionProcesser.onNoConfig();
                                }
                            }
                        }


                    }
                });

    }

    /**
     * Registering an existing key replaces its processor. Addiction handling needs the "addiction"
     * key to be registered here.
     */
    public static void registerActionProcess(String actionKey, ActionProcesser processer) {
        sActionProcesserMap.put(actionKey, processer);
    }

    @Override
    public void onBackground() {
        Flog.v(TAG, "on backgroud,so load action");
        // The pending chain is dropped and the background heartbeat does not reschedule, so
        // polling stops until a foreground, login or immediate start. Unlike the other callbacks,
        // this one does not take the lock.
        mHandler.removeMessages(TYPE_MESSAGE_HEARTBEAT);
        Message message = Message.obtain();
        message.what = TYPE_MESSAGE_HEARTBEAT;
        message.arg1 = ARG_HEART_BEAT_TYPE_FOR_BACKEND;
        mHandler.sendMessage(message);
    }

    @Override
    public synchronized void onForeground() {
        Flog.v(TAG, " on foreground,so load action");
        // The heartbeat restarts the chain, but rescheduling continues only while the status is
        // running.
        mHandler.removeMessages(TYPE_MESSAGE_HEARTBEAT);
        Message message = Message.obtain();
        message.what = TYPE_MESSAGE_HEARTBEAT;
        message.arg1 = ARG_HEART_BEAT_TYPE_FOR_FRONT;
        mHandler.sendMessage(message);

    }

    public synchronized void onImmediateStart() {
        Flog.v(TAG, "on immediateStart,so load action");
        // The status is set before sending so the handler's reschedule check sees it.
        mCurrentRunStatus = STATUS_RUNING;
        mHandler.removeMessages(TYPE_MESSAGE_HEARTBEAT);
        mHandler.sendEmptyMessage(TYPE_MESSAGE_HEARTBEAT);
    }

    @Override
    public synchronized void onLoginSuccess() {
        Flog.v(TAG, " onLoginSuccess , so reload action");
        // Login starts polling at once, with arg1 0.
        mCurrentRunStatus = STATUS_RUNING;
        mHandler.removeMessages(TYPE_MESSAGE_HEARTBEAT);
        mHandler.sendEmptyMessage(TYPE_MESSAGE_HEARTBEAT);
    }

    @Override
    public void onLogout() {
        Flog.v(TAG, " on loginOut ,so  stop load action");
        // Clearing the status stops rescheduling and removeMessages drops any queued heartbeat. A
        // request already in flight still delivers its response.
        mCurrentRunStatus = STATUS_NONE;
        mHandler.removeMessages(TYPE_MESSAGE_HEARTBEAT);
    }


}
