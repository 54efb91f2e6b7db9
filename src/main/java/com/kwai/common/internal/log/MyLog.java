/*
 * Sets up a logger that sends each message to a logcat tracer and a file tracer. The constructor
 * checks the config and picks a file suffix from the process name. It then builds both tracers and
 * creates the log root folder. The level methods d, w, i, v and e all pass to log(), which reads
 * the enable flags from the config on every call. Timing pairs (psv/psi, then pev/pei) share two
 * static maps across all instances. The start time and action name are stored under a generated
 * code, and the end call removes them and logs the elapsed time.
 */
package com.kwai.common.internal.log;

import android.content.Context;
import android.text.TextUtils;

import com.kwai.common.internal.log.model.FileTracer;
import com.kwai.common.internal.log.model.TraceFormat;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicInteger;

public class MyLog {
    /**
     * Static, so a code from one instance's psv/psi can be ended through any other instance; the
     * maps are keyed by that code.
     */
    private static ConcurrentMap<Integer, Long> START_TIMES = new ConcurrentHashMap(32);
    private static ConcurrentMap<Integer, String> ACTION_NAMES = new ConcurrentHashMap(32);

    private MyLogConfig sConfig;
    private LogcatTracer sLogcatTracer;
    private FileTracer sFileTracer;
    /**
     * Static counter; incrementAndGet starts from 1, so the first code handed out is 2.
     */
    private static AtomicInteger sCodeGenerator = new AtomicInteger(1);

    private void checkInited() {
        if (sConfig == null) {
            throw new IllegalArgumentException("WTF! sConfig is null, please call init()");
        }
    }

    public MyLog(MyLogConfig config, Context context, boolean isAppendProcessNameForLogPrefix) {
        this.sConfig = config;
        init(config, context, isAppendProcessNameForLogPrefix);
    }

    /**
     * Returns the text after the last colon, e.g. "com.example:push" gives "push". An empty name,
     * or one with no colon, gives "".
     */
    private String getPrefixFromCurrentProcessName(Context context) {
        String processName = Utils.getCurrentProcessName(context);
        if (!TextUtils.isEmpty(processName)) {
            int i = processName.lastIndexOf(":");
            if (i > -1) {
                return processName.substring(i + 1);
            }
        }
        return "";
    }

    /**
     * The constructor has already set sConfig before this runs, but the null checks here still
     * throw before any tracer is built.
     */
    private void init(MyLogConfig config, Context context, boolean isAppendProcessNameForLogPrefix) {
        if (config == null) {
            throw new IllegalArgumentException("WTF！MyLogConfig is null");
        }
        if (config.getLogFileRootFolder() == null) {
            throw new IllegalArgumentException("WTF！MyLogConfig.getLogFileRootFolder() is null");
        }
        if (isAppendProcessNameForLogPrefix && context == null) {
            throw new IllegalArgumentException("WTF！context is null");
        }

        this.sConfig = config;
        checkInited();

        String prefixFromCurrentProcessName = "";
        if (isAppendProcessNameForLogPrefix) {
            prefixFromCurrentProcessName = getPrefixFromCurrentProcessName(context);
        }
        // With no process suffix the extension is ".main" followed by getFileExt(); with suffix
        // "push" it becomes ".push" followed by getFileExt().
        String fileExt = TextUtils.isEmpty(prefixFromCurrentProcessName) ? "main" : prefixFromCurrentProcessName;

        FileTracerConfig fileTracerConfig = new FileTracerConfig(this.sConfig.getLogFileRootFolder(),
                this.sConfig.getMaxFileBlockCount(), this.sConfig.getFileBlockSize(),
                this.sConfig.getFlushBuffSize(), "MyLog.FileTracer",
                this.sConfig.getFlushTimeThreshold(), 10,
                "." + fileExt + this.sConfig.getFileExt(),
                this.sConfig.getFileKeepPeriod(), this.sConfig.getFileMaxSize());

        // Both tracers get the same level from the config. Each also keeps its own enabled flag,
        // set here from the config.
        sFileTracer = new FileTracer(this.sConfig.getLogLevel(), this.sConfig.isEnableFileTracer(),
                TraceFormat.DEFAULT, fileTracerConfig);
        sLogcatTracer = new LogcatTracer(this.sConfig.getLogLevel(), this.sConfig.isEnableLogcatTracer(),
                this.sConfig.getLogcatTAG());

        if(!this.sConfig.getLogFileRootFolder().exists()){
            this.sConfig.getLogFileRootFolder().mkdirs();
        }
    }

    public void d(String msg) {
        log(2, "", msg, null);
    }

    public void d(String tag, String msg) {
        log(2, tag, msg, null);
    }

    public void w(String msg) {
        log(8, "", msg, null);
    }

    public void w(String tag, String msg) {
        log(8, tag, msg, null);
    }

    @Deprecated
    public void v(Object[] msgs) {
        log(1, "", TextUtils.join(",", msgs), null);
    }

    @Deprecated
    public void i(String msg) {
        log(4, "", msg, null);
    }

    @Deprecated
    public void i(String tag, String msg) {
        log(4, tag, msg, null);
    }

    @Deprecated
    public void v(String tag, String msg) {
        log(1, tag, msg, null);
    }

    @Deprecated
    public void v(String msg) {
        log(1, "", msg, null);
    }

    public void e(Throwable e) {
        log(16, "", "", e);
    }

    public void e(String msg, Throwable e) {
        log(16, "", msg, e);
    }

    public void e(String tag, String msg) {
        log(16, tag, msg, null);
    }

    public void e(String msg) {
        log(16, "", msg, null);
    }

    public void e(String tag, String msg, Throwable e) {
        log(16, tag, msg, e);
    }

    @Deprecated
    public void v(String tag, Object[] msgs) {
        log(1, tag, TextUtils.join(",", msgs), null);
    }

    /**
     * Each tracer reads System.currentTimeMillis() separately, so the two outputs may carry
     * slightly different timestamps.
     */
    void log(int level, String tag, String msg, Throwable e) {
        checkInited();
        if (sConfig.isEnableLogcatTracer()) {
            sLogcatTracer.trace(level, Thread.currentThread(), System.currentTimeMillis(), tag, msg, e);
        }
        if (sConfig.isEnableFileTracer()) {
            sFileTracer.trace(level, Thread.currentThread(), System.currentTimeMillis(), tag, msg, e);
        }
    }

    /**
     * Tag "net" is logged as "[TRACE_ERROR][net]"; a null or empty tag gives just "[TRACE_ERROR]".
     */
    public void traceError(String tag, String msg, Throwable throwable) {
        if (!TextUtils.isEmpty(tag)) {
            log(16, "[TRACE_ERROR][" + tag + "]", msg, throwable);
        } else {
            log(16, "[TRACE_ERROR]", msg, throwable);
        }
    }

    /**
     * An unknown or already-ended code returns without logging, so ending the same code twice logs
     * only once. Start 1000 and end 1250 gives "<action> ends in 250 ms".
     */
    void peInLevel(int level, Integer code) {
        if (!START_TIMES.containsKey(code)) {
            return;
        }
        long startTime = START_TIMES.remove(code);
        String action = ACTION_NAMES.remove(code);
        long endTime = System.currentTimeMillis();

        log(level, "perf", action + " ends in " + (endTime - startTime) + " ms", null);
    }

    @Deprecated
    public void pev(Integer code) {
        peInLevel(1, code);
    }

    @Deprecated
    public void pei(Integer code) {
        peInLevel(4, code);
    }

    /**
     * Both map entries stay until the matching peInLevel call removes them.
     */
    Integer psInLevel(int level, String msg) {
        Integer code = sCodeGenerator.incrementAndGet();
        START_TIMES.put(code, System.currentTimeMillis());
        ACTION_NAMES.put(code, msg);
        log(level, "perf", msg + " starts", null);

        return code;
    }

    @Deprecated
    public Integer psv(String msg) {
        return psInLevel(1, msg);
    }

    @Deprecated
    public Integer psi(String msg) {
        return psInLevel(4, msg);
    }


    public void cleanAllNonRetentionLogs(int[] nonRetentionDays) {
        checkInited();
        sFileTracer.cleanAllNonRetentionDays(nonRetentionDays);
    }

    /**
     * log() reads the config flag and Tracer.trace reads the tracer's own flag, so both must
     * change for the switch to take effect.
     */
    public void setEnableLogcatTracer(boolean enable) {
        checkInited();
        sConfig.setEnableLogcatTracer(enable);
        sLogcatTracer.setEnabled(sConfig.isEnableLogcatTracer());
    }

}
