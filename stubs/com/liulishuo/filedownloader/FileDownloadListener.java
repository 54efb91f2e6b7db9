// Stand-in for the file downloader's task listener; it is called on the main thread.
package com.liulishuo.filedownloader;

public abstract class FileDownloadListener {
    protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
    }

    protected abstract void completed(BaseDownloadTask task);

    protected abstract void error(BaseDownloadTask task, Throwable e);
}
