package com.kwai.common.mock.pay.bean;

/**
 * The pay gateway's settings for a user.
 */
public class GatewayPayConfigBean {
}
