package com.kwai.common.mock.pay.bean;

/**
 * The answer to an order query. data is a JSON string holding the order's status.
 */
public class QueryOrderBean {
    private int result;
    private String data;

    public boolean isSuccess() {
        return result == 1;
    }

    public String getData() {
        return data;
    }
}
