package com.kwai.common.pay;

/**
 * The game's listener for a cash withdrawal.
 */
public interface AllInCashListener {

    void onCashSuccess(String result);

    void onCashCancel(String result);

    void onCashFailure(int code, String msg);
}
