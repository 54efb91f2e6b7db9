package com.kwai.common.antiaddict;

/**
 * The game's listener for real-name registration and the anti-addiction query.
 */
public interface AllInRealNameListener {

    void onSuccess();

    void onQueryResult(String result);

    void onError(int code, String msg);
}
