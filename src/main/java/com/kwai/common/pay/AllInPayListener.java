package com.kwai.common.pay;

import com.kwai.common.pay.model.PayResultModel;

/**
 * The game's listener for a payment: finish when it is paid, onError otherwise.
 */
public interface AllInPayListener {

    void finish(PayResultModel result);

    void onError(int code, String msg);
}
