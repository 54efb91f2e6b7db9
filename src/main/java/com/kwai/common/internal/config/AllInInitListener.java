package com.kwai.common.internal.config;

/**
 * SDK 初始化回调: 成功时带上渠道名, 失败时带上错误码和原因
 */
public interface AllInInitListener {
    void onSuccess(String channel);

    void onError(int code, String message);
}
