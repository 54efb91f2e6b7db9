/*
 * Integer error codes extending Code: payment failures 3001 to 3006, a missing file resource, an
 * unsupported interface channel and a login rejection for missing real-name certification, plus
 * the SDK version string.
 */
package com.kwai.common;

/**
 * 错误码说明
 */
public class KwaiGameCode extends Code {
    /**
     * 支付错误码
     */
    public static final int ERROR_CODE_PAY_FAIL = 3001;
    public static final int ERROR_CODE_PAY_ORDER_FAIL = 3002;
    public static final int ERROR_CODE_PAY_INVALID_ORDER = 3003;
    public static final int ERROR_CODE_PAY_SERVER = 3004;
    public static final int ERROR_CODE_PAY_PRODUCT = 3005;
    public static final int ERROR_CODE_PAY_ACCOUNT = 3006;

    /**
     * 文件资源相关错误码
     */
    public static final int ERROR_CODE_FILE_RESOURCE_NOT_FOUND = 5000;

    /**
     * 接口通道有关的错误码
     */
    public static final int ERROR_CODE_INTERFACE_CHANNEL_NOT_SUPPORT = -1008;

    //未实名制
    public static final int LOGIN_FAIL_CERTIFICATION = -100300101;

    /**
     * 支付服务，在网关层的错误码
     */
    public interface Server {
        /**
         * Result codes from the payment gateway, distinct from the client-side codes above: 1 is
         * success, 119 marks a refusal for no real-name verification and 120 a refusal for a
         * non-adult.
         */
        public static final int SUCCESS = 1;
        public static final int PAY_FAIL_NO_ADULT = 120;
        public static final int PAY_FAIL_NO_REAL_NAME = 119;
    }

    /**
     * 当前版本号
     */
    public static final String VERSION = "1.15.4";
}
