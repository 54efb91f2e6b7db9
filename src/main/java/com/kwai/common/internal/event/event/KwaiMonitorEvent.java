package com.kwai.common.internal.event.event;

import org.json.JSONObject;

/**
 * A monitoring event (for example "pay_event", "order_event") with its data.
 */
public interface KwaiMonitorEvent {
    void monitorEvent(String event, JSONObject data);
}
