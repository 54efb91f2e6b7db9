package com.base.deviceutils.interfaces;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Gets the device values asked for. Each callback has its own tag (from 1; 0 is the device info's own warm-up), which
 * matches an answer to the callback that asked.
 */
public abstract class BaseDeviceCallBack {
    private static final AtomicInteger NEXT_TAG = new AtomicInteger(1);
    private final int tag = NEXT_TAG.getAndIncrement();

    public int getTag() {
        return tag;
    }

    /** The values by name (code: {@code ExceptionUtils.SUCCESS}). */
    public abstract void success(int code, Map<String, String> info);

    /** The request could not be served: the code of the reason, twice. */
    public abstract void error(int code, int detail);
}
