package com.kwai.middleware.azeroth.configs;

import com.kwai.middleware.azeroth.network.InitApiRequesterParams;

/**
 * What the host hands Azeroth at init.
 */
public interface InitParams {

  /** Interval of the SDK config request while in background; 0 for none. */
  long sdkConfigRequestBkgIntervalMs();

  InitApiRequesterParams getApiRequesterParams();

  InitCameraSdkParams getCameraSdkParams();

  InitCommonParams getCommonParams();
}
