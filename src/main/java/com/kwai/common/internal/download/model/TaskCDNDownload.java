/*
 * Holds one CDN download's details as public fields with matching getters. Nothing is checked,
 * defaulted or derived, so a reader gets exactly what the caller set, nulls and zeros included.
 */
package com.kwai.common.internal.download.model;

/**
 * One CDN download as Report.reportCDNDownloadTask sends it.
 */
public class TaskCDNDownload {
    public String downloadId;
    public String url;
    public String host;
    public String ip;
    /**
     * May be null, since no default is applied here.
     */
    public DownloadStatusType downloadStatus;
    public String erroMsg;
    public long totalCost;
    public DownloadResourceType downloadResourceType;
    /**
     * downloadedSize, expectedSize and fileSize are independent values, and no relation between
     * them is enforced.
     */
    public long downloadedSize;
    public long expectedSize;
    public long fileSize;
    public int retryCnt;
    public String xKsCache;

    public String getDownloadId() {
        return downloadId;
    }

    public String getUrl() {
        return url;
    }

    public String getHost() {
        return host;
    }

    public String getIp() {
        return ip;
    }

    public DownloadStatusType getDownloadStatus() {
        return downloadStatus;
    }

    public String getErroMsg() {
        return erroMsg;
    }

    public long getTotalCost() {
        return totalCost;
    }

    public DownloadResourceType getDownloadResourceType() {
        return downloadResourceType;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public long getExpectedSize() {
        return expectedSize;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getRetryCnt() {
        return retryCnt;
    }

    public String getxKsCache() {
        return xKsCache;
    }
}
