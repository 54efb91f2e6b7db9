package com.kuaishou.dfp;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.kuaishou.android.security.matrix.MatrixManager;
import com.kuaishou.dfp.base.store.AssistSwitch;
import com.kuaishou.dfp.base.store.DeviceInfo;
import com.kuaishou.dfp.base.store.DeviceProps;
import com.kuaishou.dfp.base.store.DfpSession;
import com.kuaishou.dfp.base.store.IdCacheStore;
import com.kuaishou.dfp.base.util.AppUtils;
import com.kuaishou.dfp.base.util.DfpLogger;
import com.kuaishou.dfp.base.util.task.DfpTask;
import com.kuaishou.dfp.base.util.task.TaskExecutor;
import com.kuaishou.dfp.core.AppListenerRegistry;
import com.kuaishou.dfp.core.DfpHelper;
import com.kuaishou.dfp.core.DfpPreferences;
import com.kuaishou.dfp.core.DfpStatBean;
import com.kuaishou.dfp.core.HttpClientHolder;
import com.kuaishou.dfp.core.KeyConfig;
import com.kuaishou.dfp.core.TimeProvider;
import com.kuaishou.dfp.env.EnvCollector;
import com.kuaishou.dfp.env.StorageIdReader;
import com.kuaishou.dfp.report.ReportScheduler;
import com.kuaishou.dfp.report.receiver.EnvReceiver;
import com.kuaishou.romid.inlet.IdCallBack;
import com.kuaishou.romid.inlet.OaHelper;
import com.kuaishou.romid.providers.KIdSupplier;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.CRC32;

import okhttp3.Interceptor;

import org.json.JSONObject;

public class KWEGIDDFP {
    public static final long TIM_1000 = 1000L;
    public static final int SUCCESS_TYPE_FORMAT = 0;
    public static final int ERROR_TYPE_FORMAT = -1;
    public static final int ERROR_TYPE_ACCESS_EXPTION = -2;
    public static final int ERROR_TYPE_UNKNOW = -3;
    public static final int ERROR_TYPE_NETWORK = -5;
    public static final int ERROR_TYPE_PROCESS = -6;
    public static final int ERROR_TYPE_TIMEOUT = -7;
    public static final int ERROR_TYPE_STRIKE = -8;
    public static final int ERROR_TYPE_INIT = -9;
    public static final int ERROR_TYPE_REQUEST_FAIL_CODE = -32;
    public static final int ERROR_TYPE_REQUEST_FAIL_RES = -33;
    public static final int ERROR_TYPE_REQUEST_LATENCY = -15;
    private static int PROCESSALLOW = -1;
    private static AtomicBoolean IsInited = new AtomicBoolean(false);
    public static int RETRY_TIMES = 0;
    public static String ENV_FEST_FROM = "-1";
    public static StringBuilder STT_FLAG = new StringBuilder();
    public static String RETRY_CHECK = "";
    public static String mOAID = "";
    public static String mVAID = "";
    public static String mAAID = "";
    private Context mParamContext;
    private DfpPreferences mPre;
    private DfpStatBean mBean = null;
    private KeyConfig mConfig = null;
    private AtomicBoolean mIsBack = new AtomicBoolean(false);
    private AtomicBoolean IsEnvCalled = new AtomicBoolean(false);
    private CountDownLatch mInitLatch = new CountDownLatch(1);
    private ResponseDfpCallback mCallBack;
    private Lock mLock = new ReentrantLock();
    private boolean mEnvReduce = false;
    private EnvReceiver myReceiver;
    private boolean mUseAssistPro = true;
    private String mEgid = "";
    private String mWhitePkg = "";
    private String mErrMessage = "";
    private int mErroCode = 0;
    private int mDescFlag = -1;
    private boolean mDidChanged = false;
    private boolean mNeedMtt = false;
    private boolean mUserAgree = false;
    private long mKeyConfigDelay = 0;

    private KWEGIDDFP() {
    }

    private static class InstanceHolder {
        private static final KWEGIDDFP INSTANCE = new KWEGIDDFP();
    }
    public static final KWEGIDDFP instance() {
        return InstanceHolder.INSTANCE;
    }
    /**
     * 获取aaid
     */
    public static String getAAID(Context context) {
        if (context != null) {
            try {
                if ( !TextUtils.isEmpty(mAAID) && !mAAID.startsWith("")) {
                    return mAAID;
                }
                DfpPreferences mPreLocal = new DfpPreferences(context);
                String oaidLocal = mPreLocal.getAaid();
                if ( !TextUtils.isEmpty(oaidLocal) && !oaidLocal.startsWith("")) {
                    return oaidLocal;
                }
            } catch (Throwable e) {
                DfpLogger.error(e);
            }
        }
        return "";
    }
    /**
     * 获取vaid
     */
    public static String getVAID(Context context) {
        if (context != null) {
            try {
                if ( !TextUtils.isEmpty(mVAID) && !mVAID.startsWith("")) {
                    return mVAID;
                }
                DfpPreferences mPreLocal = new DfpPreferences(context);
                String oaidLocal = mPreLocal.getVaid();
                if ( !TextUtils.isEmpty(oaidLocal) && !oaidLocal.startsWith("")) {
                    return oaidLocal;
                }
            } catch (Throwable e) {
                DfpLogger.error(e);
            }
        }
        return "";
    }
    /**
     * 获取OAID相关方法
     *
     * @param context 参数上下文
     */
    public static String getOAID(Context context) {
        try {
            if ( !TextUtils.isEmpty(mOAID) && !mOAID.startsWith("")) {
                return mOAID;
            }
            if (context != null) {
                DfpPreferences mPreLocal = new DfpPreferences(context);
                String oaidLocal = mPreLocal.getOaid();
                if ( !TextUtils.isEmpty(oaidLocal) && !oaidLocal.startsWith("")) {
                    return oaidLocal;
                }
            }
        } catch (Throwable e) {
            DfpLogger.error(e);
        }
        return "";
    }

    /**
     * 获取OAID相关方法
     *
     * @param context 参数上下文
     */
    public void initOAID(Context context) {
        initOAIDImpl(context);
    }
    /**
     * init方法
     *
     * @param context    参数上下文
     */
    public void init(final Context context, final String appChannel, final String eicEid, boolean userAgree) {
        try {
            if ( !IsInited.compareAndSet(false, true)) {
                return;
            }
            long start = System.currentTimeMillis();
            if (context != null) {
                mParamContext = context;
            } else {
                mParamContext = MatrixManager.getInstance().getInitParams().context();
            }
            AssistSwitch switchAssist = new AssistSwitch(mParamContext);
            boolean change = switchAssist.isOn();
            mBean = new DfpStatBean();
            mBean.initTime = start;
            mBean.switchChanged = change;
            mUserAgree = userAgree;
            mConfig = new KeyConfig();
            if (PROCESSALLOW == -1) {
                if (mParamContext.getPackageName().equals(AppUtils.getProcessName(android.os.Process.myPid()))) {
                    PROCESSALLOW = 1;
                } else {
                    PROCESSALLOW = 0;
                }
            }
            if (PROCESSALLOW == 0) {
                DfpLogger.info("init limit in main process!");
                mInitLatch.countDown();
                return;
            }
            STT_FLAG.append("1").append(",");
            if (mPre == null) {
                mPre = new DfpPreferences(mParamContext);
            }
            if ( !TextUtils.isEmpty(appChannel)) {
                mPre.setChannel(appChannel);
                DfpSession.getInstance().setChannel(appChannel);
            } else {
                mPre.setChannel("unknow");
                DfpSession.getInstance().setChannel("unknow");
            }
            if ( !TextUtils.isEmpty(eicEid)) {
                DfpSession.getInstance().setEid(eicEid);
                if ( !eicEid.equals(mPre.getEid()) || change) {
                    mDidChanged = true;
                }
                mPre.setEid(eicEid);
            }
            ReportScheduler.getInstance(mParamContext).prepare(false);
            if (mBean != null) {
                mBean.prefsTime = System.currentTimeMillis();
            }
            String posVal = mPre.getOaid();
            if ( !TextUtils.isEmpty(posVal) && !posVal.startsWith("")) {
                STT_FLAG.append("2").append(",");
                mNeedMtt = getEGidImpl(appChannel, change, false);
                mInitLatch.countDown();
                initOAID(mParamContext);
            } else {
                STT_FLAG.append("2.1").append(",");
                mNeedMtt = getEGidImpl(appChannel, change, true);
                mInitLatch.countDown();
            }
            STT_FLAG.append("16").append(",");
            String currentPackage = mParamContext.getPackageName();
            if ( !"com.smile.gifmaker".equals(currentPackage) && !"com.kuaishou.nebula".equals(currentPackage)
                    && !mWhitePkg.equals(currentPackage)) {
                doPolicyAndEnvImpl(null);
            }
            DfpLogger.info("dfp init end");
        } catch (Throwable e) {
            DfpLogger.error(e);
            mErroCode = ERROR_TYPE_ACCESS_EXPTION;
            mErrMessage = AppUtils.getStackTrace(e);
            mInitLatch.countDown();
        }
    }
    public void reportFeedTrace(final String value) {
        try {
            Context c = mParamContext;
            if (c == null) {
                c = MatrixManager.getInstance().getInitParams().context();
            }
            if (c == null) {
                return;
            }
            final Context context = c;
            TaskExecutor.getInstance().submit(new DfpTask() {
                @Override
                public void execute() {
                    try {
                        DfpPreferences mPrels = new DfpPreferences(context);
                        if ( !DfpHelper.canReport(mPrels, "", true)) {
                            return;
                        }
                        JSONObject jo = new JSONObject();
                        jo.put("0", DeviceInfo.traceState);
                        //是否回调
                        jo.put("1", mIsBack.get());
                        //是否成功初始化
                        jo.put("2", IsInited.get());
                        jo.put("3", new AssistSwitch(context).isOn());
                        jo.put("4", DeviceInfo.assistState);
                        jo.put("5", DeviceInfo.assistCount);
                        jo.put("net", Boolean.toString(AppUtils.hasNetwork(context)));
                        jo.put("6", STT_FLAG.toString());
                        jo.put("7", mEgid);
                        jo.put("8", value);
                        jo.put("9", DeviceProps.getSummary());
                        DfpHelper.reportFeed(context, "", jo.toString());
                    } catch (Throwable e) {
                        DfpLogger.error(e);
                    }
                }
            });
        } catch (Throwable e){
        }
    }
    /**
     * 获取eid
     */
    public String getEGidLocal(final Context context, String value, boolean muti) {
        return (TextUtils.isEmpty(mEgid)) ? DfpHelper.getLocalEgid(context, value, muti) : mEgid;
    }
    public void userForceDfp() {

    }
    /**
     * 设置白名单包名，只能设置1个，传入空字符串时忽略
     *
     * @param value
     */
    public void setSpeedPackageName(String value) {
        if ( !TextUtils.isEmpty(value)) {
            mWhitePkg = value;
        }
    }
    public void getEGidByCallback(final Context context, final String eichomeEid, ResponseDfpCallback callBack) {
        try {
            mCallBack = callBack;
            TaskExecutor.getInstance().submit(new DfpTask() {
                @Override
                public void execute() {
                    try {
                        boolean timeOutAccess = false;
                        if ( !mInitLatch.await(120, TimeUnit.SECONDS)) {
                            //说明超时了  120s
                            STT_FLAG.append("20").append(",");
                            timeOutAccess = true;
                        }
                        if ( !IsInited.get()) {
                            if (mCallBack != null) {
                                mCallBack.onFailed(ERROR_TYPE_INIT, "Please call init first!");
                            }
                            return;
                        }
                        if (PROCESSALLOW == 0) {
                            if (mCallBack != null) {
                                mCallBack.onFailed(ERROR_TYPE_PROCESS, "Limited in main process!");
                            }
                            return;
                        }
                        DfpLogger.info("getEGidByCallback");
                        STT_FLAG.append("21").append(",");
                        getEGid(context, eichomeEid, mCallBack, timeOutAccess);
                    } catch (Throwable e) {
                        DfpLogger.error(e);
                    }
                }
            });
        } catch (Throwable e) {
            String msg = AppUtils.getStackTrace(e);
            if (mCallBack != null) {
                mCallBack.onFailed(ERROR_TYPE_ACCESS_EXPTION, msg);
            }
        }
    }
    /**
     * egid 获取
     *
     * @param context
     * @param id
     * @param mCallBack
     */
    private void getEGid(Context context, String id, ResponseDfpCallback mCallBack, boolean timeOutFlag) {
        try {
            if ( !TextUtils.isEmpty(mEgid)) {
                callDfpCallBack(mEgid);
                return;
            }
            STT_FLAG.append("22").append(",");
            IdCacheStore mIdCache = IdCacheStore.get(context);
            String eid = mIdCache.getCachedEgid();
            if (TextUtils.isEmpty(eid)) {
                String path = StorageIdReader.read(context, "");
                String path2 = "";
                if (TextUtils.isEmpty(path)) {
                    if (DfpHelper.hasStorageAccess()) {
                        path2 = IdCacheStore.get(context).readBackup();
                    } else {
                        if (AppUtils.hasPermissions(context, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"})) {
                            path2 = IdCacheStore.get(context).readBackup();
                        }
                    }
                }
                STT_FLAG.append("23").append(",");
                if ( !TextUtils.isEmpty(path) || !TextUtils.isEmpty(path2)) {
                    LinkedHashMap<String, String> eids = mIdCache.parse(path);
                    if (eids == null || eids.size() == 0) {
                        eids = mIdCache.parse(path2);
                    }
                    if (eids != null && eids.size() > 0) {
                        if ( !TextUtils.isEmpty(id) && eids.containsKey(id)) {
                            eid = eids.get(id);
                        }
                    }

                }
            }
            STT_FLAG.append("24").append(",");
            if ( !TextUtils.isEmpty(eid)) {
                //说明缓存未失效
                callDfpCallBack(eid);
                return;
            }
            STT_FLAG.append("25").append(",");
            if (mDidChanged && mDescFlag != 2) {
                try {
                    Class<?> activityThread = Class.forName("android.app.ActivityThread");
                    Method currentActivityThread = activityThread.getDeclaredMethod("currentActivityThread");
                    Object currentActivityThreadInstance = currentActivityThread.invoke(null);
                    Method getApplication = activityThread.getDeclaredMethod("currentApplication");
                    Application currentapplication = (Application) getApplication.invoke(currentActivityThreadInstance);
                    DfpLogger.info("rere app listen");
                    AppListenerRegistry.register(currentapplication, false);
                } catch (Throwable e) {
                    DfpLogger.error(e);
                }
            }
            DfpLogger.info("check net!");
            if ( !AppUtils.hasNetwork(mParamContext)) {
                mErroCode = ERROR_TYPE_NETWORK;
                mErrMessage = "No net";
                if (myReceiver == null) {
                    DfpLogger.info("register Dfp net!");
                    myReceiver = new EnvReceiver();
                    myReceiver.setEnvMode(false);
                    IntentFilter netFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
                    mParamContext.registerReceiver(myReceiver, netFilter);
                }
                STT_FLAG.append("26").append(",");
            }
            if (mErroCode != 0) {
                if (mCallBack != null) {
                    try {
                        mCallBack.onFailed(mErroCode, mErrMessage);
                    } catch (Throwable e) {

                    }
                }
                if (mErroCode == ERROR_TYPE_REQUEST_FAIL_RES) {
                    DfpLogger.info("FAIL_RELS");
                    releaseRetryWays(true);
                }
                return;
            }
            if (timeOutFlag) {
                if (mCallBack != null) {
                    try {
                        mCallBack.onFailed(ERROR_TYPE_TIMEOUT, "Just OverTime " + STT_FLAG.toString());
                    } catch (Throwable e) {

                    }
                }
            } else {
                if (mCallBack != null) {
                    try {
                        mCallBack.onFailed(ERROR_TYPE_UNKNOW, "unknow " + STT_FLAG.toString());
                    } catch (Throwable e) {

                    }
                }
            }
        } catch (Throwable e) {
            if (mCallBack != null) {
                mCallBack.onFailed(ERROR_TYPE_ACCESS_EXPTION, AppUtils.getStackTrace(e));
            }
        } finally {
            //恢复初始化
            mErroCode = 0;
            mErrMessage = "";
        }

    }
    public boolean callDfpCallBack(String result) {
        try {
            if (mCallBack != null && !TextUtils.isEmpty(result)) {
                if ( !mIsBack.compareAndSet(false, true)) {
                    DfpLogger.info("back give up");
                    return mIsBack.get();
                }
                DfpLogger.info("");
                try {
                    mCallBack.onSuccess(result);
                } catch (Throwable e) {

                }
                DfpSession.getInstance().markCallbackDone();
                releaseRetryWays(false);
                if (mDidChanged) {
                    try {
                        JSONObject jo = new JSONObject();
                        jo.put("0", "10");
                        jo.put("net", Boolean.toString(AppUtils.hasNetwork(mParamContext)));
                        jo.put("1", DfpSession.getInstance().getDeviceId());
                        jo.put("2", Integer.toString(9));
                        jo.put("out", result);
                        DfpHelper.reportCallback(mParamContext, "", jo.toString());
                    } catch (Throwable e) {

                    }
                }
            }
        } catch (Throwable e) {
            DfpLogger.error(e);
        }
        return mIsBack.get();
    }
    private boolean getEGidImpl(String eichomeEid, boolean change, boolean needOaId) {
        try {
            RETRY_CHECK = "";
            STT_FLAG.append("3").append(",");
            if (mBean != null) {
                mBean.egidStartTime = System.currentTimeMillis();
            }
            if ( !change) {
                Pair<Pair<Boolean, String>, ConcurrentHashMap<String, String>> result = IdCacheStore.get(mParamContext).loadCache();
                if (result != null && result.second != null) {
                    String cache = result.second.get("cache_e");
                    //有本地值可以返回
                    if ( !TextUtils.isEmpty(cache)) {
                        mEgid = cache;
                        STT_FLAG.append("3.1").append(",");
                        mInitLatch.countDown();
                        if (result.first != null) {
                            //判断是否需要retry
                            if ( !(result.first.first).booleanValue()) {
                                DfpLogger.info("");
                                if (mPre == null) {
                                    mPre = new DfpPreferences(mParamContext);
                                }
                                if (DfpHelper.isFestLimited(mPre)) {
                                    DfpLogger.info("has dfp and  fest descend now!");
                                    mDescFlag = 1;
                                } else {
                                    mDescFlag = 0;
                                }
                                return false;
                            } else {
                                RETRY_CHECK = (result.first.second);
                            }
                        } else {
                            RETRY_CHECK = "6";
                        }
                    }
                }
            } else {
                RETRY_CHECK = "9";
            }
            STT_FLAG.append("4").append(",");
            //说明本地有数据就不采用预加载
            if (TextUtils.isEmpty(mEgid)) {
                //尝试加载已经存在的结果
                try {
                    TaskExecutor.getInstance().submit(new DfpTask() {
                        @Override
                        public void execute() {
                            try {
                                String externalStorage = null;
                                if (Build.VERSION.SDK_INT < 29) {
                                    externalStorage = StorageIdReader.read(mParamContext, "");
                                }
                                String memos = "";
                                if (TextUtils.isEmpty(externalStorage)) {
                                    if (DfpHelper.hasStorageAccess()) {
                                        memos = IdCacheStore.get(mParamContext).readBackup();
                                    } else {
                                        if (AppUtils.hasPermissions(mParamContext, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"})) {
                                            memos = IdCacheStore.get(mParamContext).readBackup();
                                        }
                                    }
                                }
                                if ( !TextUtils.isEmpty(externalStorage) || !TextUtils.isEmpty(memos)) {
                                    //说明旧数据可以获取到结果集
                                    LinkedHashMap<String, String> oldIds = IdCacheStore.get(mParamContext).parse(externalStorage);
                                    if (oldIds == null || oldIds.size() == 0) {
                                        oldIds = IdCacheStore.get(mParamContext).parse(memos);
                                    }
                                    if (oldIds != null && oldIds.size() > 0) {
                                        if ( !TextUtils.isEmpty(eichomeEid)) {
                                            String mEgidTem = oldIds.get(eichomeEid);
                                            if ( !TextUtils.isEmpty(mEgidTem)) {
                                                setIdInternal(mEgidTem);
                                                mInitLatch.countDown();
                                                DfpLogger.info("");
                                            }
                                        }
                                    }
                                }
                            } catch (Throwable e) {
                                DfpLogger.error(e);
                            }
                        }
                    });
                } catch (Throwable e) {
                    DfpLogger.error(e);
                }
            }
            STT_FLAG.append("5").append(",");
            if (mPre == null) {
                mPre = new DfpPreferences(mParamContext);
            }
            if ( !TextUtils.isEmpty(mEgid)) {
                STT_FLAG.append("5.1").append(",");
                if (change) {
                    mBean.switchChanged = false;
                    new AssistSwitch(mParamContext).setOn(false);
                    change = false;
                }
                if (DfpHelper.isFestLimited(mPre)) {
                    DfpLogger.info("has dfp and  fest descend now!");
                    mDescFlag = 1;
                    return false;
                } else {
                    mDescFlag = 0;
                }
            } else {
                if (DfpHelper.isFestLimited(mPre)) {
                    if (mPre.getFestLimit() == 1) {
                        DfpLogger.info("has'nt dfp but fest limit now!");
                        mDescFlag = 2;
                    }
                    if (mPre.isUpgradeRetrying()) {
                        int time = mPre.getUpgradeRetryCount();
                        if ((time) > 3) {
                            //说明重试3次还未ok
                            DfpLogger.info("has'nt dfp but found 3  now!");
                            mDescFlag = 2;
                        } else {
                            mPre.setUpgradeRetryCount(time + 1);
                            mPre.setUpgradeRetrying(false);
                        }
                    }
                }
            }
            if (needOaId && (TextUtils.isEmpty(mOAID) || mOAID.startsWith(""))) {
                initOAIDImpl(mParamContext);
            }

            STT_FLAG.append("6").append(",");
            if ( !mPre.isDfpEnabled()) {
                mErroCode = ERROR_TYPE_STRIKE;
                mErrMessage = "";
                return false;
            }
            mBean.egidCostTime = System.currentTimeMillis() - mBean.egidStartTime;
            STT_FLAG.append("7").append(",");
            DfpHelper.requestEgid(mParamContext, change, mBean, mInitLatch, 1, mDidChanged);
            STT_FLAG.append("15").append(",");
            if (mDescFlag != 2) {
                DfpHelper.scheduleRetry(mParamContext, RETRY_TIMES, false, false);
                RETRY_TIMES = (RETRY_TIMES + 1);
            }
            return true;

        } catch (Throwable e) {
            mErroCode = ERROR_TYPE_ACCESS_EXPTION;
            mErrMessage = AppUtils.getStackTrace(e);
            DfpLogger.error(e);
        }
        return false;
    }

    private void initOAIDImpl(Context context) {
        try {
            OaHelper.getSingletonInstance().initSdk(context, false, new IdCallBack() {
                @Override
                public void OnSupport(boolean supported, KIdSupplier iDs) {
                    String result = null;
                    try {
                        if ( !supported && iDs == null) {
                            DfpLogger.info("not support OAID");
                        } else {
                            result = iDs.getOAID();
                            if ( !TextUtils.isEmpty(result)) {
                                mOAID = result;
                            }
                        }
                        DfpLogger.info("get OAID " + result);
                        OaHelper.getSingletonInstance().releaseCountDownLatch();
                    } catch (Throwable e) {
                        DfpLogger.error(e);
                    } finally {
                        try {
                            if (iDs != null) {
                                iDs.releaseService();
                            }
                            if ( !TextUtils.isEmpty(mOAID) && !mOAID.startsWith("")) {
                                if (mPre == null) {
                                    mPre = new DfpPreferences(context);
                                }
                                mPre.setOaid(mOAID);
                            }
                        } catch (Throwable e) {
                        }
                    }
                }
            });
        } catch (Throwable e) {
            DfpLogger.error(e);
        }
    }
    /**
     * 获取sdk版本号
     *
     * @return version
     */
    public String getSdkVersion() {
        return "1.1.9.4";
    }
    /**
     * 设置日志开关
     */
    public void setLog(boolean enable) {
        DfpLogger.setEnabled(enable);
    }
    /**
     * 设置egid
     *
     * @param id
     */
    public void setIdInternal(String id) {
        mLock.lock();
        if ( !TextUtils.isEmpty(id)) {
            mEgid = id;
        }
        mLock.unlock();
    }
    public void setNeMessageInternal(int codeValue, String msg) {
        mErroCode = codeValue;
        mErrMessage = msg;
    }
    /**
     * 注销网络监听并释放重试相关对象
     */
    public void releaseRetryWays(boolean needRegComp) {
        try {
            if (mParamContext != null) {
                if (myReceiver != null) {
                    mParamContext.unregisterReceiver(myReceiver);
                    myReceiver = null;
                }
            }
            AppListenerRegistry.unregister();
        } catch (Throwable e) {
            DfpLogger.error(e);
        }
    }
    /**
     * 判断当前是否为辅助进程
     */
    public static boolean isDfpAssistPro(Context context) {
        boolean s1 = false;
        try {
            String mCounterName = AppUtils.getProcessName(android.os.Process.myPid());
            s1 = (context.getPackageName() + ":DfpAssist").equals(mCounterName);
            if (s1) {
                return s1;
            }
            if (Build.VERSION.SDK_INT >= 29) {
                s1 = (context.getPackageName() + ":DfpAssist:" + DfpAssistService.class.getCanonicalName()).equals(mCounterName);
            }
        } catch (Throwable e) {
            DfpLogger.error(e);
        }
        return s1;
    }
    /**
     * 设置宿主拦截器
     */
    public static void setHostInterceptor(Interceptor interceptor) {
        HttpClientHolder.setOutInterceptor(interceptor);
    }
    /**
     * 获取策略参数
     *
     * @return
     */
    public KeyConfig getKeyConfig() {
        return mConfig;
    }
    /**
     * @return 返回随机生成的延迟时间
     */
    public long getKeyConfigDelay() {
        return mKeyConfigDelay;
    }
    public boolean getUserAgreeStatus() {
        return mUserAgree;
    }
    private void doPolicyAndEnv(JSONObject content) {
        try {
            if (mParamContext == null) {
                mParamContext = MatrixManager.getInstance().getInitParams().context();
            }
            String pkg = mParamContext.getPackageName();
            if ( !"com.smile.gifmaker".equals(pkg) && !"com.kuaishou.nebula".equals(pkg)
                    && !mWhitePkg.equals(pkg)) {
                DfpLogger.info("env only in kuai app");
                return;
            }
            if (PROCESSALLOW == -1) {
                if (mParamContext.getPackageName().equals(AppUtils.getProcessName(android.os.Process.myPid()))) {
                    PROCESSALLOW = 1;
                } else {
                    PROCESSALLOW = 0;
                }
            }
            if (PROCESSALLOW == 0) {
                DfpLogger.info("env only in main");
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("0", "2");
                    jo.put("1", DfpSession.getInstance().getDeviceId());
                    DfpHelper.reportEvent(MatrixManager.getInstance().getInitParams().context(), DfpSession.getInstance().getReportKey(), "", jo.toString(), true);
                } catch (Throwable e) {

                }
                return;
            }
            if (IsEnvCalled.compareAndSet(false, true)) {
                mInitLatch.await(10, TimeUnit.SECONDS);
                if ( !IsInited.get()) {
                    DfpLogger.info("ENV CHECK init failed");
                    return;
                }
                mUseAssistPro = true;
                doPolicyAndEnvImpl(content);
            } else {
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("0", "3");
                    jo.put("1", DfpSession.getInstance().getDeviceId());
                    DfpHelper.reportEvent(MatrixManager.getInstance().getInitParams().context(), DfpSession.getInstance().getReportKey(), "", jo.toString(), true);
                } catch (Throwable e) {

                }

            }
        } catch (Throwable e) {
            DfpLogger.error(e);
        }
    }
    private void doPolicyAndEnvImpl(JSONObject content) {
        if (mDidChanged) {
            DfpHelper.clearState(mParamContext, 8);
        }
        if (content != null) {
            try {
                DfpLogger.info("keyConfig: " + content.toString());
                mConfig.spanStart = content.optLong("antispam_a1_span_start",1579860000 * 1000L);
                mConfig.spanEnd = content.optLong("antispam_a1_span_end",1579885200 * 1000L);
                mConfig.newRatio = content.optInt("antispam_new",100);
                mConfig.lt7dRatio = content.optInt("antispam_old_lt_7d", 1);
                mConfig.ratio7dTo30d = content.optInt("antispam_old_7d_30d",1);
                mConfig.gt30dRatio = content.optInt("antispam_old_gt_30d",1);
                mConfig.delay = content.optInt("antispam_delay",10 * 1000);
                mConfig.retryMax = content.optInt("antispam_retry_max", 1);
                mConfig.riskOnly = content.optInt("antispam_risk_only", 0);
            } catch (Throwable e) {
                DfpLogger.error(e);
            }
        }

        StartupScheduler.get(mParamContext).schedule(new StartupScheduler.Task() {
            @Override
            public void run() {
                try {
                    if ( !mPre.isDfpEnabled()) {
                        DfpLogger.info("DFP closed");
                        return;
                    }
                    long randDelay = mPre.getDelay();
                    if (mPre.isReportEnabled()) {
                        DfpLogger.info("rp start");
                        ReportScheduler.getInstance(mParamContext).start();
                        ReportScheduler.getInstance(mParamContext).schedule();
                    } else {
                        DfpLogger.info("rp closed!");
                    }
                    mEnvReduce = checkEnvInFestday();
                    if ( !mEnvReduce) {
                        mPre.setFestLimit(0);
                        mPre.setEnvRetryCount(0);
                        mPre.setEnvRetrying(false);
                    } else {
                        if (mConfig.delay > 0) {
                            randDelay = (long) ((double) mConfig.delay * Math.random());
                            mKeyConfigDelay = randDelay;
                        }
                    }
                    if (randDelay > 0){
                        TaskExecutor.getInstance().submitDelayed(new DfpTask() {
                            @Override
                            public void execute() {
                                try {
                                    EnvCollector.initEnv(mParamContext, true, mEnvReduce && (mConfig.riskOnly == 1), mEnvReduce);
                                } catch (Throwable e) {
                                    DfpLogger.error(e);
                                }
                            }
                        }, randDelay);
                    } else {
                        DfpLogger.info("no delay in Env!");
                        TaskExecutor.getInstance().submit(new DfpTask() {
                            @Override
                            public void execute() {
                                try {
                                    EnvCollector.initEnv(mParamContext, true, mEnvReduce && (mConfig.riskOnly == 1), mEnvReduce);
                                } catch (Throwable e) {
                                    DfpLogger.error(e);
                                }
                            }
                        });
                    }
                    DfpHelper.startResumeTask(mParamContext, mPre);
                    if (mNeedMtt || mPre.isMttEnabled()) {
                        DfpHelper.startMttTask(mParamContext, mPre);
                    } else {
                        DfpLogger.info("");
                    }
                } catch (Throwable e) {
                    DfpLogger.error(e);
                }
            }
        });
    }
    public boolean checkEnvInFestday() {
        return false;
    }
    /**
     * 是否允许使用辅助进程
     */
    public boolean isEnableAssProcess() {
        return mUseAssistPro;
    }
    /**
     * 关闭辅助进程
     */
    private void shutDownAssistProcess() {
        mUseAssistPro = false;
    }
    /**
     * 活动期间是否允许上报Env
     */
    public boolean isEnableEnvInFestday() {
        try {
            if ( !DfpHelper.isInSpan(mConfig.spanStart, mConfig.spanEnd)) {
                return true;
            }
            if (mPre.isEnvRetrying()) {
                int time = mPre.getEnvRetryCount();
                if (time > 2) {
                    DfpLogger.info("Env in retry status found 3  now!");
                    return false;
                }
                mPre.setEnvRetryCount((time + 1));
                mPre.setEnvRetrying(false);
            }
            String value = DfpSession.getInstance().getDeviceId();
            CRC32 mCRC = new CRC32();
            mCRC.update(value.getBytes());
            long random = mCRC.getValue() % 100 + 1;
            long lastActiveTime = mPre.getLastActiveTime();
            if (lastActiveTime == 0 && random <= mConfig.newRatio) {
                ENV_FEST_FROM = "1";
                return true;
            } else {
                long time = TimeProvider.getInstance().now();
                long gap = (time - lastActiveTime);
                //最近7天有活跃
                if (gap <= 7 * 24 * 3600 * TIM_1000 && random <= mConfig.lt7dRatio) {
                    ENV_FEST_FROM = "2";
                    return true;
                }
                if (gap > 7 * 24 * 3600 * TIM_1000 && gap <= 30 * 24 * 3600 * TIM_1000 && random <= mConfig.ratio7dTo30d) {
                    ENV_FEST_FROM = "3";
                    return true;
                }
                if (gap > 30 * 24 * 3600 * TIM_1000 && random <= mConfig.gt30dRatio) {
                    ENV_FEST_FROM = "4";
                    return true;
                }
            }
            return false;
        } catch (Throwable e) {
            DfpLogger.error(e);
        }
        return true;
    }
    public boolean isRiskOnly() {
        try {
            if (DfpHelper.isInSpan(mConfig.spanStart, mConfig.spanEnd)) {
                return mConfig.riskOnly == 1;
            }
        } catch (Throwable e) {
            DfpLogger.error(e);
        }
        return false;
    }
}
