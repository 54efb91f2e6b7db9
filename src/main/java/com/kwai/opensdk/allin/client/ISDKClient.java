package com.kwai.opensdk.allin.client;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

import com.kwai.common.AllInExitListener;
import com.kwai.common.FeaturesListType;
import com.kwai.common.antiaddict.AddictionInfo;
import com.kwai.common.antiaddict.AllInRealNameListener;
import com.kwai.common.internal.config.AllInInitListener;
import com.kwai.common.internal.download.model.DownloadResourceType;
import com.kwai.common.internal.download.model.DownloadStatusType;
import com.kwai.common.internal.report.model.ReportModel;
import com.kwai.common.pay.AllInCashListener;
import com.kwai.common.pay.AllInPayListener;
import com.kwai.common.pay.model.PayModel;
import com.kwai.common.user.AllInUserListener;
import com.kwai.common.user.UserType;

import java.util.Map;

/**
 * ISDKClient defines all required method for all-in SDK client. It's an entry to all-in SDK
 * and parasitized games.
 */
public interface ISDKClient {

  /**
   * call before login to config something
   * it can be called multi times
   *
   * @param debug  is debug or not
   * @param listener
   *           listener for init result, may null
   * @param gameId game id
   * @param pluginIds plug-ins that init checks (1 user, 2 pay, 3 log); the failed ones are reported
   */
  void init(boolean debug, AllInInitListener listener, String gameId, int[] pluginIds);

  /**
   * check if user logged in, if not call this API to invoke user to login.
   *
   * @param listener
   *           listener for result
   */
  void login(AllInUserListener listener);

  /**
   * check if user logged in, if not call this API to invoke user to login and target login config
   * by externalConfig.
   *
   * @param listener
   *           listener for result
   * @param loginExternalConfig
   *            login type config
   */
  boolean login(AllInUserListener listener, UserType.Login loginExternalConfig);

  /**
   * pay and get purchase result
   */
  void pay(PayModel payModel, AllInPayListener listener);

  /**
   * Application start
   *
   * @param application
   */
  void onAppCreate(Application application);

  /**
   * Application's method
   * If onAppCreate(Application) is called, Please attach onAppAttachBaseContext(Application)
   * at Application#attachBaseContext(Context base)
   */
  void onAppAttachBaseContext(Application application);

  /**
   * Application's method
   * If onAppCreate(Application) is called, Please attach onAppConfigurationChanged(Configuration)
   * at Application#onConfigurationChanged(Configuration newConfig)
   */
  void onAppConfigurationChanged(Configuration newConfig);

  /**
   * Application's method
   * If onAppCreate(Application) is called, Please attach onAppTerminate()
   * at Application#onTerminate()
   */
  void onAppTerminate();

  /**
   * if user data failed, invoke this API
   *
   * @param listener callback
   */
  void refreshToken(AllInUserListener listener);

  /**
   * setWelcomeMessage to show welcome message
   *
   * @param message welcome message
   */
  void setWelcomeMessage(String message);

  /**
   * bind {@link com.kwai.opensdk.allin.client.SDKClient}
   */
  boolean bind();

  /**
   * bind {@link com.kwai.opensdk.allin.client.SDKClient}
   *
   * @param loginType login type config
   */
  boolean bind(UserType.Login loginType);

  /**
   * switch other account
   */
  void switchLogin();

  /**
   * switch other account with LoginType.
   *
   * @param loginType login type config
   */
  void switchLogin(UserType.Login loginType);

  /**
   * log off account.
   */
  void logoff(AllInUserListener listener);

  /**
   * show float button and callback will be received by AllInFloatBroadcastReceiver
   * params is allin_action and you should extend AllInFloatBroadcastReceiver to handle the float
   * click event.
   */
  void showFloat(Activity activity);

  /**
   * hide float button
   */
  void hideFloat(Activity activity);

  /**
   * close the float, some app will call it in the onDestroy
   */
  void closeFloat();

  /**
   * extra data report.
   *
   * @param reportModel report data.
   */
  void reportExtraData(ReportModel reportModel);

  /**
   * callback when exit app, if exist callback, you need to exit yourself, if not exist, sdk will exit.
   *
   * @return true if exitAlert exist, else not exist.
   */
  boolean exitApp(AllInExitListener listener);

  /**
   * show account center.
   */
  void showAccountCenter(Activity activity);

  /**
   * show cash order.
   */
  void showCashList(Activity activity, String orderId);

  /**
   * cash with user amount select
   */
  void cash(final Activity activity, String orderId, int amount, AllInCashListener cashListener);

  /**
   * Queries the player's anti-addiction state. This method returns void, so the outcome arrives
   * only through realNameListener, unlike getAddictionInfo(), which returns an AddictionInfo
   * directly.
   */
  void queryAntiAddiction(AllInRealNameListener realNameListener);

  /**
   * Starts real-name registration. Like queryAntiAddiction, it returns nothing, so the caller
   * learns the result only from the listener passed in.
   */
  void realNameRegister(final AllInRealNameListener allInRealNameListener);

  /**
   * report game consumption.
   *
   * @param cashed cash value
   **/
  void reportGameConsumption(double cashed);

  /**
   * query addiction.
   */
  AddictionInfo getAddictionInfo();

  /**
   * receive onActivityResult event.
   *
   * @param activity
   * @param requestCode
   * @param resultCode
   * @param data
   */
  void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

  /**
   * receive onRequestPermissionsResult event.
   *
   * @param activity
   * @param requestCode
   * @param permissions
   * @param grantResults
   */
  void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
      int[] grantResults);

  /**
   * receive onNewIntent event.
   *
   * @param activity
   */
  void onNewIntent(Activity activity, Intent intent);

  /**
   * receive onConfigurationChanged event.
   *
   * @param activity
   */
  void onConfigurationChanged(Activity activity, Configuration newConfig);

  /**
   * receive onRestart event.
   *
   * @param activity
   */
  void onRestart(Activity activity);

  /**
   * check if permission is open in channel.
   *
   * @return true open，false close.
   */
  boolean isAccountManagerSupport();

  /**
   * show account manager.
   */
  void showAccountManager();

  /**
   * get channel info
   */
  String getChannel();

  /**
   * get channel sdk version
   */
  String getChannelSdkVersion();

  /**
   * @param channelParams channel params
   */
  void setChannelParams(Map<String, String> channelParams);

  /**
   * @param activity activity
   * @return true open，false close.
   */
  boolean showFeedBackActivity(Activity activity);

  /**
   * @param action action
   * @param params params
   */
  void registerFeatures(FeaturesListType action, Map<String, String> params);

  /**
   * 对于使用CDN的资源类型，进行上报。
   *
   * @param upgradeId
   * @param resourceName
   * @param url
   * @param md5
   * @param result
   * @param errMsg
   * @param fileSize
   * @param cdnType
   * @param currentSize
   * @param totalCostTime
   * @param roundSpeed
   * @param enableDownloadCDN
   */
  void onCDNResourceDownloadReport(String upgradeId,
      String resourceName,
      String url,
      String md5,
      DownloadStatusType result,
      String errMsg,
      long fileSize,
      DownloadResourceType cdnType,
      long currentSize,
      long totalCostTime,
      long roundSpeed,
      int enableDownloadCDN,
      String detailIp,
      String cdnUrl,
      String cdnVendor);
}
