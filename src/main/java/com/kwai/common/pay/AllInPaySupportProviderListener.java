package com.kwai.common.pay;

/**
 * Hears which pay providers the auto-renewal plug-in supports.
 */
public interface AllInPaySupportProviderListener {
}
