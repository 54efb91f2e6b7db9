/*
 * Adapts the common ILog interface to KanasHelper: app creation starts Kanas and report forwards
 * LogData records, while the pay, login, custom, exception and onLogin hooks do nothing.
 */
package com.kwai.sdk.allin.log;

import android.app.Application;

import com.kwai.common.internal.log.ILog;
import com.kwai.common.internal.log.model.LogData;
import com.kwai.common.internal.report.IReportData;

import java.util.Map;

public class KLogImpl implements ILog {
    @Override
    public int getMinSupport() {
        return 16;
    }

    @Override
    public void onAppCreate(Application application, String appKey) {
        KanasHelper.init(application, appKey);
    }

    /**
     * Only LogData is accepted; any other IReportData, including null, throws
     * IllegalArgumentException.
     */
    @Override
    public void report(IReportData logData) {
        if (logData instanceof LogData){
            KanasHelper.reportData((LogData) logData);
        } else {
            throw new IllegalArgumentException("report data should be LogData");
        }
    }

    @Override
    public void logPay(String series, Map<String, String> params) {

    }

    @Override
    public void logLogin(String type, Map<String, String> params) {

    }

    @Override
    public void logCustom(String type, Map<String, String> params) {

    }

    @Override
    public void logException(Thread t, Throwable e) {

    }

    @Override
    public void onLogin(String userId) {

    }
}
