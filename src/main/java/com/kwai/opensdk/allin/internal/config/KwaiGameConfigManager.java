/*
 * A static facade over the SDK configuration. Reads go straight to ConfigTask. Writes push
 * key-value pairs into CommonConfigManager.refreshConfig and then call setupConfig, so the new
 * values are applied right after they are merged. Login scopes are replaced in CommonConfig.
 */
package com.kwai.opensdk.allin.internal.config;

import com.kwai.common.ad.AdConfig;
import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.config.CommonConfigManager;
import com.kwai.common.internal.config.ConfigTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KwaiGameConfigManager {

  public static AdConfig getAdConfig() {
    return ConfigTask.getAdConfig();
  }

  /**
   * Makes the same call as getAdConfig.
   */
  public static AdConfig getAdConfigSync() {
    return ConfigTask.getAdConfig();
  }

  public static int getLiveMode() {
    return ConfigTask.getLiveMode();
  }

  public static boolean isCertForce() {
    return ConfigTask.isCertForce();
  }

  public static boolean isCertRequired() {
    return ConfigTask.isCertRequired();
  }

  public static boolean isSupportHardDecode() {
    return ConfigTask.isSupportHardDecode();
  }

  public static boolean needAntiAddiction() {
    return ConfigTask.needAntiAddiction();
  }

  public static boolean needAntiAddictionCustomUi() {
    return ConfigTask.needAntiAddictionCustomUi();
  }

  /**
   * Unlike the map overload, this one always refreshes and sets up the config, even for a null key
   * or value.
   */
  public static void updateConfig(String key, String value) {
    Map<String, String> moduleConfigParams = new HashMap<>();
    moduleConfigParams.put(key, value);
    CommonConfigManager.refreshConfig(moduleConfigParams);
    CommonConfigManager.setupConfig();
  }

  public static void updateConfig(Map<String, String> moduleConfigParams) {
    // A null or empty map is ignored, so setupConfig does not run again.
    if (moduleConfigParams != null && moduleConfigParams.size() > 0) {
      CommonConfigManager.refreshConfig(moduleConfigParams);
      CommonConfigManager.setupConfig();
    }
  }

  /**
   * update application scopes
   * @param scopes scopes must be overwritten completely
   */
  public static void updateLoginScope(List<String> scopes) {
    // The list passed in replaces the existing scopes completely rather than being merged with
    // them.
    CommonConfig.getInstance().setScope(scopes);
  }
}
