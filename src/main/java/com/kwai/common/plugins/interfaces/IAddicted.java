package com.kwai.common.plugins.interfaces;

import com.kwai.common.antiaddict.AllInAntiAddictDelegate;

/**
 * The channel's anti-addiction plug-in.
 */
public interface IAddicted {
    void enableCustomUI(boolean enable);

    void registerAntiAddictDelegate(AllInAntiAddictDelegate delegate);

    void syncAntiAddictStatus();
}
