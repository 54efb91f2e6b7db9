package com.kwai.common.pay;

import java.util.UUID;

/**
 * Holds the trace ids that tie the report events of one login and of one payment together. A new
 * id is made when the flow starts; the other events read the current one ("" before any).
 */
public class TraceIdManager {
    private static final TraceIdManager sInstance = new TraceIdManager();

    private String loginTraceId = "";
    private String payTraceId = "";

    private TraceIdManager() {
    }

    public static TraceIdManager getInstance() {
        return sInstance;
    }

    public String generateLoginTraceId() {
        loginTraceId = UUID.randomUUID().toString();
        return loginTraceId;
    }

    public String getLoginTraceId() {
        return loginTraceId;
    }

    public String generatePayTraceId() {
        payTraceId = UUID.randomUUID().toString();
        return payTraceId;
    }

    public String getPayTraceId() {
        return payTraceId;
    }
}
