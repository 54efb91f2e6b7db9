/*
 * Routes withdrawal requests from the game to the loaded cash plugin and does nothing when no
 * plugin is present. The cash call that takes a listener records the caller's listener before
 * forwarding, while the plain interface cash call clears it. getCashListener therefore returns
 * whichever listener the most recent cash call left behind.
 */
package com.kwai.common.plugins.router;

import android.app.Activity;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.pay.AllInCashListener;
import com.kwai.common.plugins.interfaces.ICash;

public class KwaiCashDispatcher extends KwaiBaseDispatcher<ICash> implements ICash {
    private final static String TAG = "KwaiCashDispatcher";
    /**
     * Shared by both cash overloads; it is null after the interface overload runs.
     */
    private AllInCashListener cashListener;

    public static KwaiCashDispatcher getInstance() {
        return KwaiCashDispatcherHolder.sInstance;
    }

    /**
     * The instance is created when this holder class is first loaded, which happens on the first
     * getInstance call.
     */
    private static class KwaiCashDispatcherHolder {
        private static KwaiCashDispatcher sInstance = new KwaiCashDispatcher();
    }

    private KwaiCashDispatcher() {

    }

    public void cash(Activity activity, String withDrawConfig, int diamondNum, AllInCashListener cashListener){
        Flog.d(TAG, "调用取现");
        this.cashListener = cashListener;
        ICash plugin = getPlugin();
        if(plugin != null){
            plugin.cash(activity, withDrawConfig, diamondNum);
        }
    }

    @Override
    public void cash(Activity activity, String withDrawConfig, int diamondNum) {
        Flog.d(TAG, "调用取现");
        this.cashListener = null;
        ICash plugin = getPlugin();
        if(plugin != null){
            plugin.cash(activity, withDrawConfig, diamondNum);
        }
    }

    @Override
    public void showCashList(Activity activity, String diamondNUm) {
        Flog.d("PAY", "调用取现列表");
        ICash plugin = getPlugin();
        if(plugin != null){
            plugin.showCashList(activity, diamondNUm);
        }
    }

    public AllInCashListener getCashListener() {
        return this.cashListener;
    }
}
