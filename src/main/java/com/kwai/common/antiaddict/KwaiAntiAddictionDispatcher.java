/*
 * Routes anti-addiction calls either to ActionTask polling or to the IAddicted plugin, depending
 * on needHostingAntiAddiction. The delegate and the custom-UI flag are always kept in static
 * fields, so ActionTask can reach the delegate for forced logouts even when hosting is on. When
 * hosting is off, each call is also forwarded to the plugin if one is present.
 */
package com.kwai.common.antiaddict;

import com.kwai.common.TaskDespatchManager;
import com.kwai.common.action.ActionTask;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.plugins.PluginsManager;
import com.kwai.common.plugins.interfaces.IAddicted;
import com.kwai.common.plugins.interfaces.ISdk;
import com.kwai.common.plugins.router.KwaiBaseDispatcher;

import java.util.Iterator;
import java.util.List;

/**
 * app接入交给master 托管的分发器
 */
public class KwaiAntiAddictionDispatcher extends KwaiBaseDispatcher<IAddicted> implements IAddicted {

    private static final String TAG = "AntiAddictionHostingMan";
    /**
     * Read by ActionTask through getDelegate to force a logout.
     */
    private static AllInAntiAddictDelegate sDelegate;
    private static boolean sEnableCustomUI = false;

    private KwaiAntiAddictionDispatcher() {
    }

    public static boolean enableCustomUI() {
        return sEnableCustomUI;
    }

    private static ISdk getISDK() {
        return PluginsManager.getInstance().getPluginInstance(ISdk.class);
    }

    private static class KwaiAntiAddictionDispatcherHolder {
        /**
         * The holder class creates the instance on the first getIns call, and class initialization
         * makes that creation happen once.
         */
        private static KwaiAntiAddictionDispatcher INSTANCE = new KwaiAntiAddictionDispatcher();
    }


    public static KwaiAntiAddictionDispatcher getIns() {
        return KwaiAntiAddictionDispatcherHolder.INSTANCE;
    }


    /**
     * Returns false when no ISdk plugin is loaded, so calls then fall through to the IAddicted
     * plugin.
     */
    public static boolean needHostingAntiAddiction() {
        ISdk plugin = getISDK();
        if (plugin != null) {
            return plugin.needHostingAddictionByAllIn();
        }
        return false;
    }


    @Override
    public void enableCustomUI(boolean enableUi) {
        Flog.v(TAG, " enableCustomUi " + enableUi);
        sEnableCustomUI = enableUi;
        // When hosting is on, the flag is only stored and the plugin is not told.
        if (!needHostingAntiAddiction()) {
            IAddicted plugin = getPlugin();
            if (plugin != null) {
                plugin.enableCustomUI(enableUi);
            }
        }
    }

    public AllInAntiAddictDelegate getDelegate() {
        return sDelegate;
    }

    @Override
    public void registerAntiAddictDelegate(AllInAntiAddictDelegate mAntiAddictDelegate) {
        Flog.v(TAG, " has setupAntiAddictDelegate");
        sDelegate = mAntiAddictDelegate;
        if (!needHostingAntiAddiction()) {
            IAddicted plugin = getPlugin();
            if (plugin != null) {
                plugin.registerAntiAddictDelegate(mAntiAddictDelegate);
            }
        }
    }


    @Override
    public void syncAntiAddictStatus() {
        Flog.v(TAG, " syncAntiAddictStatus ");
        if (needHostingAntiAddiction()) {
            // Triggers an immediate poll on the first ActionTask among the registered tasks, which
            // also marks it running. If there is no such task, nothing happens.
            List tasks = TaskDespatchManager.getTasks();
            if (tasks != null && tasks.size() > 0) {
                Iterator iterator = tasks.iterator();
                while (iterator.hasNext()) {
                    TaskDespatchManager.Task task = (TaskDespatchManager.Task) iterator.next();
                    if (task instanceof ActionTask) {
                        ((ActionTask) task).onImmediateStart();
                        break;
                    }
                }
            }
        } else {
            IAddicted plugin = getPlugin();
            if (plugin != null) {
                plugin.syncAntiAddictStatus();
            }
        }
    }


}
