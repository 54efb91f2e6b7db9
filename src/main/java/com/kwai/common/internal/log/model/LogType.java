package com.kwai.common.internal.log.model;

/**
 * The kind of a LogData event; the log backends send each kind as its own event type.
 */
public enum LogType {
    Element,
    TASK,
    PAGE,
    LAUNCH,
    CUSTOM
}
