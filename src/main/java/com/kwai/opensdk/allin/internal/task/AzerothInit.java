/*
 * Sets up the Azeroth middleware when the application is created, giving it fixed network, camera
 * and common parameters. Most of these values are read lazily through callbacks, so they can
 * change after onAppCreate. Account details come from liveInfo when setAccountInfo has supplied
 * it, and otherwise from the all-in client's game id. The application, the cached user id and the
 * debug flag are static and shared by every callback.
 */
package com.kwai.opensdk.allin.internal.task;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.kwai.common.GlobalData;
import com.kwai.common.live.LiveInfo;
import com.kwai.common.utils.AllInSdkUtil;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.NoneUtil;
import com.kwai.middleware.azeroth.Azeroth;
import com.kwai.middleware.azeroth.configs.InitCameraSdkParams;
import com.kwai.middleware.azeroth.configs.InitCommonParams;
import com.kwai.middleware.azeroth.configs.InitParams;
import com.kwai.middleware.azeroth.network.BaseApiParams;
import com.kwai.middleware.azeroth.network.InitApiRequesterParams;
import com.kwai.middleware.azeroth.utils.ArrayUtils;
import com.kwai.opensdk.MultiGame;
import com.kwai.opensdk.allin.client.AllInSDKClient;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class AzerothInit {

  /**
   * A Boolean rather than a boolean, so null marks a debug flag that has not been read yet.
   */
  private static Boolean mIsDebug;

  private static Application mApplication;

  private static final String ALLIN_GAME_ID = "ALLIN_GAME_ID";

  /**
   * Caches the last game id handed out as the user id; the same value is persisted under
   * ALLIN_GAME_ID.
   */
  private static String userId;

  private static LiveInfo liveInfo;

  public static Application getApplication() {
    return mApplication;
  }

  public static void setAccountInfo(LiveInfo liveInfo) {
    AzerothInit.liveInfo = liveInfo;
  }

  /**
   * Stores the application before Azeroth init, because the callbacks and getApplication read it
   * later.
   */
  public static void onAppCreate(final Application application) {
    mApplication = application;
    Azeroth.get().init(new InitParams() {
      @Override
      public long sdkConfigRequestBkgIntervalMs() {
        return 0L;
      }

      @Override
      public InitApiRequesterParams getApiRequesterParams() {
        return new InitApiRequesterParams() {
          @Override
          public boolean useHttps() {
            return true;
          }

          @Override
          public boolean useStandardSSLSocketFactory() {
            // The standard SSL socket factory is used only when Azeroth is not in debug mode.
            return !Azeroth.get().isDebugMode();
          }

          @Override
          public List<Interceptor> getCustomApiInterceptors() {
            return null;
          }

          @Override
          public void reprocessOkHttpClientBuilder(OkHttpClient.Builder okHttpClientBuilder) {

          }

          @Override
          public BaseApiParams getApiParams() {
            return new BaseApiParams();
          }

          @Override
          public List<String> getHosts() {
            return ArrayUtils.asArrayList("api.service-one.example", "api.service-two.example");
          }
        };
      }

      @Override
      public InitCameraSdkParams getCameraSdkParams() {
        // No device hardware information is supplied; every metric is zero or null.
        return new InitCameraSdkParams() {

          @Override
          public String getSocName() {
            return null;
          }

          @Override
          public String getBoardPlatform() {
            return null;
          }

          @Override
          public int getCpuCoreCount() {
            return 0;
          }

          @Override
          public int getCpuMaxFrequency() {
            return 0;
          }

          @Override
          public long getRomTotalSize() {
            return 0;
          }

          @Override
          public long getRomAvailableSize() {
            return 0;
          }

          @Override
          public long getMemoryTotalSize() {
            return 0;
          }

          @Override
          public long getMemoryAvailableSize() {
            return 0;
          }

          @Override
          public int getScreenWidth() {
            return 0;
          }

          @Override
          public int getScreenHeight() {
            return 0;
          }


          @Override
          public Boolean isHardwareEncodeCrashHappened() {
            return null;
          }

          @Override
          public Boolean isHardwareEncodeTestResult() {
            return null;
          }

          @Override
          public Long getHardwareEncodeTestSuccessAverageCostTime() {
            return null;
          }

          @Override
          public Integer getHardwareEncodeTestSuccessResolution() {
            return null;
          }
        };
      }

      @Override
      public InitCommonParams getCommonParams() {
        return new InitCommonParams() {
          @Override
          public String getGlobalId() {
            return DataUtil.getGlobalId();
          }

          @Override
          public String getDeviceId() {
            return DataUtil.getDeviceId();
          }

          // Prefers the live account's user id. Otherwise it uses the client's game id, or the
          // parasitic game's id when one is running. If that id passes NoneUtil.isValidString, it
          // is cached and persisted only when it differs from the cached value.
          @Override
          public String getUserId() {
            if (liveInfo != null) {
              return liveInfo.getUserId();
            } else {
              String gameId = AllInSDKClient.getGameId();
              if (MultiGame.getInstance().isInParasiticGame()) {
                gameId = MultiGame.getInstance().getCurrentParasiticGameId();
              }
              if (NoneUtil.isValidString(gameId)) {
                if (!gameId.equals(userId)) {
                  userId = gameId;
                  DataUtil.saveSPValue(ALLIN_GAME_ID, userId);
                }
                return gameId;
              } else {
                // With no current id and no cached one, the id persisted by an earlier run is
                // returned. With a cached id but no current one, the cache and the stored value
                // are cleared and "" is returned.
                if (!NoneUtil.isValidString(userId)) {
                  return DataUtil.getSPValue(ALLIN_GAME_ID);
                }
                userId = null;
                DataUtil.saveSPValue(ALLIN_GAME_ID, "");
                return "";
              }
            }
          }

          @Override
          public String getPassportServiceID() {
            // The passport service id and token come from the live account; without one, both are
            // empty.
            return liveInfo != null ? liveInfo.getCertificateSid() : "";
          }

          @Override
          public String getPassportServiceSecurity() {
            return "";
          }

          @Override
          public String getPassportServiceToken() {
            return liveInfo != null ? liveInfo.getCertificateToken() : "";
          }

          @Override
          public String getPassportPassToken() {
            return "";
          }

          @Override
          public boolean isLogined() {
            // Logged-in status depends only on the client's game id being non-empty, even when
            // liveInfo is set.
            return !TextUtils.isEmpty(AllInSDKClient.getGameId());
          }

          @Override
          public double getLongitude() {
            //unavailable
            return 0;
          }

          @Override
          public double getLatitude() {
            //unavailable
            return 0;
          }

          @Override
          public String getVersion() {
            // Returns the app's version code as a string, while getAppVersion returns the version
            // name.
            return DataUtil.getAppVersionCode() + "";
          }

          @Override
          public String getAppVersion() {
            return DataUtil.getAppVersionName();
          }

          @Override
          public String getHotFixPatchVersion() {
            return "";
          }

          @Override
          public String getProductName() {
            // Uses the live account's kpn when liveInfo is set, and otherwise the current
            // parasitic app id.
            return liveInfo != null ? liveInfo.getCertificateKpn() : MultiGame.getInstance().getCurrentParasiticAppId();
          }

          @Override
          public String getChannel() {
            return AllInSDKClient.getChannel();
          }

          @Override
          public String getPlatform() {
            return "android";
          }

          @Override
          public String getSysRelease() {
            return "";
          }

          @Override
          public String getManufacturerAndModel() {
            return "";
          }

          @Override
          public String getLanguage() {
            Locale locale = Locale.getDefault();
            // Combines language and country, for example "zh-CN"; the country part may be empty
            // for some locales.
            return locale.getLanguage() + "-" + locale.getCountry();
          }

          @Override
          public String getCountryIso() {
            return Locale.getDefault().getCountry();
          }

          @Override
          public Intent createIntentWithAnyUri(Context context, Uri uri) {
            return null;
          }

          @Override
          public Intent createIntentWithAnyUri(Context context, Uri uri, boolean checkUrlFirst, boolean defaultToHttps) {
            return null;
          }

          @Override
          public boolean isTestMode() {
            return false;
          }

          @Override
          public boolean isDebugMode() {
            // Debug mode is possible only while the "All_" log tag is loggable at DEBUG. The
            // key_debug_mode entry of the kanas.properties asset is then read once and cached; a
            // missing entry gives false through Boolean.valueOf.
            if (Log.isLoggable("All_", Log.DEBUG)) {
              if (mIsDebug == null) {
                Map<?, ?> configsLines = AllInSdkUtil.getAssetConfigLines(GlobalData.getContext(), "kanas.properties");
                mIsDebug = Boolean.valueOf((String) configsLines.get("key_debug_mode"));
              }
              return mIsDebug;
            }
            return false;
          }

          @Override
          public Application getContext() {
            // Returns the application captured when onAppCreate was called.
            return application;
          }

          @Override
          public boolean isSensitiveParamsEncrypted() {
            return false;
          }

          @Override
          public boolean enableSyncConfig() {
            return false;
          }

          @Override
          public SharedPreferences getSharedPreferences(String fileName, int mode) {
            // Preferences come from the GlobalData context rather than from the captured
            // application.
            return GlobalData.getContext().getSharedPreferences(fileName, mode);
          }
        };
      }
    });
  }

}
