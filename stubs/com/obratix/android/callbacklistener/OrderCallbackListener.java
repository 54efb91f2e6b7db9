// Stand-in for the channel SDK's (com.obratix) billing result listener: success with the game's and the
// channel's trade numbers, or a failure for the game's trade number.
package com.obratix.android.callbacklistener;

public interface OrderCallbackListener {
    void onSuccess(String payOutTradeNo, String bsTradeNo);

    void onError(String payOutTradeNo, ObraTixError error);

    void onFailed(String payOutTradeNo, ObraTixError error);
}
