package com.kuaishou.dfp.report;

import android.content.Context;
import android.os.Message;

import com.kuaishou.dfp.report.model.ReportRecord;
import com.kuaishou.dfp.report.worker.EnvReporter;

/**
 * The entry to the report worker ({@link EnvReporter}): hands it the records to store, the reports to send now and the
 * upload triggers, which it runs one at a time on its own thread.
 */
public class ReportScheduler {
    private static volatile ReportScheduler sInstance;
    private final Context context;
    private volatile EnvReporter reporter;

    private ReportScheduler(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static ReportScheduler getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ReportScheduler.class) {
                if (sInstance == null) {
                    sInstance = new ReportScheduler(context);
                }
            }
        }
        return sInstance;
    }

    /** Makes the worker; with sendKept, the reports kept after a failed send go out now. */
    public synchronized void prepare(boolean sendKept) {
        if (reporter == null) {
            reporter = new EnvReporter(context);
        }
        if (sendKept) {
            reportPrior();
        }
    }

    /** Starts the daily upload of the store. */
    public void start() {
        prepare(false);
        reporter.start();
    }

    /** Watches the screen and the SDK's alarms, which trigger uploads. */
    public void schedule() {
        prepare(false);
        reporter.enableScreenReceiver(true);
    }

    /** Uploads the store: waitForCount 1 waits until enough records are kept, any other value sends now. */
    public void trigger(int waitForCount) {
        post(EnvReporter.ACTION_REPORT_DATA, null, waitForCount, 0);
    }

    /** Stores the record (and uploads when the network and the count allow). */
    public void saveRecord(ReportRecord rcd) {
        post(EnvReporter.ACTION_REPORT_RECORD, rcd, 0, 0);
    }

    /** Sends the reports kept after a failed send. */
    public void reportPrior() {
        post(EnvReporter.ACTION_REPORT_PRIOR, null, 0, 0);
    }

    /** Sends a report (a JSON object or array) now; isEnv marks an environment report, fromAlarm one sent again. */
    public void send(String data, boolean isEnv, boolean fromAlarm) {
        post(EnvReporter.ACTION_REPORT_DONE, data, isEnv ? 1 : 0, fromAlarm ? 1 : 0);
    }

    private void post(int what, Object obj, int arg1, int arg2) {
        prepare(false);
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        reporter.postMessage(msg);
    }
}
