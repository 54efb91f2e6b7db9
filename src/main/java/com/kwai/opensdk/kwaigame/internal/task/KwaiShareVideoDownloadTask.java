package com.kwai.opensdk.kwaigame.internal.task;

import android.text.TextUtils;

import com.kwai.common.TaskDespatchManager;
import com.kwai.common.internal.config.ConfigTask;
import com.kwai.common.internal.log.Flog;
import com.kwai.opensdk.kwaigame.client.Share;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

/**
 * Downloads the last-frame video that a shared video gets appended with ("share_back_paste_url"),
 * when the server options turn the automatic append on. The file is kept in the share module's
 * folder, named after the URL, so it is fetched again only when the URL changes.
 */
public class KwaiShareVideoDownloadTask extends TaskDespatchManager.Task {
    private static final String TAG = "ShareVideoDownload";
    private String mDownloadingUrl;

    @Override
    public void onConfigSync() {
        download();
    }

    @Override
    public void onNetworkConnectMaiProcess() {
        download();
    }

    private synchronized void download() {
        File dir = Share.getInstance().getShareDir();
        final String url = ConfigTask.getLastFrameVideoUrl();
        if (dir == null || !ConfigTask.enableAutoAppendLastFrameVideo() || TextUtils.isEmpty(url)) {
            return;
        }
        File file = new File(dir, "share_back_paste_" + Integer.toHexString(url.hashCode()) + ".mp4");
        if ((file.exists() && file.length() > 0) || url.equals(mDownloadingUrl)) {
            return;
        }
        mDownloadingUrl = url;
        FileDownloader.getImpl().create(url).setPath(file.getAbsolutePath()).setListener(new FileDownloadListener() {
            @Override
            protected void completed(BaseDownloadTask task) {
                finished(url);
                Flog.d(TAG, "last frame video ready: " + task.getTargetFilePath());
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                finished(url);
                Flog.e(TAG, "last frame video download failed: " + e);
            }
        }).start();
    }

    private synchronized void finished(String url) {
        if (url.equals(mDownloadingUrl)) {
            mDownloadingUrl = null;
        }
    }
}
