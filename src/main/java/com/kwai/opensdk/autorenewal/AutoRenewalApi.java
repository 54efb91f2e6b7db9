/*
 * Singleton entry point for auto-renewal that implements IAutoRenewal by forwarding each call to
 * the plugin from getPlugin(). When no plugin is present, getSupportProvider returns an empty list
 * and the other renewal calls return without acting. The IPlugin hooks only record the application
 * context, and isRuning always reports false.
 */
package com.kwai.opensdk.autorenewal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.kwai.common.pay.AllInPaySupportProviderListener;
import com.kwai.common.plugins.interfaces.IAutoRenewal;
import com.kwai.common.plugins.interfaces.IPlugin;
import com.kwai.common.plugins.router.KwaiBaseDispatcher;
import com.kwai.common.renewal.RenewalModel;

import java.util.Collections;
import java.util.List;

public class AutoRenewalApi extends KwaiBaseDispatcher<IAutoRenewal> implements IAutoRenewal, IPlugin {

    private Context mApplicationContext;

    /**
     * The holder class is first loaded when getInstance() runs, which creates the single instance
     * lazily and thread-safely through class initialisation.
     */
    private static class AutoRenewalApiHolder {
        private static AutoRenewalApi INSTANCE = new AutoRenewalApi();
    }

    private AutoRenewalApi() {
    }

    public static AutoRenewalApi getInstance() {
        return AutoRenewalApi.AutoRenewalApiHolder.INSTANCE;
    }

    @Override
    public boolean isRuning() {
        return false;
    }

    @Override
    public void onInitWithActivity() {

    }

    @Override
    public void onAppCreate(Application application) {
        // The Application is kept as the context, so the stored reference lives as long as the
        // process.
        mApplicationContext = application;
    }

    /**
     * 获取支付方式列表
     *
     * @return 支付方式
     */
    @Override
    public List<Integer> getSupportProvider() {
        IAutoRenewal iAutoRenewal = getPlugin();
        if (iAutoRenewal != null) {
            // With a plugin present, its list is returned exactly as it comes back.
            return iAutoRenewal.getSupportProvider();
        }
        // Without a plugin, an immutable empty list comes back, so callers must not add to it.
        return Collections.emptyList();
    }

    @Override
    public void getSupportProvider(AllInPaySupportProviderListener allInPaySupportProviderListener) {
        // Without a plugin the listener is never invoked, so a caller waiting on it gets no
        // answer.
        IAutoRenewal iAutoRenewal = getPlugin();
        if (iAutoRenewal != null) {
            iAutoRenewal.getSupportProvider(allInPaySupportProviderListener);
        }
    }

    @Override
    public void renewal(Activity activity, RenewalModel renewalModel) {
        // Both renewal methods do nothing when no plugin is loaded, and no error or callback
        // reports this.
        IAutoRenewal iAutoRenewal = getPlugin();
        if (iAutoRenewal != null) {
            iAutoRenewal.renewal(activity, renewalModel);
        }

    }

    @Override
    public void renewalWithUI(Activity activity, RenewalModel renewalModel) {
        IAutoRenewal iAutoRenewal = getPlugin();
        if (iAutoRenewal != null) {
            iAutoRenewal.renewalWithUI(activity, renewalModel);
        }
    }
}
