package com.kwai.common.mock.pay.bean;

/**
 * The answer to a pay agreement apply.
 */
public class PayAgreementApplyBean {
}
