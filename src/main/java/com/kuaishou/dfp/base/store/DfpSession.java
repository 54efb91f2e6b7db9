package com.kuaishou.dfp.base.store;

import android.text.TextUtils;

import com.kuaishou.android.security.matrix.MatrixManager;

/**
 * What the fingerprint SDK knows about the running app in this process: its channel, its product id (the eid the host
 * gives at init, which also keys the reports and the cached ids) and the host's device id.
 */
public class DfpSession {
    private static final DfpSession INSTANCE = new DfpSession();
    private volatile String channel = "";
    private volatile String eid = "";

    public static DfpSession getInstance() {
        return INSTANCE;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    /** The product the data is collected for: the eid. */
    public String getProduct() {
        return eid;
    }

    /** The key the reports are grouped under: the eid. */
    public String getReportKey() {
        return eid;
    }

    /** The host's device id, as the security SDK knows it; "" when it knows none. */
    public String getDeviceId() {
        try {
            String did = MatrixManager.getInstance().getDeviceInfo().getDid();
            return TextUtils.isEmpty(did) ? "" : did;
        } catch (Throwable e) {
            return "";
        }
    }

    /** Marks that the host's callback got its device id. */
    public void markCallbackDone() {
        DeviceInfo.traceState = DeviceInfo.TRACE_CALLBACK_DONE;
    }
}
