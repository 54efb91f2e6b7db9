package com.kwai.common.internal.download.model;

import com.kwai.common.internal.log.model.LogData;

/**
 * State of a CDN download the game reports; each maps to the LogData.Status of the report.
 */
public enum DownloadStatusType {
    START(LogData.Status.START),
    PAUSE(LogData.Status.PAUSE),
    SUCCESS(LogData.Status.SUCCESS),
    FAIL(LogData.Status.FAIL),
    CANCEL(LogData.Status.CANCEL);

    private final int status;

    DownloadStatusType(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * True once the download has ended, well or not.
     */
    public boolean isFinished() {
        return this == SUCCESS || this == FAIL || this == CANCEL;
    }
}
