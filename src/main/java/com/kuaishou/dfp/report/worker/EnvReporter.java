package com.kuaishou.dfp.report.worker;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.kuaishou.dfp.KWEGIDDFP;
import com.kuaishou.dfp.base.util.DfpLogger;
import com.kuaishou.dfp.report.ReportScheduler;
import com.kuaishou.dfp.report.db.ReportDatabase;
import com.kuaishou.dfp.report.model.ReportItem;
import com.kuaishou.dfp.report.model.ReportRecord;
import com.kuaishou.dfp.report.network.sender.ReportSender;
import com.kuaishou.dfp.report.receiver.EnvReceiver;
import com.kuaishou.dfp.core.AppListenerRegistry;
import com.kuaishou.dfp.core.DfpHelper;
import com.kuaishou.dfp.core.DfpPreferences;
import com.kuaishou.dfp.core.TimeProvider;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 数据上传处理类
 *
 */
public class EnvReporter {
    public static final int ACTION_IDLE = 0;

    public static final int ACTION_REPORT_RECORD = 1;
    public static final int ACTION_REPORT_DATA = 2;
    public static final int ACTION_REPORT_ENV_FLAG = 3;
    public static final int ACTION_REPORT_SECONDARY = 4;
    public static final int ACTION_REPORT_TIMER = 5;
    public static final int ACTION_REPORT_PRIOR = 6;
    public static final int ACTION_REPORT_PENDING = 7;
    public static final int ACTION_REPORT_BATCH = 8;
    public static final int ACTION_REPORT_RETRY = 9;
    public static final int ACTION_REPORT_SYNC = 10;
    public static final int ACTION_REPORT_DONE = 11;

    private Context context;
    private ReportHandler handler;
    private EnvReceiver screenReceiver;
    private EnvReceiver envReceiver;

    private AtomicBoolean envRegistered = new AtomicBoolean(false);

    private DfpPreferences config;
    private ReportSender sender;


    public EnvReporter(Context context) {

        this.context = context;
        handler = new ReportHandler(WorkThread.getLooper());
        config = new DfpPreferences(this.context);

        sender = new ReportSender(this.context);
    }

    public void start() {
        scheduleDailyReport();
    }

    public void postMessage(Message msg){
        handler.sendMessage(msg);
    }

    public void enableScreenReceiver(boolean screenOn) {
        registerScreenReceiver();
    }

    private void onStartupIdle() {
    }

    private class ReportHandler extends Handler{

        public ReportHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            try {
                if (!config.isReportEnabled()) {
                    DfpLogger.log("Report service closed");
                    return; //未启用上报服务
                }
                switch (msg.what) {
                    case ACTION_IDLE:
                        onStartupIdle();
                        break;
                    case ACTION_REPORT_RECORD:
                        ReportRecord rcd = (ReportRecord) (msg.obj);
                        DfpLogger.log("ACTION_REPORT_RECORD " + Long.toString(ReportDatabase.getInstance(context).insert(rcd)) + rcd.data);
                        if (KWEGIDDFP.instance().checkEnvInFestday()) {
                            DfpLogger.log( "Record Env report in Festday shutdown offline");
                            break;
                        }
                        int netType = DfpHelper.getNetworkType(context);
                        if (2 == netType) {
                            int totalCount = ReportDatabase.getInstance(context).getRecordCount();
                            int numLimit = config.getUploadCountThreshold();
                            DfpLogger.log("ACTION_REPORT_TRIGGER " + totalCount + " " + numLimit);
                            List<ReportRecord> recordList;
                            if (totalCount >= numLimit) {
                                DfpLogger.log("getUploadNumberCondition satified!");
                                reportByType(ACTION_IDLE, netType, 5);
                            } else {
                                recordList = ReportDatabase.getInstance(context).queryRecords(true, netType);
                                if (recordList != null)
                                    if (recordList.size() > 0) {
                                        DfpLogger.log("trigger report delay condition!");
                                        reportByType(ACTION_IDLE, netType, 25);
                                    }
                            }
                        } else if (1 == netType) {
                            reportByType(ACTION_REPORT_SECONDARY, netType, 15);
                        }
                        break;
                    case ACTION_REPORT_DATA:
                        if (KWEGIDDFP.instance().checkEnvInFestday()) {
                            DfpLogger.log( "ReportData Env report in Festday shutdown offline");
                            break;
                        }
                        netType = DfpHelper.getNetworkType(context);
                        int waitForResponse = msg.arg1;
                        int totalCount = ReportDatabase.getInstance(context).getRecordCount();
                        if (totalCount >= 20 && waitForResponse == 1) {
                            DfpLogger.log("ACTION_REPORT_DATA " + totalCount + " " + 20);
                            DfpLogger.log("getUploadNumberCondition satified!");
                            reportByType(ACTION_IDLE, netType, waitForResponse);
                            break;
                        }
                        if (waitForResponse != 1)
                            reportByType(ACTION_IDLE, netType, waitForResponse);
                        break;
                    case ACTION_REPORT_TIMER:
                        Message msgX = new Message();
                        msgX.what = ACTION_REPORT_SYNC;
                        handler.sendMessage(msgX);
                         break;
                    case ACTION_REPORT_PRIOR:
                        if (KWEGIDDFP.instance().checkEnvInFestday()) {
                            DfpLogger.log( "Report_now Env report in Festday shutdown offline");
                            break;
                        }
                        DfpLogger.log( "Report prior data");
                        netType = DfpHelper.getNetworkType(context);

                        reportByType(ACTION_REPORT_RECORD, netType, ACTION_REPORT_PENDING);
                        break;
                    case ACTION_REPORT_DONE:
                        try {
                            String data = String.valueOf(msg.obj);
                            Object obj = new JSONTokener(data).nextValue();


                            boolean isEnv = msg.arg1 == 1;
                            boolean isJSONObject = obj instanceof JSONObject;

                            if (isEnv && KWEGIDDFP.instance().checkEnvInFestday()) {
                                saveReportData(data, isJSONObject);
                                break;
                            }

                            boolean isFromRegisterEnv = msg.arg2 == 1;
                            int reportFlag = isFromRegisterEnv ? 20 : 21;
                            Bundle bundle = msg.getData();
                            JSONObject sobj = null;
                            JSONArray msgArr = null;
                            String reportData = null;
                            if (isJSONObject) {
                                if (isEnv){
                                    sobj = DfpHelper.buildReport(context, (JSONObject)obj, 12);
                                    reportFlag = 12;}
                                else {
                                    if (!isFromRegisterEnv) reportFlag = 21; else reportFlag = 20;
                                    sobj = DfpHelper.buildReport(context, (JSONObject) obj, reportFlag); }
                                if (sobj != null) reportData = new JSONArray().put(sobj).toString();

                            } else if (obj instanceof JSONArray) {
                                if(isEnv){
                                    Pair pair = DfpHelper.buildReportArray(context, (JSONArray)obj, 12);
                                    if(pair!= null)
                                    msgArr = (JSONArray) pair.second;
                                    reportFlag = 12;
                                }
                                else{

                                    if(!isFromRegisterEnv){
                                        reportFlag = 21;
                                    }else{
                                        reportFlag = 20;
                                    }

                                    if(isFromRegisterEnv) DfpLogger.log("from alarm real");
                                    Pair pair = DfpHelper.buildReportArray(context, (JSONArray) obj, reportFlag);
                                    if (pair != null)
                                    msgArr = (JSONArray) pair.second;
                            }
                                if (msgArr != null) reportData = msgArr.toString();
                             }

                            if (!TextUtils.isEmpty(reportData)) {
                                if (isEnv) {
                                    int status = sender.send(reportData, null, Integer.toString(12), isEnv, null);

                                    if (status != 1)
                                        DfpLogger.log("rep failed " + reportData.toString());
                                } else {
                                    if (sender.send(reportData, null, Integer.toString(reportFlag), false, bundle) != 1) {
                                        saveReportData(data, isJSONObject);
                                        registerEnvAlarm();

                                    }
                                }
                            }

                        } catch (Throwable ex) {
                            DfpLogger.logError(ex);
                        }
                        break;
                }
            } catch (Throwable ex) {
                DfpLogger.logError(ex);
            }
        }

    }

    private List<ReportRecord> loadRecords(int type, int netType) {
        if (type != ACTION_IDLE)
            return null;
        if (netType != 2)
            return null;
        return ReportDatabase.getInstance(context).queryRecordsByNetType(netType);
    }

    private int uploadRecords(List<ReportRecord> recordList, int netType, long dataLength, int reason) {
        JSONObject obj = null;
        String data = "";
        int status = 0;
        int numberLimit = config.getBatchSizeLimit();

        List<Integer> sendRecordList = new ArrayList<Integer>();
        List<ReportItem> reportItemList = new ArrayList<ReportItem>();
        long fileSize = 0;

        for (ReportRecord rcd : recordList) {
            try {
                obj = new JSONObject(rcd.data);
            } catch (Exception e) {
                DfpLogger.logError(e);
                continue;
            }

            JSONObject report = DfpHelper.buildReport(context, obj, reason);
            if (report == null) {
                continue;
            }
            data=report.toString();
            JSONObject finalObj = null;
            try {
                finalObj = new JSONObject(data);
            } catch (Exception e) {
                DfpLogger.logError(e);
                continue;
            }

            long newSize = fileSize + data.length();
            if (newSize >= numberLimit * 1024 * 1024)
                break;
            {
                sendRecordList.add(rcd.id);
                reportItemList.add(new ReportItem(finalObj, rcd.groupKey, rcd.id));
            }
            fileSize = newSize;

        }

        Map<String, JSONArray> map = new HashMap<String, JSONArray>();
        Map<String, List<Integer>> ridMap = new HashMap<String, List<Integer>>();
        String ticket = "";
        JSONArray ungroupedData = new JSONArray();
        List<Integer> ungroupedIds = new ArrayList<Integer>();

        for (int i = 0; i < reportItemList.size(); i++) {
            ReportItem item = reportItemList.get(i);
            if (item != null) {
                ticket = item.getGroupKey();

                if (TextUtils.isEmpty(ticket)) {
                    ungroupedData.put( item.getData());
                    ungroupedIds.add(item.getId());
                } else {
                    if (!map.containsKey(ticket)) {
                        JSONArray jsonArray = new JSONArray();
                        jsonArray.put(item.getData());
                        map.put(ticket, jsonArray);
                    } else {
                        JSONArray groupData = map.get(ticket);
                        if (groupData == null) {
                            groupData = new JSONArray();
                        }
                        groupData.put(item.getData());
                        map.put(ticket, groupData);
                    }


                    List<Integer> groupIds = ridMap.get(ticket);
                    if ( groupIds == null) {
                        groupIds = new ArrayList<Integer>();
                    }

                    groupIds.add(item.getId());
                    ridMap.put(ticket, groupIds);
                }

            }
        }

        if (ungroupedData.length() > 0) {
            status = sender.send( ungroupedData.toString(), null, Integer.toString(reason), false, null);

            if (status == 1) {
                DfpLogger.log("reportDetailData success");

                ReportDatabase.getInstance(this.context).deleteRecords(ungroupedIds);
            }
        }

        if( map.size() > 0){
            for (String key : map.keySet()) {
                JSONArray groupData = map.get(key);
                if (groupData != null && groupData.length() > 0) {
                    status = sender.send( groupData.toString(), key, Integer.toString(reason), false, null);
                    if (status == 1) {
                        ReportDatabase.getInstance(this.context).deleteRecords(ridMap.get(key));

                    }
                }
            }
        }
        ReportDatabase.getInstance(this.context).cleanUp();

        if (2 != netType) {
            dataLength += fileSize;
            config.setReportedDataLength(dataLength);
        }

        return status;

    }

    private void reportByType(final int from, final int netType, final int reason) {

        if (0 == netType) {
            return;
        }

        int retry = 3;

        List<ReportRecord> recordList = null;
        if (from == ACTION_REPORT_RECORD) {
            recordList = ReportDatabase.getInstance(context).queryPriorRecords();
        } else if (from == ACTION_REPORT_ENV_FLAG) {
            recordList = ReportDatabase.getInstance(context).queryRecords(false, netType);
        } else if (from == ACTION_REPORT_SECONDARY) {
            recordList = ReportDatabase.getInstance(context).queryRecords(true, netType);
        } else {
            recordList = ReportDatabase.getInstance(context).queryRecordsByNetType(netType);
        }

        if (null == recordList || 0 == recordList.size()) {
            DfpLogger.log("");
            return;
        }
        DfpLogger.log("try to report " + recordList.size() + " " + reason + " " + from);
        long dataLength = config.getReportedDataLength();
        long recordTs = TimeProvider.getInstance().now();
        long recordTime = config.getReportDayStart();
        int dataLimit = config.getDailyDataLimit();
        if (recordTime == 0){
            config.setReportDayStart(recordTs);
            recordTime = recordTs;
        }

        // a new day starts: reset the daily data length and env report count
        if (recordTs - recordTime >= 1000 * 3600 * 24) {
            config.setReportedDataLength(0);
            config.setReportDayStart(recordTs);

            if(from == ACTION_REPORT_ENV_FLAG){ config.setEnvReportCount(0);  }
        }else{

            if(from == ACTION_REPORT_ENV_FLAG){

                int count = config.getEnvReportCount();
                if(count >= 5) return;
                config.setEnvReportCount(++count);
            }

            if (dataLength > 1024 * 1024 * dataLimit) {
                return;
            }
        }

        int status = uploadRecords(recordList, netType, dataLength, reason);

        if( from == ACTION_REPORT_RECORD && (status != -2)){
          removeEnvAlarm();
        }
        if(status == -3){
            DfpLogger.log("sr may failed. break!");
        }
        else {
            recordList = loadRecords(from, netType);
            while (null != recordList && 0 != recordList.size() && retry > 0) {
                int ret = uploadRecords(recordList, netType, dataLength, reason);
                if(ret == -3){
                    DfpLogger.log("sr may failed. break!");
                    break;
                }

                recordList = loadRecords(from, netType);
                retry--;
            }
        }
    }
    private void saveReportData(String data, boolean isJson) {

        try {
            if (!isJson) {
                JSONArray arr = new JSONArray(data);
                int size = arr.length();

                if (size > 0) {
                    for (int i = 0; i < size; ++i) {
                        try {
                            JSONObject stub = arr.getJSONObject(i);

                            JSONObject cms_section = stub.optJSONObject("Header_section");
                            long ts = cms_section.optLong("0", TimeProvider.getInstance().now());
                            String ticket = cms_section.optString("1");

                            ReportRecord rcd = new ReportRecord();

                            rcd.data = stub.toString();
                            rcd.ticket = ticket;
                            rcd.status = 0;
                            rcd.type = 3;
                            rcd.timestamp = ts;
                            rcd.flag = 1;
                            rcd.retries = 0;
                            rcd.level = 5;
                            rcd.groupKey ="";

                            ReportScheduler.getInstance(this.context).saveRecord( rcd);
                        } catch (Throwable ex) {
                            DfpLogger.logError(ex);
                        }
                    }
                }

            } else if (isJson) {
                DfpLogger.log("isJsonObject " + data);
                JSONObject stub = new JSONObject(data);
                JSONObject cms_section = stub.optJSONObject("Header_section");
                long ts = cms_section.optLong("0", TimeProvider.getInstance().now());
                String ticket = cms_section.optString("1");

                ReportRecord rcd = new ReportRecord();

                rcd.data = data;
                rcd.ticket = ticket;
                rcd.status = 0;
                rcd.type = 3;
                rcd.timestamp = ts;
                rcd.flag = 1;
                rcd.retries = 0;
                rcd.level = 5;
                rcd.groupKey ="";

                ReportScheduler.getInstance(this.context).saveRecord( rcd);

            }
        } catch (Throwable ex) {
            DfpLogger.logError(ex);
        }
    }

    private boolean isWhitelisted(String str, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }

        if (pkgName.equals(context.getPackageName())) {
            return true;
        }

        if (!TextUtils.isEmpty(str)) {
            try {
                JSONArray arr = new JSONArray(str);
                int count = arr.length();
                for (int i = 0; i < count; i++) {
                    if (pkgName.equals(arr.get(i)))
                        return true;
                }
            } catch (Throwable e) {
            }
        }
        return false;
    }

    private void registerScreenReceiver() {
        try {
            if (screenReceiver == null) {
                screenReceiver = new EnvReceiver();

                IntentFilter screenFilter = new IntentFilter();
                screenFilter.addAction("");
                screenFilter.addAction("");
                screenFilter.addAction("");
                screenFilter.addAction("");
                screenFilter.addAction("");
                screenFilter.addAction("");
                screenFilter.addAction(Intent.ACTION_SCREEN_ON);
                context.registerReceiver(screenReceiver, screenFilter);
            }

        } catch (Throwable e) {
            DfpLogger.logError(e);
        }
    }

    /**
     * 注册网络变化监听并设置环境上报重试闹钟
     */
    private void registerEnvAlarm() {
        try {
            if (envRegistered.compareAndSet(false, true)) {
                if (envReceiver == null) {
                    DfpLogger.log("register Env net!");
                    envReceiver = new EnvReceiver();
                    envReceiver.setEnvMode(true);
                    IntentFilter envFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                    context.registerReceiver(envReceiver, envFilter);
                }
                Class<?> activityThread = Class.forName("android.app.ActivityThread");
                Method method_currentApplication = activityThread.getDeclaredMethod("currentApplication");
                Method method_currentActivityThread = activityThread.getDeclaredMethod("currentActivityThread");
                Object obj = null;
                obj = method_currentActivityThread.invoke(obj);
                Application application = (Application) method_currentApplication.invoke(obj);
                AppListenerRegistry.register(application, true);

                Intent alarm = new Intent("");

                PendingIntent ps = PendingIntent.getBroadcast(context, 123145, alarm, PendingIntent.FLAG_NO_CREATE);

                if (ps != null) {
                    DfpLogger.log("pendingIntent is existing");
                    alarm.putExtra("IsEnv", true);
                    ps = PendingIntent.getBroadcast(context, 123145, alarm, PendingIntent.FLAG_UPDATE_CURRENT);

                    return;
                } else {
                    DfpLogger.log("pendingIntent is not existing");
                }

                DfpHelper.scheduleRetry(context, KWEGIDDFP.RETRY_TIMES, false, true);
                KWEGIDDFP.RETRY_TIMES++;
            }
        } catch (Throwable e) {
            DfpLogger.logError(e);
        }
    }

    private void removeEnvAlarm() {
        try {
            if (envRegistered.get()) {
                DfpLogger.log("removeEnvRetryLadder");
                if (envReceiver != null) {
                    context.unregisterReceiver(envReceiver);
                    envReceiver = null;
                }
                AppListenerRegistry.unregister();
                Intent alarm = new Intent("");

                PendingIntent pi = PendingIntent.getBroadcast(context, 123145, alarm, PendingIntent.FLAG_NO_CREATE);

                if (pi != null) {
                    DfpLogger.log("pendingIntent is existing ,romove env flag");
                    pi = PendingIntent.getBroadcast(context, 123145, alarm, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                envRegistered.set(false);
            }
        } catch (Throwable e) {
            DfpLogger.logError(e);
        }
    }

    private void scheduleDailyReport() {
        int dayRecordFrequency = config.getReportIntervalHours();
        long lastReportTS = config.getLastReportTime();
        long now = System.currentTimeMillis();
        long diff = now - lastReportTS;
        long frequency = dayRecordFrequency * 3600 * 1000;
        if (diff >= frequency) {
            ReportScheduler.getInstance(context).trigger(1);
            DfpHelper.scheduleAlarm(this.context, "", 101, frequency);
            config.setLastReportTime( System.currentTimeMillis());
        } else {
            DfpHelper.scheduleAlarm(this.context, "", 101, frequency - diff);
        }



    }


}
