// Stand-in for the file downloader library (not served here): a small working downloader. setup() takes the
// application; create(url) makes a task that, once started, copies the URL's body to its path on a
// background thread and reports progress, completion or the error on the main thread; pause(id) stops a started
// task, which then reports nothing more.
package com.liulishuo.filedownloader;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileDownloader {
    private static final FileDownloader sImpl = new FileDownloader();
    private static Context sContext;
    final ExecutorService executor = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "file-downloader");
        thread.setDaemon(true);
        return thread;
    });
    final Map<Integer, BaseDownloadTask> running = new ConcurrentHashMap<>();

    public static void setup(Context context) {
        sContext = context.getApplicationContext();
    }

    public static FileDownloader getImpl() {
        if (sContext == null) {
            throw new IllegalStateException("FileDownloader.setup(context) has not been called");
        }
        return sImpl;
    }

    public BaseDownloadTask create(String url) {
        return new BaseDownloadTask(this, url);
    }

    public void pause(int id) {
        BaseDownloadTask task = running.remove(id);
        if (task != null) {
            task.paused = true;
        }
    }
}
