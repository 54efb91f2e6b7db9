/*
 * A static facade sends every init, quit and report call to one implementation, KanasImpl, which
 * is created the first time any of these entry points runs. KanasImpl does nothing on init or quit
 * and passes ready report data to Flog.report. For an event code with string parameters, it fills
 * in a level entry, copies the entries into a Bundle and builds a real-time LogData task with
 * fixed flags. It then reports that task through the same static entry point.
 * reportCDNDownloadTask is separate: it unpacks a download task into one CDNDownloadTask report
 * call.
 */
package com.kwai.common.internal.report.model;

import android.content.Context;
import android.os.Bundle;

import com.kwai.common.internal.download.CDNDownloadTask;
import com.kwai.common.internal.download.model.TaskCDNDownload;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.log.model.LogData;
import com.kwai.common.internal.report.IReportData;
import com.kwai.common.plugins.router.KwaiUserDispatcher;

import java.util.Map;

public abstract class Report {
    /**
     * Parameter key that the map-based report fills in from the game role level when the caller
     * left it out.
     */
    private static final String KEY_LEVEL = "level";

    private static class KanasImpl extends Report {

        @Override
        protected void initImpl(Context context) {

        }

        @Override
        protected void quitImpl() {

        }

        @Override
        protected void reportImpl(IReportData data) {
            Flog.report(data);
        }

        @Override
        protected void reportImpl(String eventCode, Map<String, String> params) {
            LogData.TaskBuilder builder = LogData.createTaskBuilder();
            Bundle bundle = new Bundle();
            // This writes into the caller's own map, so the caller sees the added level entry
            // afterwards; a null map skips this and the copy below.
            if(params != null && !params.containsKey(KEY_LEVEL)){
                params.put(KEY_LEVEL, KwaiUserDispatcher.getInstance().getGameRoleLevel());
            }
            // A null or empty map still produces a report, just with an empty Bundle.
            if (params != null && params.size() > 0) {
                for (Map.Entry<String, String> item : params.entrySet()) {
                    bundle.putString(item.getKey(), item.getValue());
                }
            }
            // The session id is the literal prefix followed by the current time in milliseconds,
            // so each call normally gets a new id.
            builder.action(eventCode).params(bundle).realTime(true).sessionId("sessionId" + System.currentTimeMillis())
                    .status(7).operationType(1).type(1);

            // With one argument this resolves to the static report(IReportData) overload, so the
            // built task goes back through Instance to Flog.report.
            report(builder.build());
        }
    }

    /**
     * Holder class: the JVM initialises it once, on first use, so the implementation is built
     * lazily, a single time, the first time any static entry point runs.
     */
    private static class Instance {
        static Report report = new KanasImpl();
    }

    public static void init(Context context) {
        Instance.report.initImpl(context);
    }

    public static void quit() {
        Instance.report.quitImpl();
    }

    public static void report(IReportData data) {
        Instance.report.reportImpl(data);
    }

    public static void report(String eventCode, Map<String, String> params) {
        Instance.report.reportImpl(eventCode, params);
    }

    protected abstract void reportImpl(IReportData data);
    protected abstract void reportImpl(String eventCode, Map<String, String> params);
    protected abstract void initImpl(Context context);
    protected abstract void quitImpl();

    /**
     * Each getter result is passed positionally; the two trailing arguments are always empty
     * strings here.
     */
    public static void reportCDNDownloadTask(TaskCDNDownload task) {
        CDNDownloadTask.onCDNResourceDownloadReport(task.getDownloadId(), task.getUrl(),
                task.getHost(), task.getIp(), task.getDownloadStatus(), task.getErroMsg(),
                task.getTotalCost(), task.getDownloadResourceType(), task.getDownloadedSize(),
                task.getExpectedSize(), task.getFileSize(), task.getRetryCnt(), task.getxKsCache(),"","");

    }
}
