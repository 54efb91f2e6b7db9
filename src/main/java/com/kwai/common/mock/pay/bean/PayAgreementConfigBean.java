package com.kwai.common.mock.pay.bean;

/**
 * The pay agreement settings of the app.
 */
public class PayAgreementConfigBean {
}
