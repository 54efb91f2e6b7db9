package com.kuaishou.dfp.report.model;

import org.json.JSONObject;

/**
 * A stored report made ready to send: its final JSON, its group key and its row id in the store.
 */
public class ReportItem {
    private final JSONObject data;
    private final String groupKey;
    private final int id;

    public ReportItem(JSONObject data, String groupKey, int id) {
        this.data = data;
        this.groupKey = groupKey;
        this.id = id;
    }

    public JSONObject getData() {
        return data;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public int getId() {
        return id;
    }
}
