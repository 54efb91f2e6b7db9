package com.kwai.common.plugins.interfaces;

import android.app.Activity;

import com.kwai.common.pay.AllInPaySupportProviderListener;
import com.kwai.common.renewal.RenewalModel;

import java.util.List;

/**
 * The auto-renewal (subscription) plug-in.
 */
public interface IAutoRenewal {
    List<Integer> getSupportProvider();

    void getSupportProvider(AllInPaySupportProviderListener listener);

    void renewal(Activity activity, RenewalModel renewalModel);

    void renewalWithUI(Activity activity, RenewalModel renewalModel);
}
