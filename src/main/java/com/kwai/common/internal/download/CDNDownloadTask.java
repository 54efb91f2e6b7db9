/*
 * The game calls onCDNResourceDownloadReport for each state change of a download. That call stores
 * or drops the download's size under its upgrade id in DataUtil's CDN statistic, a JSON object
 * whose keys are upgrade ids and whose values are sizes, and then sends a task event. At the next
 * main-process start, onAppStartMainProcess walks that stored object, sends a CANCEL event for
 * each entry left in it and then clears it. Both paths go through the private report, which adds
 * the "status" param and builds the background task event.
 */
package com.kwai.common.internal.download;

import android.os.Bundle;
import android.text.TextUtils;

import com.kwai.common.TaskDespatchManager;
import com.kwai.common.internal.download.model.DownloadResourceType;
import com.kwai.common.internal.download.model.DownloadStatusType;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.log.model.LogData;
import com.kwai.common.internal.report.model.Report;
import com.kwai.common.utils.DataUtil;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Reports the game's CDN downloads as "CDN_RESOURCE_DOWNLOAD" task events. While a download runs its
 * size so far is stored (DataUtil's CDN statistic); when it ends the entry goes. Entries still stored
 * at the next start belong to downloads the process left unfinished: they are reported as cancelled.
 */
public class CDNDownloadTask extends TaskDespatchManager.Task {
    private static final String TAG = "CDNDownloadTask";
    public static final String ACTION = "CDN_RESOURCE_DOWNLOAD";

    /**
     * An entry still stored here never got a finished report. The whole statistic is deleted after
     * the loop even when parsing fails, so the same leftovers are never reported again on a later
     * start.
     */
    @Override
    public void onAppStartMainProcess() {
        String statistic = DataUtil.getCDNDownloadedStatistic();
        if (TextUtils.isEmpty(statistic)) {
            return;
        }
        try {
            JSONObject stored = new JSONObject(statistic);
            Iterator<String> keys = stored.keys();
            while (keys.hasNext()) {
                String id = keys.next();
                Bundle params = new Bundle();
                params.putString("upgrade_id", id);
                params.putString("current_size", stored.optString(id));
                report(DownloadStatusType.CANCEL, params);
            }
        } catch (Exception e) {
            Flog.e(TAG, e.getMessage());
        }
        DataUtil.deleteCDNDownloadedStatistic();
    }

    /**
     * Every field is sent as a string. A null cdnType becomes "", and the numbers are turned into
     * decimal text, for example fileSize 2048 becomes "2048".
     */
    public static void onCDNResourceDownloadReport(String upgradeId, String resourceName, String url, String md5,
                                                   DownloadStatusType result, String errMsg, long fileSize,
                                                   DownloadResourceType cdnType, long currentSize, long totalCostTime,
                                                   long roundSpeed, int enableDownloadCDN, String detailIp,
                                                   String cdnUrl, String cdnVendor) {
        Bundle params = new Bundle();
        params.putString("upgrade_id", upgradeId);
        params.putString("resource_name", resourceName);
        params.putString("url", url);
        params.putString("md5", md5);
        params.putString("error_msg", errMsg);
        params.putString("file_size", String.valueOf(fileSize));
        params.putString("resource_type", cdnType == null ? "" : cdnType.name());
        params.putString("current_size", String.valueOf(currentSize));
        params.putString("total_cost_time", String.valueOf(totalCostTime));
        params.putString("round_speed", String.valueOf(roundSpeed));
        params.putString("enable_download_cdn", String.valueOf(enableDownloadCDN));
        params.putString("detail_ip", detailIp);
        params.putString("cdn_url", cdnUrl);
        params.putString("cdn_vendor", cdnVendor);
        // A null result is treated as FAIL, so it both ends the stored entry and is reported as a
        // failure.
        DownloadStatusType status = result == null ? DownloadStatusType.FAIL : result;
        // Without an upgrade id nothing is stored, but the event is still sent. For example, START
        // with currentSize 0 saves "0" under the id, PAUSE at 5000 replaces it with "5000", and
        // SUCCESS, FAIL or CANCEL deletes it.
        if (!TextUtils.isEmpty(upgradeId)) {
            if (status.isFinished()) {
                DataUtil.deleteCDNDownloadedStatistic(upgradeId);
            } else {
                DataUtil.saveCDNDownloadedStatistic(upgradeId, String.valueOf(currentSize));
            }
        }
        report(status, params);
    }

    /**
     * Puts the status name into the params, maps the status code through DownloadStatusType, and
     * sends the event as a background task event that is not real-time.
     */
    private static void report(DownloadStatusType status, Bundle params) {
        params.putString("status", status.name());
        Report.report(LogData.createTaskBuilder()
                .action(ACTION)
                .params(params)
                .status(status.getStatus())
                .type(LogData.Type.BACKGROUND_TASK_EVENT)
                .realTime(false)
                .build());
    }
}
