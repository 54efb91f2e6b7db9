package com.kwai.common.pay.model;

/**
 * The order a game passes to IKwaiAPI.pay.
 */
public class PayParams extends PayModel {
}
