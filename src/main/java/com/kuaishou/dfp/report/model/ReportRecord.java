package com.kuaishou.dfp.report.model;

/**
 * One report kept in the report store until it is sent.
 */
public class ReportRecord {
    /** The store's row id (0 before it is stored). */
    public int id;
    /** The report JSON. */
    public String data;
    public String ticket;
    /** 0 waiting. */
    public int status;
    /** 1 environment report, 3 event kept after a failed send. */
    public int type;
    /** When it was made (ms since the epoch). */
    public long timestamp;
    /** 1: may be sent over a metered network; 0: only over Wi-Fi. */
    public int flag;
    public int retries;
    /** Priority; 5 and up is sent first, when the network is back. */
    public int level;
    /** Reports with the same key are sent together under it ("" for none). */
    public String groupKey;
}
