package com.kwai.common.mock.pay.bean;

/**
 * The answer to a prepay call.
 */
public class PrepayBean {
}
