/*
 * Static helpers for an Android SDK that read app and device facts, keep small values in
 * SharedPreferences and resolve several identifiers. Many methods take their Context from
 * GlobalData, so it must be set before they run, and static fields cache each identifier once a
 * non-empty value is found. Two preference files are used: the private context-taking pair uses
 * "all_in_sdk", which holds the device id, while the public helpers, flags and CDN statistics use
 * SP_NAME. The device id comes from that cache, then the Android ID, then a random fallback. A
 * second id is read from an installed package's content provider, but only after that package's
 * signing certificate matches a stored value.
 */
package com.kwai.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.kwai.common.GlobalData;
import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.log.Flog;

import java.io.File;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class DataUtil {

  /**
   * Shared root on external storage, built once when the class loads; getRootDir adds one
   * subfolder per app beneath it.
   */
  private static final String DIR =
      Environment.getExternalStorageDirectory() + File.separator + ".AllInSdk" + File.separator;
  private static String packageName;
  private static String appId;
  private static String globalId;
  private static String deviceId;
  private static String kwaiAndroidId;
  /**
   * Filled by getKanasId through reflection; it stays null until a non-empty value is found.
   */
  private static String deviceId_kanas;
  /**
   * Cache of [versionName, versionCode as text], filled by getPackageVersion and handed to callers
   * as this same array.
   */
  private static String[] version = new String[2];
  /**
   * Preference file for the public helpers, the upload flags, CDN statistics, OAID and IM app id.
   */
  private static final String SP_NAME = "all_config_channel";
  private static final String PF_KEY_CDN_DOWNLOAD = "KEY_CDN_DOWNLOAD";
  private static final String PF_KEY_GLOBAL_CONFIG = "KEY_GLOBAL_CONFIG";
  private static final String PF_KEY_HAS_UPLOAD_IMEI = "KEY_HAS_UPLOAD_IMEI";
  private static final String PF_KEY_HAS_UPLOAD_OAID = "KEY_HAS_UPLOAD_OAID";
  private static final String PF_KEY_LINK_APP_ID = "KEY_LINK_APPID";
  /**
   * Takes a hex number and then the device serial, e.g. ANDROID_1000000000000000_NA.
   */
  private static final String SOFT_DID_FORMAT = "ANDROID_%1$s_%2$s";
  private static final String KEY_DEVICE_ID = "DeviceId";
  private static final String TAG = "DataUtil";
  /**
   * Anchored at both ends, so only a string of exactly 16 hex digits, in either case, matches.
   */
  private static final Pattern ANDROID_ID_PATTERN = Pattern.compile("^[0-9a-fA-F]{16}$");
  private static String mImei;
  /**
   * Once set, getIMEI stops reading even if the first read returned nothing; only updateImei tries
   * again after that.
   */
  private static volatile boolean isRequestIMEI = false;
  private static String mOaid;

  /**
   * Falls back to 0 when getPackageInfo returns null.
   */
  public static int getAppVersionCode() {
    PackageInfo pi = DataUtil.getPackageInfo();
    return (pi != null) ? pi.versionCode : 0;
  }

  public static String getAppVersionName() {
    PackageInfo pi = DataUtil.getPackageInfo();
    return (pi != null) ? pi.versionName : "";
  }

  /**
   * Reads this app's own PackageInfo with no extra flags; any Throwable is logged and gives null,
   * so callers must handle null.
   */
  private static PackageInfo getPackageInfo() {
    PackageInfo pi = null;
    try {
      PackageManager pm = GlobalData.getContext().getPackageManager();
      pi = pm.getPackageInfo(GlobalData.getContext().getPackageName(), 0);
    } catch (Throwable e) {
      Flog.e(TAG, "获取PackageInfo 信息错误" + e.getMessage());
    }
    return pi;
  }

  /**
   * Clears every per-item CDN entry at once by storing an empty string, which the read and save
   * paths treat as no data.
   */
  public static void deleteCDNDownloadedStatistic() {
    SharedPreferences sharedPreferences = GlobalData.getContext()
        .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    sharedPreferences.edit().putString(PF_KEY_CDN_DOWNLOAD, "").apply();
  }

  /**
   * Removes one key from the stored JSON object and writes the rest back. Nothing happens when no
   * data is stored; if the stored text fails to parse, the error is logged and the stored value is
   * left unchanged.
   */
  public static void deleteCDNDownloadedStatistic(String identify) {
    String oriStatistic = getCDNDownloadedStatistic();
    if (!TextUtils.isEmpty(oriStatistic)) {
      try {
        JSONObject js = new JSONObject(oriStatistic);
        js.remove(identify);
        SharedPreferences sharedPreferences = GlobalData.getContext()
            .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(PF_KEY_CDN_DOWNLOAD, js.toString()).apply();
      } catch (Exception e) {
        Flog.e(TAG, e.getMessage());
      }
    }
  }

  /**
   * Returns a value from zero up to below hi: from API 21 through ThreadLocalRandom, on older
   * releases by scaling a double from a new Random.
   */
  private static long randomLong(long hi) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      return ThreadLocalRandom.current().nextLong(hi);
    }
    final Random random = new Random();
    return (long) (random.nextDouble() * (hi - 1));
  }

  /**
   * Each directory helper asks for its parent first, and File.mkdir creates only one level, so
   * this call order is what builds the chain root/log/sdk. The mkdir result is not checked, so the
   * returned File may not exist.
   */
  public static File getSDKLogDir(Context context) {
    File file = new File(getLogRootDir(context), "sdk");
    if (!file.exists()) {
      file.mkdir();
    }
    return file;
  }

  /**
   * Same chain as getSDKLogDir, ending in root/log/game.
   */
  public static File getGameAppLogDir(Context context) {
    File file = new File(getLogRootDir(context), "game");
    if (!file.exists()) {
      file.mkdir();
    }
    return file;
  }

  public static File getLogRootDir(Context context) {
    File file = new File(getRootDir(context), "log");
    if (!file.exists()) {
      file.mkdir();
    }
    return file;
  }

  public static File getResFileDir(Context context) {
    File file = new File(getRootDir(context), "res");
    if (!file.exists()) {
      file.mkdir();
    }
    return file;
  }

  /**
   * 返回外部存储中当前应用的根目录
   */
  public static File getRootDir(Context context) {
    // Creates the shared folder first, then the per-package folder inside it, one level at a time.
    File file = new File(DIR);
    if (!file.exists()) {
      file.mkdir();
    }
    File appDir = new File(file, context.getPackageName());
    if (!appDir.exists()) {
      appDir.mkdir();
    }
    return appDir;
  }

  /**
   * Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 +
   * 0.5 = 28.
   */
  public static int dip2px(Context context, float dpValue) {
    final float scale = context.getResources().getDisplayMetrics().density;
    return (int) (dpValue * scale + 0.5f);
  }

  /**
   * Thresholds are powers of 1024, and output has two decimals in the default locale: 1536 gives
   * 1.50K and 3145728 gives 3.00M. Sizes under 1 KB still print in K, so 500 gives 0.49K.
   */
  public static String getFileSizeStr(long size) {
    if (size >= 1024 * 1024 * 1024) {
      return String.format("%.2fG", size / (float) (1024 * 1024 * 1024));
    } else if (size >= 1024 * 1024) {
      return String.format("%.2fM", size / (float) (1024 * 1024));
    } else {
      return String.format("%.2fK", size / 1024f);
    }
  }

  /**
   * Reads the all_in_sdk file rather than SP_NAME and returns null for a missing key, unlike the
   * public getSPValue, which returns an empty string.
   */
  private static String getSPValue(Context context, String key) {
    SharedPreferences sharedPreferences =
        context.getSharedPreferences("all_in_sdk", Context.MODE_PRIVATE);
    return sharedPreferences.getString(key, null);
  }

  /**
   * Writes into all_in_sdk with apply; getDeviceId relies on this to keep its id across launches.
   */
  private static void saveSPValue(Context context, String key, String value) {
    SharedPreferences sharedPreferences =
        context.getSharedPreferences("all_in_sdk", Context.MODE_PRIVATE);
    sharedPreferences.edit().putString(key, value).apply();
  }

  /**
   * Properties.getProperty already returns defaultValue for a missing key, so the extra check
   * matters only when that default is null.
   */
  public static String getSDKConfig(String key, String defaultValue) {
    String value = GlobalData.getProperties().getProperty(key, defaultValue);
    return value != null ? value : defaultValue;
  }

  public static void setGlobalId(String id) {
    globalId = id;
  }

  public static String getGlobalId() {
    return globalId;
  }

  public static String getDeviceModel() {
    return Build.MODEL;
  }

  public static String getSystemVersion() {
    return Build.VERSION.RELEASE;
  }

  public static String getSDKVersion() {
    return "1.15.4";
  }

  public static String getDeviceRom() {
    return RomUtils.getRom();
  }

  /**
   * The key is scoped by channel, e.g. channel abc reads KEY_GLOBAL_CONFIG_abc, so a different
   * channel sees a different config; an empty string means nothing is saved.
   */
  public static String getGlobalConfig() {
    SharedPreferences sharedPreferences = GlobalData.getContext()
        .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    return sharedPreferences.getString(
        PF_KEY_GLOBAL_CONFIG + "_" + CommonConfig.getInstance().getChannel(), "");
  }

  /**
   * Writes under the same channel-scoped key that getGlobalConfig reads.
   */
  public static void setGloablConfig(String value) {
    SharedPreferences sharedPreferences = GlobalData.getContext()
        .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    sharedPreferences.edit().putString(
        PF_KEY_GLOBAL_CONFIG + "_" + CommonConfig.getInstance().getChannel(), value).apply();
  }

  /**
   * The flag persists across launches: it starts false, markUploadIMEISuccess sets it, and nothing
   * in this class clears it.
   */
  public static boolean hasUploadIMEI() {
    SharedPreferences sharedPreferences = GlobalData.getContext()
        .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    return sharedPreferences.getBoolean(PF_KEY_HAS_UPLOAD_IMEI, false);
  }

  public static void markUploadIMEISuccess() {
    SharedPreferences sharedPreferences = GlobalData.getContext()
        .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    sharedPreferences.edit().putBoolean(PF_KEY_HAS_UPLOAD_IMEI, true).apply();
  }

  public static boolean hasUploadOAID() {
    SharedPreferences sharedPreferences = GlobalData.getContext()
        .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    return sharedPreferences.getBoolean(PF_KEY_HAS_UPLOAD_OAID, false);
  }

  public static void markUploadOAIDSuccess() {
    SharedPreferences sharedPreferences = GlobalData.getContext()
        .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    sharedPreferences.edit().putBoolean(PF_KEY_HAS_UPLOAD_OAID, true).apply();
  }

  /**
   * Keeps a JSON object that maps each identify to its size text, e.g. {"a":"12"}, and overwrites
   * an existing key. If the stored text does not parse, a new empty object is used, so earlier
   * entries are lost on this write.
   */
  public static void saveCDNDownloadedStatistic(String identify, String size) {
    String oriStatistic = getCDNDownloadedStatistic();
    JSONObject jsonObject;
    if (!TextUtils.isEmpty(oriStatistic)) {
      try {
        jsonObject = new JSONObject(oriStatistic);
      } catch (Exception e) {
        jsonObject = new JSONObject();
      }
    } else {
      jsonObject = new JSONObject();
    }
    try {
      jsonObject.put(identify, size);
    } catch (Exception e) {
      Flog.e(TAG, e.getMessage());
    }
    SharedPreferences sharedPreferences = GlobalData.getContext()
        .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    sharedPreferences.edit().putString(PF_KEY_CDN_DOWNLOAD, jsonObject.toString()).apply();
  }

  /**
   * Returns an empty string when nothing was saved or after the no-argument delete ran.
   */
  public static String getCDNDownloadedStatistic() {
    SharedPreferences sharedPreferences = GlobalData.getContext()
        .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    return sharedPreferences.getString(PF_KEY_CDN_DOWNLOAD, "");
  }

  public static String[] getPackageVersion() {

    // Retries the lookup on each call until both entries are non-empty; a failed lookup or a
    // missing context leaves the earlier entries in place.
    if (TextUtils.isEmpty(version[0]) || TextUtils.isEmpty(version[1])) {
      if (GlobalData.getContext() != null) {
        try {
          PackageInfo pi = GlobalData.getContext().getPackageManager()
              .getPackageInfo(GlobalData.getContext().getPackageName(), 0);
          version[0] = pi.versionName;
          // Stored as text, e.g. versionCode 105 becomes "105".
          version[1] = pi.versionCode + "";
        } catch (Exception e) {
          Flog.e(TAG, e.getMessage());
        }
      }
    }
    return version;
  }

  /**
   * Cached only once a context exists; before that it returns null.
   */
  public static String getPackageName() {
    if (TextUtils.isEmpty(packageName)) {
      if (GlobalData.getContext() != null) {
        packageName = GlobalData.getContext().getPackageName();
      }
    }
    return packageName;
  }

  /**
   * Saves only a non-empty value that differs from the cached one, so repeating the same id skips
   * the write. The cache is set even for null or empty input, and a null cache makes the next
   * getOaId reload from storage.
   */
  public static void setOAID(String oaId) {
    if (!TextUtils.isEmpty(oaId)) {
      if (!oaId.equals(mOaid)) {
        saveSPValue("allin_sdk_oaid", oaId);
      }
    }
    mOaid = oaId;
  }

  public static String getOaId() {
    // Double-checked load from SP_NAME. A missing key gives an empty string, not null, so after
    // one load that empty value stays cached and storage is not read again until setOAID replaces
    // it.
    if (mOaid == null) {
      synchronized (DataUtil.class) {
        if (mOaid == null) {
          mOaid = getSPValue("allin_sdk_oaid");
        }
      }
    }
    return mOaid;
  }

  /**
   * Uses the text NA when the serial is empty.
   */
  private static String generateSoftDeviceId() {
    String serial = Build.SERIAL;
    if (TextUtils.isEmpty(serial)) {
      serial = "NA";
    }
    try {
      // With mid in [0, 8070450532247928831), adding 1152921504606846976 (2^60) gives a sum of at
      // least 2^60 and below 2^63, which prints as 16 hex digits; e.g. mid 0 gives
      // 1000000000000000.
      long mid = randomLong(8070450532247928831L);
      return String.format(SOFT_DID_FORMAT, Long.toHexString(mid + 1152921504606846976L), serial);
    } catch (Throwable e) {
      // If the random call or the formatting throws, the first part becomes NA followed by the
      // current time in hex.
      return String.format(SOFT_DID_FORMAT, "NA" + Long.toHexString(System.currentTimeMillis()),
          serial);
    }
  }

  /**
   * Prefixes a valid Android ID, e.g. abcdef0123456789 becomes ANDROID_abcdef0123456789. Anything
   * else gives null, so getDeviceId moves on to the generated id.
   */
  private static String getAndroidIdAsDeviceId(Context context) {
    String androidID = Settings.Secure.getString(context.getContentResolver(),
        Settings.Secure.ANDROID_ID);
    if (isLegalAndroidId(androidID, true)) {
      return "ANDROID_" + androidID;
    }

    return null;
  }

  /**
   * Accepts only non-empty text that matches ANDROID_ID_PATTERN.
   */
  private static boolean isLegalAndroidId(String aId, boolean checkInvalidFlag) {
    if (checkInvalidFlag) {
      if (TextUtils.isEmpty(aId) || !ANDROID_ID_PATTERN.matcher(aId).find()) {
        return false;
      }
    } else {
      if (TextUtils.isEmpty(aId) || !ANDROID_ID_PATTERN.matcher(aId).find()) {
        return false;
      }
    }
    return true;
  }

  /**
   * Resolves in order: the in-memory value, the value saved in all_in_sdk, the Android ID, then a
   * generated id. A value from either of the last two sources is saved, so later launches reuse it
   * instead of making a new one. While GlobalData has no context this returns an empty string and
   * caches nothing.
   */
  public static String getDeviceId() {
    Context context = GlobalData.getContext();
    if (context == null) {
      return "";
    }
    if (deviceId != null) {
      return deviceId;
    }
    deviceId = getSPValue(context, KEY_DEVICE_ID);
    // 本地缓存
    if (!TextUtils.isEmpty(deviceId)) {
      return deviceId;
    }
    // Android ID
    deviceId = getAndroidIdAsDeviceId(context);
    if (!TextUtils.isEmpty(deviceId)) {
      saveSPValue(context, KEY_DEVICE_ID, deviceId);
      return deviceId;
    }

    // 无法获取 AndroidID 时 动态生成 DeviceId
    deviceId = generateSoftDeviceId();
    if (!TextUtils.isEmpty(deviceId)) {
      saveSPValue(context, KEY_DEVICE_ID, deviceId);
      return deviceId;
    }

    return deviceId;
  }

  public static String getChannel() {
    return CommonConfig.getInstance().getChannel();
  }

  /**
   * Cached after the first non-empty value from CommonConfig; an empty result is requested again
   * on the next call.
   */
  public static String getAppId() {
    if (TextUtils.isEmpty(appId)) {
      appId = CommonConfig.getInstance().getAppId();
    }
    return appId;
  }

  /**
   * Stored as decimal text under KEY_LINK_APPID in SP_NAME; a missing or empty value gives 0, and
   * setIMAppId(42) stores "42", which reads back as 42.
   */
  public static int getIMAppId() {
    String appId = getSPValue(PF_KEY_LINK_APP_ID);
    if (TextUtils.isEmpty(appId)) {
      return 0;
    }
    return Integer.parseInt(appId);
  }

  public static void setIMAppId(int appId) {
    saveSPValue(PF_KEY_LINK_APP_ID, String.valueOf(appId));
  }

  /**
   * The public pair uses SP_NAME and defaults to an empty string, a different file from the
   * private context-taking pair.
   */
  public static String getSPValue(String key) {
    SharedPreferences sharedPreferences = GlobalData.getContext()
        .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    return sharedPreferences.getString(key, "");
  }

  public static void saveSPValue(String key, String value) {
    SharedPreferences sharedPreferences = GlobalData.getContext()
        .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    sharedPreferences.edit().putString(key, value).apply();
  }


  /**
   * Caches only a non-empty id; a missing context or a failed lookup returns an empty string, and
   * the lookup runs again on the next call.
   */
  public static String getKwaiAndroidId() {
    if (!TextUtils.isEmpty(kwaiAndroidId)) {
      return kwaiAndroidId;
    }
    if (GlobalData.getContext() == null) {
      return "";
    }
    String kwaiDid = getKwaiShowDeviceId(GlobalData.getContext());
    if (!TextUtils.isEmpty(kwaiDid)) {
      kwaiAndroidId = kwaiDid;
      return kwaiAndroidId;
    }
    return "";
  }


  /**
   * Queries the other package's provider only after validateApp passes and that package's
   * advertised level is above 0. It reads the did column of the first row; an absent column or any
   * query error is swallowed and gives null, and the cursor is closed on every path.
   */
  private static String getKwaiShowDeviceId(Context context) {
    if (!validateApp(context)) {
      return null;
    }

    int supportAPILevel = getKwaiAppSupportAPILevel(context);
    if (supportAPILevel <= 0) {
      return null;
    }
    Cursor cursor = null;
    String didKanAndroid = null;
    try {
      Uri uri = Uri.parse(
          "content://com.yxcorp.gifshow.authorization.authProvider/data");
      cursor = context.getContentResolver().query(uri, new String[]{"did"}, null, null, null);
      if (cursor == null) {
        return didKanAndroid;
      }
      if (cursor.moveToNext()) {
        int index = cursor.getColumnIndex("did");
        didKanAndroid = cursor.getString(index);
      }
    } catch (Exception e) {
      // 查询失败时返回已取得的值
    } finally {
      if (cursor != null) {
        try {
          cursor.close();
        } catch (Exception ignore) {
        }
      }
    }

    return didKanAndroid;
  }

  /**
   * Reads the integer meta-data authorizationSdkVersionNumber of the fixed package; missing
   * meta-data or a missing package gives 0, which getKwaiShowDeviceId treats as unsupported.
   */
  public static int getKwaiAppSupportAPILevel(Context context) {
    int kwaiAppVersinCode = 0;
    PackageManager packageManager = context.getPackageManager();
    try {
      ApplicationInfo info = packageManager
          .getApplicationInfo("com.smile.gifmaker", PackageManager.GET_META_DATA);
      Bundle metaData = info.metaData;
      if (metaData != null) {
        kwaiAppVersinCode = metaData.getInt("authorizationSdkVersionNumber", 0);
      }
      Log.i("Kwai Open Sdk", "kwai api level is " + kwaiAppVersinCode);
    } catch (PackageManager.NameNotFoundException e) {
      Log.e("Kwai Open Sdk", "get kwai api level failed, " + e);
    }
    return kwaiAppVersinCode;
  }

  /**
   * True only when the fixed package is installed and one of its signing certificates matches the
   * stored value.
   */
  public static boolean validateApp(Context context) {
    boolean validateResult = false;
    if (isAppInstalled(context, "com.smile.gifmaker")) {
      validateResult = validateSignature(context);
    }
    return validateResult;
  }

  /**
   * A null context or empty name gives false; otherwise the result is whether getPackageInfo finds
   * the package.
   */
  public static boolean isAppInstalled(Context ctx, String packageName) {
    if (ctx == null || TextUtils.isEmpty(packageName)) {
      return false;
    }
    PackageInfo Info;
    try {
      PackageManager pm = ctx.getPackageManager();
      Info = pm.getPackageInfo(packageName, 0);
    } catch (PackageManager.NameNotFoundException e) {
      Info = null;
    }

    return Info != null;
  }


  /**
   * Lowercases each signer's toCharsString hex text and compares it with the stored hex string,
   * returning true on the first match. No signers, or a failed lookup, logs and returns false.
   */
  public static boolean validateSignature(Context context, String packageName) {
    Signature[] signs = getPackageSignature(context, packageName);
    if (signs == null || signs.length == 0) {
      Log.e("Kwai Open Sdk", "Get signature failed");
      return false;
    }

    String TRUSTED_SIGN =
        "3082024f308201b8a00302010202044e269662300d06092a864886f70d0101050500306b310b300906"
            + "03550406130243"
            + "4e3110300e060355040813076265696a696e673110300e060355040713076265696a6"
            + "96e6731133011060355040a130a686563616f2e696e666f31133011060355040b130a686563616"
            + "f2e696e666f310e300c0603550403130563616f68653020170d3131303732303038343833345a1"
            + "80f32303636303432323038343833345a306b310b30090603550406130243"
            + "4e3110300e060355040813076265696a696e6731"
            + "10300e060355040713076265696a696e6731133011060355040a130a686563616f2e696e666f3113"
            + "3011060355040b130a686563616f2e696e666f310e300c0603550403130563616f686530819f300d"
            + "06092a864886f70d010101050003818d00308189028181009"
            + "3bce2a30779500e3a3160ce5b557"
            + "f3fa34df50df25ac1ae38c181c8ad94e4709d00afbc532d27ccfd4a92c8f1bd5b19c1f04f37b823"
            + "0020035e33eb39de2d482ad4c043f251fb08007cb3eac4a348e140a817784195f0fbafc7480c90f"
            + "76ef966d220abd9c4ab3d"
            + "246276c98ce6d77a7fcc4f451ae89eb387d9bff5218"
            + "98d97"
            + "0203010001300d06092a864886f70d01010505000381810"
            + "01ce4eb9f42d76dfc4e0f5da07bc3efa"
            + "e2cf98b47a39790d35407f3aeb6b554cadd65e84c7252046b3ab72b2dfc86f0892e28fee3e6e4e8"
            + "01093e3a4f29bc560762d3"
            + "3839ceb29385583ded64548f245977d61925543dda7ac3d3"
            + "4e8153a88f98"
            + "46f446ff96d4877ad808280bbd7c43b9bf5feea3dd8d6bd179bc8cf29f949163";
    for (int i = 0; i < signs.length; i++) {
      String charsString = signs[i].toCharsString();
      if (TRUSTED_SIGN.equals(charsString.toLowerCase())) {
        return true;
      }
    }

    Log.e("Kwai Open Sdk", "Signature check failed.");

    return false;
  }

  /**
   * Same comparison as the two-argument form, with the package name fixed.
   */
  public static boolean validateSignature(Context content) {
    String packageName = "com.smile.gifmaker";
    Signature[] signs = getPackageSignature(content, packageName);
    if (signs == null || signs.length == 0) {
      Log.e("Kwai Open Sdk", "Get signature failed");
      return false;
    }

    String TRUSTED_SIGN =
        "3082024f308201b8a00302010202044e269662300d06092a864886f70d0101050500306b310b300906"
            + "03550406130243"
            + "4e3110300e060355040813076265696a696e673110300e060355040713076265696a6"
            + "96e6731133011060355040a130a686563616f2e696e666f31133011060355040b130a686563616"
            + "f2e696e666f310e300c0603550403130563616f68653020170d3131303732303038343833345a1"
            + "80f32303636303432323038343833345a306b310b30090603550406130243"
            + "4e3110300e060355040813076265696a696e6731"
            + "10300e060355040713076265696a696e6731133011060355040a130a686563616f2e696e666f3113"
            + "3011060355040b130a686563616f2e696e666f310e300c0603550403130563616f686530819f300d"
            + "06092a864886f70d010101050003818d00308189028181009"
            + "3bce2a30779500e3a3160ce5b557"
            + "f3fa34df50df25ac1ae38c181c8ad94e4709d00afbc532d27ccfd4a92c8f1bd5b19c1f04f37b823"
            + "0020035e33eb39de2d482ad4c043f251fb08007cb3eac4a348e140a817784195f0fbafc7480c90f"
            + "76ef966d220abd9c4ab3d"
            + "246276c98ce6d77a7fcc4f451ae89eb387d9bff5218"
            + "98d97"
            + "0203010001300d06092a864886f70d01010505000381810"
            + "01ce4eb9f42d76dfc4e0f5da07bc3efa"
            + "e2cf98b47a39790d35407f3aeb6b554cadd65e84c7252046b3ab72b2dfc86f0892e28fee3e6e4e8"
            + "01093e3a4f29bc560762d3"
            + "3839ceb29385583ded64548f245977d61925543dda7ac3d3"
            + "4e8153a88f98"
            + "46f446ff96d4877ad808280bbd7c43b9bf5feea3dd8d6bd179bc8cf29f949163";
    for (int i = 0; i < signs.length; i++) {
      String charsString = signs[i].toCharsString();
      if (TRUSTED_SIGN.equals(charsString.toLowerCase())) {
        return true;
      }
    }

    Log.e("Kwai Open Sdk", "Signature check failed.");

    return false;
  }

  /**
   * Requests GET_SIGNATURES; an empty name or any Throwable from the lookup gives null.
   */
  public static Signature[] getPackageSignature(Context context, String packageName) {
    if (packageName == null || packageName.length() == 0) {
      return null;
    }

    PackageManager pm = context.getPackageManager();
    PackageInfo packageinfo = null;
    try {
      packageinfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
    } catch (Throwable e) {
      Log.e("PackageUtil", e.getMessage());
      return null;
    }
    if (packageinfo == null) {
      return null;
    }

    return packageinfo.signatures;
  }


  /**
   * Loads the class by name and, through ReflectUtil, calls its static get, then getConfig, then
   * deviceId on the config. Any exception, including an absent class, is ignored and leaves the
   * cache as it was, so the lookup repeats on later calls until a non-empty id is cached.
   */
  public static String getKanasId() {
    if (TextUtils.isEmpty(deviceId_kanas)) {
      try {
        Class c = Class.forName("com.kwai.kanas.Kanas");
        if (c != null) {
          Object instance = ReflectUtil.callMethod(c, null, "get", new Object[0]);
          Object config = ReflectUtil.callMethod(c, instance, "getConfig");
          if (config != null) {
            Object datD = ReflectUtil.callMethod(config, "deviceId");
            if (datD != null) {
              String did = (String) datD;
              if (!TextUtils.isEmpty(did)) {
                deviceId_kanas = did;
              }
            }
          }
        }
      } catch (Exception e) {
      }
    }
    return deviceId_kanas;
  }

  /**
   * Reads through NetworkUtil only while isRequestIMEI is false; an empty result is not retried
   * here.
   */
  public static String getIMEI() {
    if (TextUtils.isEmpty(mImei) && !isRequestIMEI) {
      isRequestIMEI = true;
      mImei = NetworkUtil.getIMEIWithoutRequestPermission();
    }
    return mImei;
  }

  /**
   * Reads again whenever the cached IMEI is empty, regardless of isRequestIMEI.
   */
  public static void updateImei() {
    if (TextUtils.isEmpty(mImei)) {
      mImei = NetworkUtil.getIMEIWithoutRequestPermission();
    }
  }
}
