/*
 * Host-supplied description of the app, device and user: identifiers, passport credentials,
 * location, versions, locale, modes and the Android context. Azeroth reaches it through the
 * InitParams given to init, and its getCommonParams returns null until then.
 */
package com.kwai.middleware.azeroth.configs;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * The app, device and user as the host knows them.
 */
public interface InitCommonParams {

  String getGlobalId();

  String getDeviceId();

  String getUserId();

  String getPassportServiceID();

  String getPassportServiceSecurity();

  String getPassportServiceToken();

  String getPassportPassToken();

  boolean isLogined();

  double getLongitude();

  double getLatitude();

  String getVersion();

  String getAppVersion();

  String getHotFixPatchVersion();

  String getProductName();

  String getChannel();

  String getPlatform();

  String getSysRelease();

  String getManufacturerAndModel();

  String getLanguage();

  String getCountryIso();

  Intent createIntentWithAnyUri(Context context, Uri uri);

  Intent createIntentWithAnyUri(Context context, Uri uri, boolean checkUrlFirst, boolean defaultToHttps);

  boolean isTestMode();

  /**
   * Azeroth.isDebugMode forwards this value and answers false while no params are set, so a host's
   * true only counts after init.
   */
  boolean isDebugMode();

  Application getContext();

  boolean isSensitiveParamsEncrypted();

  boolean enableSyncConfig();

  SharedPreferences getSharedPreferences(String fileName, int mode);
}
