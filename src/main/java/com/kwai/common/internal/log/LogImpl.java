/*
 * Fans every ILog call out to a list of backends. onAppCreate fills that list by loading two class
 * names reflectively and keeping those the device's API level supports; registerLogImpl can add
 * more. report first enriches LogData bundles with account, version and device identifiers, then
 * sends them to each backend. When a backend throws, a main-looper Handler caches the report per
 * backend and retries every second until the cache is empty. Crash-only calls reach backends by
 * reflection, so backends need not implement ICrash.
 */
package com.kwai.common.internal.log;

import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.log.model.LogData;
import com.kwai.common.internal.report.IReportData;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.ReflectUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LogImpl implements ILog, ILog.ICrash {

    /**
     * Message codes: ADD queues a failed report, and DEL triggers a retry pass.
     */
    private final int CACHE_CODE_DEL = 10001, CACHE_CODE_ADD = 10002;
    private static LogImpl impl = new LogImpl();
    /**
     * cacheForILog is only read or changed from this handler, so it needs no locking as long as it
     * stays on the main looper.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Retries while anything is cached; otherwise it cancels pending retry messages so
                // the loop stops.
                case CACHE_CODE_DEL:
                    if (cacheForILog.size() > 0) {
                        repeatSend();
                    } else {
                        handler.removeMessages(CACHE_CODE_DEL);
                    }
                    break;
                case CACHE_CODE_ADD:
                    // Appends the report to the backend's list, creating the list on first
                    // failure, and schedules a retry one second later.
                    Pair<ILog, IReportData> pair = (Pair<ILog, IReportData>) msg.obj;
                    List<IReportData> datas = cacheForILog.get(pair.first);
                    if (datas == null) {
                        datas = new ArrayList<>();
                    }
                    datas.add(pair.second);
                    cacheForILog.put(pair.first, datas);
                    handler.sendEmptyMessageDelayed(CACHE_CODE_DEL, 1 * 1000);
                    break;
            }
        }
    };
    private String mChannel;

    /**
     * Holds backends in load or registration order. Every forwarding method walks this list, so
     * nothing is forwarded until onAppCreate or registerLogImpl runs.
     */
    private List<ILog> logs = new ArrayList<>();

    public static LogImpl getInstance() {
        return impl;
    }

    public LogImpl() {

    }

    private String mLogNames[] = new String[]{
            "com.kwai.sdk.allin.log.KLogImpl",
            "com.kwai.sdk.allin.log.BlogImpl"};

    private HashMap<ILog, List<IReportData>> cacheForILog = new HashMap<>();

    @Override
    public void onAppCreate(final Application application, final String channel) {
        // The stored channel is used later by onInitCrash, not here.
        mChannel = channel == null ? "ks" : channel;
        initThirdLog(application, logs);
    }

    /**
     * The channel the backends receive in onInitCrash; null keeps "ks" as onAppCreate does.
     */
    public void setChannel(String channel) {
        mChannel = channel == null ? "ks" : channel;
    }

    /**
     * Must follow onAppCreate, which fills logs. Each backend gets onAppCreate here and registers
     * one third-party crash hook.
     */
    public void onInitCrash(Application application) {
        AUncaughtExceptionHandler.getInstance().init();
        if (logs.size() > 0) {
            for (ILog log : logs) {
                log.onAppCreate(application, mChannel);
                AUncaughtExceptionHandler.getInstance().addThirdCrash();
            }
        }
    }


    /**
     * A name whose class can't be loaded or instantiated is skipped. A loaded one is kept only if
     * SDK_INT is at least its getMinSupport.
     */
    private void initThirdLog(Application application, List<ILog> list) {
        for (String name : mLogNames) {
            ILog log = instantLogByName(name);
            if (log != null) {
                if (Build.VERSION.SDK_INT >= log.getMinSupport()) {
                    list.add(log);
                } else {
                    Flog.d("Log", "sdk not support version :" + log.getClass().getName() + " " + Build.VERSION.SDK_INT);
                }
            }
        }
    }

    private ILog instantLogByName(String name) {
        try {
            // The class needs a public no-arg constructor; any failure is logged and yields null.
            return (ILog) Class.forName(name).newInstance();
        } catch (Exception e) {
            Flog.d("init", "init crash log error" + name);
        }
        return null;
    }

    @Override
    public int getMinSupport() {
        return 0;
    }

    /**
     * Writes straight to Logcat under All_, bypassing the backends, and level 5 uses wtf. Example:
     * INFO with tag "A" and msg "b" prints "A b" at info.
     */
    public void log(LogLevel level, String tag, String msg) {

        switch (level.getLevel()) {
            case 0:
                Log.v("All_", tag + " " + msg);
                break;
            case 1:
                Log.d("All_", tag + " " + msg);
                break;
            case 2:
                Log.i("All_", tag + " " + msg);
                break;
            case 3:
                Log.w("All_", tag + " " + msg);
                break;
            case 4:
                Log.e("All_", tag + " " + msg);
                break;
            case 5:
                Log.wtf("All_", tag + " " + msg);
                break;
        }


    }

    @Override
    public void onLogin(final String memberId) {
        if (logs.size() > 0) {
            for (ILog log : logs) {
                log.onLogin(memberId);
            }
        }

    }

    @Override
    public void logPay(final String action, final Map<String, String> properties) {
        if (logs.size() > 0) {
            for (ILog log : logs) {
                log.logPay(action, properties);
            }
        }
    }

    @Override
    public void logLogin(final String action, final Map<String, String> properties) {
        if (logs.size() > 0) {
            for (ILog log : logs) {
                log.logLogin(action, properties);
            }
        }
    }

    @Override
    public void logCustom(final String action, final Map<String, String> properties) {
        if (logs.size() > 0) {
            for (ILog log : logs) {
                log.logCustom(action, properties);
            }
        }
    }

    @Override
    public void logException(Thread thread, Throwable throwable) {
        // Each backend call is guarded, so one that throws doesn't stop the others from getting
        // the exception.
        if (logs.size() > 0) {
            for (ILog log : logs) {
                try {
                    log.logException(thread, throwable);
                } catch (Exception e) {
                    Flog.e("LogImpl", "Exception:" + throwable.getMessage() + "\n" + e.getMessage());
                }
            }
        }
    }

    @Override
    public void testJava() {
        throw new RuntimeException("This Crash create for Test! You can go to Bugly see more detail!");
    }

    @Override
    public void testANR() {
        // Blocks the calling thread for 30 rounds of 5 s, 150 s in all, which is long enough to
        // trigger an ANR on the main thread.
        int i = 0;
        while (i++ < 30) {
            Flog.d("crash", "try main sleep for make a test anr! try:" + i + "/30 , kill it if you don't want to wait!");
            try {
                Thread.sleep(5 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void testNative() {
        for (ILog log : logs) {
            ReflectUtil.callMethod(log, "testNative");
        }
    }

    /**
     * Unlike logException, a backend that throws here stops the loop for the rest.
     */
    public void unCaughtException(Thread thread, Throwable throwable) {
        if (logs.size() > 0) {
            for (ILog log : logs) {
                log.logException(thread, throwable);
            }
        }
    }

    @Override
    public void report(IReportData data) {
        // Adds fields to the bundle in place before any backend sees it, and optional fields are
        // skipped when empty. The account id is appended to an empty string, so any type becomes
        // text.
        if (data instanceof LogData) {
            Bundle bundle = ((LogData) data).getParams();
            if (bundle != null) {
                if (CommonConfig.getInstance().getKanasAgent() != null) {
                    bundle.putString("game_account_id", CommonConfig.getInstance().getKanasAgent().userId() + "");
                    if (!TextUtils.isEmpty(CommonConfig.getInstance().getKanasAgent().extension)) {
                        bundle.putString("game_extension", CommonConfig.getInstance().getKanasAgent().extension);
                    }
                }
                bundle.putString("allin_sdk_version", "1.15.4");
                if (!TextUtils.isEmpty(CommonConfig.getInstance().getChannelSdkVersion())) {
                    bundle.putString("channel_sdk_version", CommonConfig.getInstance().getChannelSdkVersion());
                }

                if (!TextUtils.isEmpty(CommonConfig.getInstance().getPublishAppMarket())) {
                    bundle.putString("distribution-channels", CommonConfig.getInstance().getPublishAppMarket());
                }

                if (!TextUtils.isEmpty(DataUtil.getKwaiAndroidId())) {
                    bundle.putString("kwai_device_id", DataUtil.getKwaiAndroidId());
                }

                if (!TextUtils.isEmpty(DataUtil.getIMEI())) {
                    bundle.putString("imei", DataUtil.getIMEI());
                }

                if (!TextUtils.isEmpty(DataUtil.getOaId())) {
                    bundle.putString("oaid", DataUtil.getOaId());
                }
            }
        }

        // The same data object is both sent and cached, so a retry resends the enriched bundle.
        if (logs.size() > 0) {
            for (ILog log : logs) {
                try {
                    log.report(data);
                } catch (Exception e) {
                    Message msg = handler.obtainMessage();
                    msg.what = CACHE_CODE_ADD;
                    msg.obj = new Pair<ILog, IReportData>(log, data);
                    // report may run on any thread; the Handler moves the pair onto the main
                    // looper, where the cache lives. Posting at the front puts it ahead of pending
                    // retry passes.
                    handler.sendMessageAtFrontOfQueue(msg);
                }

            }
        }

    }

    @Override
    public void crashLog(LogLevel level, String msg) {
        // Calls by method name, so backends need not implement ICrash.
        for (ILog log : logs) {
            ReflectUtil.callMethod(log, "crashLog", level, msg);
        }
    }

    @Override
    public void logException(int platform, String exceptionName, String reason, String stackTrace, Map<String, String> extraData) {
        for (ILog log : logs) {
            ReflectUtil.callMethod(log, "logException", platform, exceptionName, reason, stackTrace, extraData);
        }
    }

    /**
     * For each backend, resends the oldest cached report, then the rest from newest to oldest,
     * removing each one after it succeeds. A throw ends that backend's pass and leaves the
     * remainder for the next pass. An emptied list drops the backend from the cache.
     */
    private void repeatSend() {
        Iterator<ILog> iterator = cacheForILog.keySet().iterator();
        while (iterator.hasNext()) {
            ILog log = iterator.next();
            List<IReportData> datas = cacheForILog.get(log);
            if (datas.size() > 0) {
                IReportData data = datas.get(0);
                try {
                    log.report(data);
                    datas.remove(data);
                    for (int i = datas.size() - 1; i >= 0; i--) {
                        data = datas.get(i);
                        log.report(data);
                        datas.remove(data);
                    }
                    if (datas.size() == 0) {
                        // remove through the iterator so the loop over the remaining loggers can go on
                        iterator.remove();
                    }
                } catch (Exception e) {
                }
            }

        }
        // Schedules another pass in one second only if data remain and no pass is pending, so
        // passes don't pile up.
        if (cacheForILog.size() <= 0) {
            handler.removeMessages(CACHE_CODE_DEL);
        } else if (!handler.hasMessages(CACHE_CODE_DEL)) {
            handler.sendEmptyMessageDelayed(CACHE_CODE_DEL, 1 * 1000);
        }
    }

    /**
     * Duplicates by equals are ignored.
     */
    public void registerLogImpl(ILog log) {
        if (!logs.contains(log)) {
            logs.add(log);
        }
    }


}
