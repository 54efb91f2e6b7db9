package com.kwai.common;

/**
 * 通用错误码的基类, KwaiGameCode 在此之上定义支付、文件资源等错误码
 */
public class Code {
    /**
     * 支付时取不到渠道登录用户
     */
    public static final int PAY_FAIL_UN_LOGIN = 3016;
}
