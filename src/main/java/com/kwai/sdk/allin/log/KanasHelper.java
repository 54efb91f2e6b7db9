/*
 * Starts the Kanas logger from an assets properties file and routes LogData records to it by type.
 * init runs only in the main process and also installs a KanasKwaiLogger as the Azeroth logger;
 * reportData then picks one of five senders by LogType. Element, page and task events share one
 * lazily built CommonParams, and uncaught exceptions are flattened to a one-line stack trace
 * before they are reported.
 */
package com.kwai.sdk.allin.log;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.kuaishou.protobuf.log.stat.nano.ClientStat;
import com.kwai.common.GlobalData;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.log.model.LogData;
import com.kwai.common.internal.log.model.LogType;
import com.kwai.common.utils.AllInSdkUtil;
import com.kwai.common.utils.DataUtil;
import com.kwai.kanas.Kanas;
import com.kwai.kanas.interfaces.CommonParams;
import com.kwai.kanas.interfaces.Element;
import com.kwai.kanas.interfaces.KanasConfig;
import com.kwai.kanas.interfaces.Page;
import com.kwai.kanas.interfaces.Supplier;
import com.kwai.kanas.interfaces.Task;
import com.kwai.middleware.azeroth.Azeroth;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class KanasHelper {

    public static void ApiTest(){

    }

    private static void sendElement(LogData elementModel) {
        final Element.Builder builder = Element.builder();
        builder.commonParams(getParams())
                .action(elementModel.getAction())
                .details(elementModel.getDetails())
                .realtime(elementModel.isRealTime())
                .params(elementModel.getParams());
        Kanas.get().addElementShowEvent(builder.build());
    }

    /**
     * Page records replace the logger's current page through setCurrentPage rather than being
     * added as a separate event.
     */
    private static void sendPage(LogData pageModel) {
        final Page.Builder builder = Page.builder();
        builder.commonParams(getParams())
                .actionType(pageModel.getActionType())
                .name(pageModel.getName())
                .status(pageModel.getStatus())
                .createDuration(pageModel.getCreateTime())
                .params(pageModel.getParams())
                .details(pageModel.getDetails());
        Kanas.get().setCurrentPage(builder.build());
    }

    /**
     * Guards a one-time debug message; it is cleared only once Kanas returns a non-null config, so
     * calls made before that leave it set.
     */
    private static boolean isFirst = true;

    /**
     * Dispatches on getKanasType(); a null type or one outside the five handled values is dropped
     * without any output.
     */
    public static void reportData(LogData logData) {
        if (isFirst && Kanas.get().getConfig() != null) {
            Flog.d("Kanas", "初始化完成：");
            isFirst = false;
        }
        LogType type = logData.getKanasType();
        if (type == LogType.Element) {
            sendElement(logData);
        } else if (type == LogType.TASK) {
            sendTask(logData);
        } else if (type == LogType.PAGE) {
            sendPage(logData);
        } else if (type == LogType.LAUNCH) {
            sendLaunch(logData);
        } else if (type == LogType.CUSTOM) {
            sendCustom(logData);
        }
    }

    /**
     * Each bundle entry becomes its own custom stat event, with the key as event key and the value
     * turned to text by String.valueOf; a null or empty bundle sends nothing.
     */
    private static void sendCustom(LogData logData) {
        Bundle bundle = logData.getParams();
        if (bundle != null && bundle.size() > 0) {
            for (String key : bundle.keySet()) {
                Kanas.get().addCustomStatEvent(key, String.valueOf(bundle.get(key)));
            }
        }
    }

    /**
     * Launch events skip the shared common params and carry only detail, mode and source in a
     * protobuf LaunchEvent.
     */
    private static void sendLaunch(LogData pageModel) {
        final ClientStat.LaunchEvent builder = new ClientStat.LaunchEvent();
        builder.detail = pageModel.getDetails();
        builder.mode = pageModel.getMode();
        builder.source = pageModel.getSource();
        Kanas.get().addAppLaunchEvent(builder);
    }

    /**
     * Task records add operation type, session id, status and type to the fields that element
     * records carry.
     */
    private static void sendTask(LogData taskModel) {
        final Task.Builder taskBuilder = Task.builder();
        taskBuilder.commonParams(getParams())
                .action(taskModel.getAction())
                .details(taskModel.getDetails())
                .realtime(taskModel.isRealTime())
                .params(taskModel.getParams())
                .operationType(taskModel.getOperationType())
                .sessionId(taskModel.getSessionId())
                .status(taskModel.getStatus())
                .type(taskModel.getType());
        Kanas.get().addTaskEvent(taskBuilder.build());
    }

    private static final String KEY_HOSTS = "key_hosts";
    private static final String PROPERTIES_FILENAME = "kanas.properties";
    private static final String KEY_LOG_REPORT_INTERVAL_MS = "key_log_report_interval_ms";
    private static final String KEY_ENCRYPT_LOG = "key_encrypt_log";
    private static final String KEY_DEBUG_MODE = "key_debug_mode";
    private static final String KEY_API_SUCCESS_SAMPLE_RATIO = "key_api_success_sample_ratio";
    private static final String KEY_AUTO_LAUNCH_EVENT = "key_auto_launch_event";
    private static CommonParams mCommon;

    /**
     * Splits the comma-separated value without trimming, so "a, b" yields "a" and " b"; with no
     * property the two built-in hosts are used.
     */
    private static String[] createHost(String propertyValue) {
        if (propertyValue != null) {
            return propertyValue.split(",");
        }
        return new String[]{
                "ulog-sdk.example",
                "ulog-sdk-backup.example",
        };
    }

    /**
     * Built once on first use and then shared by every element, page and task event, all marked
     * realtime under the same sdk name and sub-business.
     */
    public static CommonParams getParams() {
        if (mCommon == null) {
            mCommon = CommonParams.builder()
                    .sdkName("ZT_GAME")
                    .subBiz("ZT_GAME")
                    .realtime(true)
                    .build();
        }
        return mCommon;
    }

    public static void init(Application context, String appKey) {
        // Other processes return here without starting Kanas.
        if (!AllInSdkUtil.isMainProcess(context)) {
            Flog.d("klog", "only main process init kanas......");
            return;
        }
        Flog.d("klog", "start init ......");
        // The asset is read through GlobalData's context, not the application passed in; a missing
        // file leaves an empty map so every setting takes its default.
        Map<String, String> configLines = AllInSdkUtil.getAssetConfigLines(
                GlobalData.getContext(), PROPERTIES_FILENAME);

        if (configLines == null) {
            configLines = new HashMap<>();
            Flog.d("klog", "未发现配置文件：" + PROPERTIES_FILENAME);
        }
        Properties properties = new Properties();
        for (Map.Entry<String, String> entry : configLines.entrySet()) {
            properties.setProperty(entry.getKey(), entry.getValue());
        }
        String[] hosts = createHost(properties.getProperty(KEY_HOSTS));
        boolean debugMode = Boolean.valueOf(properties.getProperty(KEY_DEBUG_MODE, "false"));
        // Defaults are a 120000 ms (two-minute) report interval, encryption on, 1% success
        // sampling from "0.01F" (Float.parseFloat accepts the F suffix) and auto launch events on.
        // A non-numeric interval or ratio throws NumberFormatException and ends init before Kanas
        // starts.
        long logReportIntervalMs =
                Long.parseLong(properties.getProperty(KEY_LOG_REPORT_INTERVAL_MS, "120000"));
        boolean encryptLog = Boolean.valueOf(properties.getProperty(KEY_ENCRYPT_LOG, "true"));
        float sampleRatio = Float.parseFloat(properties.getProperty(KEY_API_SUCCESS_SAMPLE_RATIO, "0.01F"));
        boolean autoLaunchEvent = Boolean.valueOf(properties.getProperty(KEY_AUTO_LAUNCH_EVENT, "true"));

        // QR debug logging follows whether the "All_" tag is loggable at DEBUG, and the safety id
        // supplier returns an empty string when no global id exists.
        KanasConfig config = KanasConfig.builder(context)
                .enableQrDebugLogger(Log.isLoggable("All_", Log.DEBUG))
                .showPageInfoView(false)
                .encryptLog(encryptLog)
                .deviceId(DataUtil.getDeviceId())
                .apiSuccessSampleRatio(sampleRatio)
                .autoLaunchEvent(autoLaunchEvent)
                .platform(1)
                .hosts(Arrays.asList(hosts))
                .agent(ConfigKanas.getAgent())
                .logReportIntervalMs(logReportIntervalMs)
                .autoDeviceStatEvent(true)
                .autoAppListStatEvent(true)
                .autoWifiStatEvent(true)
                .safetyId(new Supplier<String>() {
                    @Override
                    public String get() {
                        return DataUtil.getGlobalId() != null ? DataUtil.getGlobalId() : "";
                    }
                })
                .build();
        Kanas.get().startWithConfig(context, config);
        // The Azeroth logger is replaced after startWithConfig, so Azeroth events go through
        // KanasKwaiLogger to this Kanas instance.
        Azeroth.get().setLogger(new KanasKwaiLogger());
        Flog.d("klog", "init success ......");
    }

    public static void disableAutoPageView() {
        Kanas.get().disableAutoPageView();
    }

    public static void unCaughtException(final Thread t, final Throwable e) {
        // Only the throwable is reported, as a flattened stack with type code 1.
        Kanas.get().addExceptionEvent(getCrashDetails(e), 1);
    }

    /**
     * 从异常中提取详细信息
     */
    private static String getCrashDetails(final Throwable e) {
        // A null throwable gives an empty string. Otherwise newlines and tabs in the printed trace
        // become '#', so "Error\n\tat A" is sent as "Error##at A" on one line.
        if (e == null) {
            return "";
        }

        String stack = "";
        StringWriter writer = null;
        try {
            writer = new StringWriter();
            PrintWriter pw = new PrintWriter(writer);
            e.printStackTrace(pw);
            stack = writer.toString();
            stack = stack.replace('\n', '#').replace('\t', '#');
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return stack;
    }
}
