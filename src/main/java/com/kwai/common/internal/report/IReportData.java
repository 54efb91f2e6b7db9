package com.kwai.common.internal.report;

/**
 * One event for the log backends: its content as JSON, the time it was made, and whether it must
 * be sent at once.
 */
public interface IReportData {
    String getContent();

    long getTimestamp();

    void setTimestamp(long timestamp);

    boolean isPromptly();

    String toJson();
}
