package com.kwai.common.mock.pay.bean;

/**
 * A server order made by OrderRequest.
 */
public class OrderBean {
}
