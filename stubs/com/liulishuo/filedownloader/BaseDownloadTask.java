// Stand-in for the file downloader's task: one URL copied to one file path.
package com.liulishuo.filedownloader;

import android.os.Handler;
import android.os.Looper;

import com.liulishuo.filedownloader.util.FileDownloadLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public class BaseDownloadTask {
    private static final AtomicInteger sIds = new AtomicInteger();
    /**
     * Ids come from a counter, so each task gets a new one, whereas FileDownloader derives the id
     * from the URL and path.
     */
    private final int mId = sIds.incrementAndGet();
    volatile boolean paused;
    private final FileDownloader mDownloader;
    private final String mUrl;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private String mPath;
    private FileDownloadListener mListener;

    BaseDownloadTask(FileDownloader downloader, String url) {
        mDownloader = downloader;
        mUrl = url;
    }

    public BaseDownloadTask setPath(String path) {
        mPath = path;
        return this;
    }

    public BaseDownloadTask setListener(FileDownloadListener listener) {
        mListener = listener;
        return this;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getTargetFilePath() {
        return mPath;
    }

    public int start() {
        mDownloader.running.put(mId, this);
        mDownloader.executor.execute(new Runnable() {
            @Override
            public void run() {
                download();
                mDownloader.running.remove(mId);
            }
        });
        return mId;
    }

    private void download() {
        File target = new File(mPath);
        File temp = new File(mPath + ".temp");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
            if (connection.getResponseCode() / 100 != 2) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode() + " for " + mUrl);
            }
            final long total = connection.getContentLengthLong();
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            long soFar = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    // A pause ends the task with no paused callback and keeps the partial .temp
                    // file, and a later start rewrites that file from byte zero; FileDownloader
                    // reports the pause and can resume from the saved bytes.
                    if (paused) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    soFar += n;
                    final long done = soFar;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.progress(BaseDownloadTask.this, done, total);
                        }
                    });
                }
            } finally {
                connection.disconnect();
            }
            if (!temp.renameTo(target)) {
                throw new java.io.IOException("can't move " + temp + " to " + target);
            }
            FileDownloadLog.d(this, "completed " + mUrl + " -> " + mPath);
            post(new Runnable() {
                @Override
                public void run() {
                    mListener.completed(BaseDownloadTask.this);
                }
            });
        } catch (final Exception e) {
            temp.delete();
            FileDownloadLog.d(this, "error " + mUrl + ": " + e);
            post(new Runnable() {
                @Override
                public void run() {
                    mListener.error(BaseDownloadTask.this, e);
                }
            });
        }
    }

    private void post(Runnable job) {
        if (mListener != null) {
            mMain.post(job);
        }
    }
}
