package com.kuaishou.dfp.env;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.kuaishou.dfp.DfpAssistService;
import com.kuaishou.dfp.DfpRemote;
import com.kuaishou.dfp.KWEGIDDFP;
import com.kuaishou.dfp.base.store.DfpSession;
import com.kuaishou.dfp.base.store.IdCacheStore;
import com.kuaishou.dfp.base.store.DeviceInfo;
import com.kuaishou.dfp.base.store.DeviceProps;
import com.kuaishou.dfp.base.util.DfpLogger;
import com.kuaishou.dfp.base.util.AppUtils;
import com.kuaishou.dfp.core.ConfigStore;
import com.kuaishou.dfp.core.DfpHelper;
import com.kuaishou.dfp.core.DfpPreferences;
import com.kuaishou.dfp.core.TimeProvider;
import com.kuaishou.dfp.env.Proxy.EngineProxy;
import com.kuaishou.dfp.env.sim.SimInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects device environment and risk data and reports it.
 */
public class EnvCollector {
    public static final String KEY_ONE = "1";
    private static final String KEY_TWO = "2";
    private static final String KEY_THREE = "3";
    private static final String KEY_FOUR = "4";
    private static DfpRemote dfpService;
    private static int lastError = -1;
    private static final String EMPTY = "";
    private static String cachedDeviceId = EMPTY;
    private static String cachedEnvJson = EMPTY;
    private static final int MAX_LIST_SIZE = 50;
    public static JSONArray cachedProcessList = null;
    public static List<PackageInfo> cachedPackages = null;
    private static AtomicBoolean forceScanning = new AtomicBoolean(false);
    private static AtomicBoolean scanning = new AtomicBoolean(false);
    private static CountDownLatch bindLatch = new CountDownLatch(1);

    private static Pair<String, String> getCellPair(Context context, DfpPreferences preferences) {
        try {
            if (!DfpHelper.isSwitchOn(context, preferences, EMPTY)) {
                return Pair.create(EMPTY, EMPTY);
            }
            if (!AppUtils.hasPermissions(context, new String[] { "android.permission.READ_PHONE_STATE",
                "android.permission.ACCESS_COARSE_LOCATION" }) && !AppUtils.hasPermissions(context, new String[] { "android.permission.READ_PHONE_STATE",
                "android.permission.ACCESS_FINE_LOCATION" })) {
                return Pair.create(EMPTY, EMPTY);
            }
            GsmCellLocation location = (GsmCellLocation) ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getCellLocation();
            if (null != location) {
                return Pair.create(Integer.toString(location.getCid()), Integer.toString(location.getLac()));
            }
        } catch (Throwable e) {
            DfpLogger.error(e);
            return Pair.create(EMPTY, EMPTY);
        }
        return Pair.create("KWE_OTHER", "KWE_OTHER");
    }
    public static int[] riskFlags = new int[8];

    public static String collectEnvInfo(Context ctx, final DfpPreferences preferences, String product, boolean forceReport) {
        StringBuilder phone = new StringBuilder();
        DfpLogger.debug( forceReport +" ,mscan: " + scanning.get());
        if (scanning.get()) {
            DfpLogger.debug( "Rsk is scanning : " + scanning.get());
            return EMPTY;
        }
        scanning.set(true);
        HashMap<String, String> args = new HashMap<String, String>(200);
        if (null == ctx) {
            return EMPTY;
        }
        try {
            try {
                String[] deviceIds;
                String[] simPair;
                if (DfpHelper.isSwitchOn(ctx, preferences, EMPTY)) {
                    try {
                        if (AppUtils.hasPermissions(ctx, new String[] { "android.permission.READ_PHONE_STATE" })) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                deviceIds = new String[] { EMPTY, EMPTY };
                            } else {
                                deviceIds = TelephonyCache.getInstance(ctx).phone.getFirstIds(DfpHelper.getTelephonyKey(ctx));
                            }
                        } else {
                            deviceIds = new String[] { EMPTY, EMPTY };
                        }
                    } catch (Throwable e) {
                        deviceIds = new String[] { EMPTY, EMPTY };
                    }
                    simPair = DfpHelper.getPrimarySimPair(ctx);
                } else {
                    deviceIds = new String[] { EMPTY, EMPTY };
                    simPair = new String[] { EMPTY, EMPTY };
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("1", TextUtils.isEmpty(deviceIds[0]) ? EMPTY : deviceIds[0]);
                jsonObject.put("2", TextUtils.isEmpty(deviceIds[1]) ? EMPTY : deviceIds[1]);
                args.put(KEY_ONE, jsonObject.toString());
                phone.append(jsonObject.toString());

                JSONObject simJsonObject = new JSONObject();
                simJsonObject.put("1", TextUtils.isEmpty(simPair[0]) ? EMPTY : simPair[0]);
                simJsonObject.put("2", TextUtils.isEmpty(simPair[1]) ? EMPTY : simPair[1]);
                args.put("83", simJsonObject.toString());
            } catch (Throwable e) {
                args.put(KEY_ONE, EMPTY);
                DfpLogger.error(e);
            }
            try {
                String androidId = DeviceInfo.getAndroidId(ctx);
                if (TextUtils.isEmpty(androidId)) {
                    androidId = EMPTY;
                }
                args.put(KEY_TWO, androidId);
                phone.append(androidId);
            } catch (Throwable e) {
                args.put(KEY_TWO, EMPTY);
                DfpLogger.error(e);
            }
            try {
                String[] secondIds = null;
                try {
                    if (AppUtils.hasPermissions(ctx, new String[] { "android.permission.READ_PHONE_STATE" })) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            secondIds = new String[] { EMPTY, EMPTY };
                        } else {
                            secondIds = TelephonyCache.getInstance(ctx).phone.getSecondIds(DfpHelper.getTelephonyKey(ctx));
                        }
                    } else {
                        secondIds = new String[] { EMPTY, EMPTY };
                    }
                } catch (Throwable e) {
                }
                String[] secondSimPair = DfpHelper.getSecondarySimPair(ctx);
                JSONObject secondJsonObject = new JSONObject();
                secondJsonObject.put("1", TextUtils.isEmpty(secondIds[0]) ? EMPTY : secondIds[0]);
                secondJsonObject.put("2", TextUtils.isEmpty(secondIds[1]) ? EMPTY : secondIds[1]);
                args.put(KEY_THREE, secondJsonObject.toString());
                phone.append(secondJsonObject.toString());

                JSONObject secondSimJsonObject = new JSONObject();
                secondSimJsonObject.put("1", TextUtils.isEmpty(secondSimPair[0]) ? EMPTY : secondSimPair[0]);
                secondSimJsonObject.put("2", TextUtils.isEmpty(secondSimPair[1]) ? EMPTY : secondSimPair[1]);
                args.put("93", secondSimJsonObject.toString());
            } catch (Throwable e) {
                args.put(KEY_THREE, EMPTY);
                DfpLogger.error(e);
            }
            try {
                String base64_2 = DeviceInfo.getDeviceHash(ctx, preferences);
                args.put(KEY_FOUR, base64_2);
            } catch (Throwable e) {
                args.put(KEY_FOUR, EMPTY);
                DfpLogger.error(e);
            }
            try {
                String serial = DeviceInfo.getSerial(ctx);
                args.put("5", serial);
                phone.append(serial);
            } catch (Throwable e) {
                args.put("5", EMPTY);
                DfpLogger.error(e);
            }
            try {
                args.put("6", DeviceProps.getPackageDetail(ctx));
            } catch (Throwable e) {
                args.put("6", EMPTY);
                DfpLogger.error(e);
            }
            try {
                args.put("7", DeviceProps.getRuntimeDetail(ctx));
            } catch (Throwable e) {
                args.put("7", EMPTY);
                DfpLogger.error(e);
            }
            try {
                args.put("8", DeviceProps.getResourceDetail(ctx));
            } catch (Throwable e) {
                args.put("8", EMPTY);
                DfpLogger.error(e);
            }
            try {
                args.put("9", String.valueOf(DfpHelper.getStateValue(ctx)));
            } catch (Throwable e) {
                args.put("9", EMPTY);
                DfpLogger.error(e);
            }
            try {
                args.put("10", DeviceProps.getStorageDetail(ctx));
            } catch (Throwable e) {
                args.put("10", EMPTY);
                DfpLogger.error(e);
            }
            try {
                args.put("11", Long.toString(DeviceInfo.getStartTime()));
            } catch (Throwable e) {
                args.put("11", EMPTY);
                DfpLogger.error(e);
            }
            args.put("14", DeviceInfo.getBaseInfo());
            EngineProxy engineProxy = EngineProxy.getInstance(ctx);
            String environmentJson = engineProxy.bqp();
            JSONObject json = null;
            if (!TextUtils.isEmpty(environmentJson)) {
                DfpLogger.debug("" + environmentJson);
                phone.append(environmentJson);
                try {
                    json = new JSONObject(environmentJson.trim());
                } catch (JSONException e) {
                    DfpLogger.error(e);
                }
            }
            if (null == json) {
                json = new JSONObject();
            }

            // Values from the engine take precedence; local readings fill the gaps.
            String cpu_abi = json.optString("", "");
            args.put("20", AppUtils.encode(TextUtils.isEmpty(cpu_abi) ? DeviceProps.getCpuAbi() : cpu_abi));
            String productCode = json.optString("", "");
            args.put("28", AppUtils.encode(TextUtils.isEmpty(productCode) ? DeviceProps.getProductCode() : productCode));
            String pkgName = json.optString("", "");
            args.put("25", AppUtils.encode(TextUtils.isEmpty(pkgName) ? DeviceProps.getPkgName() : pkgName));
            String density = json.optString("", "");
            args.put("27", AppUtils.encode(TextUtils.isEmpty(density) ? DeviceProps.getDensity() : density));
            String ua = json.optString("", "");
            args.put("16", AppUtils.encode(TextUtils.isEmpty(ua) ? DeviceProps.getUa() : ua));
            String androidVersion = json.optString("", "");
            args.put("22", AppUtils.encode(TextUtils.isEmpty(androidVersion) ? DeviceProps.getAndroidVersion() : androidVersion));
            String hardware = json.optString("", "");
            args.put("19", AppUtils.encode(TextUtils.isEmpty(hardware) ? DeviceProps.getHardware() : hardware));
            String osName = json.optString("", "");
            args.put("23", AppUtils.encode(TextUtils.isEmpty(osName) ? DeviceProps.getOsName() : osName));
            String buildId = json.optString("", "");
            args.put("12", TextUtils.isEmpty(buildId) ? DeviceProps.getBuildId() : buildId);
            String phoneModel = json.optString("", "");
            args.put("26", AppUtils.encode(TextUtils.isEmpty(phoneModel) ? DeviceProps.getPhoneModel() : phoneModel));
            String cpuFeat = json.optString("", "");
            args.put("15", AppUtils.encode(TextUtils.isEmpty(cpuFeat) ? DeviceProps.getCpuFeature() : cpuFeat));
            String phoneManufacturer = json.optString("", "");
            args.put("21", AppUtils.encode(TextUtils.isEmpty(phoneManufacturer) ? DeviceProps.getManufacturer() : phoneManufacturer));
            String screenWidth = json.optString("", "");
            args.put("29", AppUtils.encode(TextUtils.isEmpty(screenWidth) ? DeviceProps.getScreenWidth() : screenWidth));
            String screenHeight = json.optString("", "");
            args.put("18", AppUtils.encode(TextUtils.isEmpty(screenHeight) ? DeviceProps.getScreenHeight() : screenHeight));
            String extraProp = json.optString("", "");
            args.put("17", AppUtils.encode(TextUtils.isEmpty(extraProp) ? DeviceProps.getExtraProp() : extraProp));
            String soundId = json.optString("", "");
            DfpLogger.debug("Sound Id " + soundId);
            args.put("40", AppUtils.encode(soundId));
            String optIsSim = EMPTY;
            try {
                TelephonyCache telephonyCache = TelephonyCache.getInstance(ctx);
                if (telephonyCache.phone.hasSim()) {
                    optIsSim = "exist";
                } else {
                    optIsSim = "unexist";
                }
            } catch (Throwable e) {
            }
            if (TextUtils.isEmpty(optIsSim)) {
                optIsSim = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).hasIccCard() ? "exist" : "unexist";
            }
            args.put("42", AppUtils.encode(optIsSim));
            String cpu = engineProxy.crtt();
            DfpLogger.debug("ENV CPU " + cpu);
            args.put("43", AppUtils.encode(DeviceInfo.parseCpu(cpu)));

            String buildTag = json.optString("", "");
            String deviceTag = TextUtils.isEmpty(buildTag) || buildTag.startsWith(EMPTY) ? DeviceInfo.getDeviceTag(ctx) : buildTag;
            String serialno = DfpHelper.getSystemProperty("ro.serialno");
            args.put("24", AppUtils.encode(TextUtils.isEmpty(serialno) || serialno.startsWith(EMPTY) ? DeviceProps.getSerialFallback(ctx) : serialno));
            args.put("35", AppUtils.encode(deviceTag));
            args.put("44", AppUtils.encode(EMPTY));
            args.put("45", AppUtils.encode((TextUtils.isEmpty(product)) ? "UNKNOWN_PRODUCT" : product));

            args.put("46", EMPTY);
            args.put("47", EMPTY);
            args.put("48", AppUtils.encode(String.valueOf(DeviceInfo.getScreenValue(ctx))));
            boolean root = DfpHelper.checkDevice(ctx);
            args.put("53", AppUtils.encode(Boolean.toString(root)));
            phone.append(Boolean.toString(root));
            Pair<String, HashSet<String>> adbInfo = DeviceInfo.getAdbInfo(ctx);
            args.put("57", AppUtils.encode(adbInfo.first));

            if (adbInfo.second != null) {
                args.put("58", AppUtils.encode(adbInfo.second.toString()));
            } else {
                args.put("58", AppUtils.encode((String) null));
            }
            args.put("59", AppUtils.encode(DeviceInfo.getStateInfo(ctx, false)));

            final String cacheDevicePair[] = new String[] { EMPTY, EMPTY };
            String devicePair = DeviceInfo.getDevicePair(ctx, preferences);
            if (!TextUtils.isEmpty(devicePair)) {
                if (devicePair.startsWith(EMPTY)) {
                    cacheDevicePair[0] = devicePair;
                } else {
                    String[] devicePairs = devicePair.split("\\|");
                    if (null != devicePairs && devicePairs.length == 2) {
                        devicePair = devicePairs[0];
                        cacheDevicePair[0] = devicePairs[1];
                    } else {
                        devicePair = EMPTY;
                        cacheDevicePair[0] = EMPTY;
                    }
                }
            } else {
                devicePair = EMPTY;
                cacheDevicePair[0] = EMPTY;
            }
            args.put("68", devicePair);
            args.put("69", cacheDevicePair[0]);
            args.put("60", AppUtils.encode(EMPTY));

            args.put("61", AppUtils.encode(Integer.toString(DfpHelper.getNumericInfo())));
            args.put("62", AppUtils.encode(Long.toString(DeviceInfo.getTotalSize())));
            args.put("63", AppUtils.encode(SimInfo.getSummary()));
            args.put("64", AppUtils.encode(DfpHelper.getDeviceSummary(ctx)));
            args.put("65", AppUtils.encode(DfpHelper.getSystemProperty("rild.libpath")));
            args.put("67", AppUtils.encode(Boolean.toString(DfpHelper.hasFeature(ctx))));
            args.put("51", AppUtils.encode((String) null));
            args.put("52", AppUtils.encode(DeviceInfo.getPrefsInfo(ctx, preferences)));
            args.put("13", AppUtils.encode(DeviceProps.getKernelVersion()));
            args.put("41", AppUtils.encode(DeviceInfo.getFeatureInfo(ctx)));
            if (TextUtils.isEmpty(cachedEnvJson) || cachedEnvJson.startsWith(EMPTY)) {
                cachedEnvJson = engineProxy.nzz(EMPTY);
            }
            String aid = EMPTY;
            try {
                JSONObject envJson = new JSONObject(cachedEnvJson);
                String deviceId = envJson.optString("1", EMPTY);
                if (TextUtils.isEmpty(deviceId)) {
                    aid = new JSONObject().put("1", DeviceInfo.getFallbackId(ctx)).toString();
                } else {
                    aid = new JSONObject().put("1", deviceId).toString();
                }
            } catch (Throwable e) {
            }
            args.put("36", AppUtils.encode(aid));

            args.put("37", AppUtils.encode((String) null));
            args.put("38", AppUtils.encode(DeviceInfo.getExtraId()));
            args.put("39", AppUtils.encode(DeviceInfo.getKeyInfo(ctx)));
            args.put("50", AppUtils.encode((String) null));
            args.put("30", DeviceProps.getBootId());
            args.put("31", Long.toString(SimInfo.getTimestamp()));
            args.put("55", AppUtils.encode(Boolean.toString(DfpHelper.checkPackage(ctx))));
            args.put("32", AppUtils.encode(DeviceProps.getSystemDetail()));
            args.put("33", DfpHelper.getHardwareString());
            args.put("34", AppUtils.encode(DeviceInfo.getBasicInfo()));

            Pair<String, String> cellPair = getCellPair(ctx, preferences);
            args.put("70", AppUtils.encode(cellPair.first));
            args.put("71", AppUtils.encode(cellPair.second));
            String carrierHash = SimInfo.hasCarrier(ctx) ? ("1:" + SimInfo.getCarrierInfo(ctx)) : "0";
            phone.append(carrierHash);
            args.put("72", AppUtils.encode(carrierHash));
            args.put("54", AppUtils.encode(DfpHelper.getTraceString(ctx)));
            args.put("73", AppUtils.encode(DfpHelper.getEnvString(ctx)));
            args.put("74", AppUtils.encode(DfpHelper.getBuildString()));

            String packageHash = AppUtils.encode(DfpHelper.getPackageHash(ctx));
            args.put("66", packageHash);
            phone.append(packageHash);

            try {
                JSONObject privilegePkgMd5 = new JSONObject();
                DfpHelper.fillPackageInfo(ctx, privilegePkgMd5);
                args.put("49", AppUtils.encode(String.valueOf(privilegePkgMd5.toString())));
            } catch (Throwable ex) {

            }

            args.put("56", AppUtils.encode(Boolean.toString(DfpHelper.checkState(ctx))));
            try {
                String odexList = DfpHelper.getDexList(ctx);
                phone.append(odexList);
                JSONObject odexJson = new JSONObject();
                odexJson.put("1", odexList);
                odexJson.put("2",DfpHelper.getDexState(ctx));
                args.put("78",AppUtils.encode(odexJson.toString()));
            } catch (Throwable ex) {
                args.put("78", EMPTY);
                DfpLogger.error(ex);
            }

            if (TextUtils.isEmpty(cachedDeviceId)) {
                cachedDeviceId = DeviceInfo.getDeviceId(ctx, preferences, false);
            }
            args.put("75", AppUtils.encode(cachedDeviceId));

            String sim = EMPTY;
            String apn = EMPTY;
            try {
                sim = new JSONObject(cpu).optString("1", EMPTY);
                apn = new JSONObject(cpu).optString("2", EMPTY);
            } catch (JSONException e) {
                DfpLogger.error(e);
            }
            args.put("81", AppUtils.encode(sim));
            args.put("82", AppUtils.encode(Integer.toString(preferences.getRiskCount())));
            if (null == cachedProcessList) {
                JSONArray processJson = DfpHelper.getProcessList();
                cachedProcessList = processJson;
            }
            args.put("79", AppUtils.encode(cachedProcessList.toString()));
            phone.append(cachedProcessList.toString());
            args.put("87", AppUtils.encode(apn));
            args.put("76", AppUtils.encode(DeviceInfo.getFirstToken()));
            args.put("77", AppUtils.encode(DeviceInfo.getSecondToken()));

            String guid = AppUtils.encode(DeviceInfo.getGuid(ctx, false));
            phone.append(guid);
            args.put("80", guid);

            String osVery = Integer.toString(Build.VERSION.SDK_INT);
            phone.append(osVery);
            args.put("84", AppUtils.encode(osVery));
            args.put("85", AppUtils.encode(DfpHelper.getStorageString(ctx)));
            args.put("86", AppUtils.encode(DfpHelper.getFileString(ctx)));
            args.put("88", AppUtils.encode(json.optString("uname", "")));
            args.put("89", AppUtils.encode(DfpHelper.getExtraInfo(ctx)));
            args.put("90", AppUtils.encode(DfpHelper.getExtraState(ctx)));
            args.put("91", AppUtils.encode(DfpHelper.getExtraValue(ctx)));
            args.put("92", AppUtils.encode(DfpHelper.getExtraData(ctx)));
            args.put("94", AppUtils.encode(Long.toString(TimeProvider.getInstance().now().longValue())));
            JSONObject jsonResult = new JSONObject(args);
            args.clear();
            Iterator<String> it = jsonResult.keys();
            if (!it.hasNext()) {
                scanning.set(false);
                return EMPTY;
            }

            DfpLogger.debug( "RISK SIZE" + jsonResult.toString().getBytes().length);
            return jsonResult.toString();
        } catch(Throwable ex) {
            DfpLogger.error(ex);
            return EMPTY;
        } finally {
            scanning.set(false);

        }
    }

    public static String collectEnvJson(Context ctx, final DfpPreferences preferences, boolean splitReport, String product) {
        String result = EMPTY;
        try {

            DfpLogger.debug("forceReport: " + splitReport + " ,mscan: " + forceScanning.get());
            if (forceScanning.get()) {
                DfpLogger.debug("is scanning: " + forceScanning.get());
                return result;
            }
            forceScanning.set(true);
            EngineProxy engineProxy = EngineProxy.getInstance(ctx);
            JSONObject jsonObject = new JSONObject();
            if (DfpHelper.isSwitchOn(ctx, preferences, EMPTY)) {
                try {
                    result = engineProxy.kxtmp();
                    jsonObject.put("1", TextUtils.isEmpty(result) ? EMPTY : result);
                } catch (Throwable e) {
                    jsonObject.put("1", EMPTY);
                    DfpLogger.error(e);
                }
            } else {
                jsonObject.put("1", EMPTY);
            }
            if (DfpHelper.isSwitchOn(ctx, preferences, EMPTY)) {
                try {
                    String guid = DeviceInfo.getGuid(ctx, true);
                    // Ask the assist process when no value could be read here.
                    if (KWEGIDDFP.instance().isEnableAssProcess() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                            && TextUtils.isEmpty(guid)) {
                        Intent intent = new Intent("com.dfp.mttassist");
                        intent.setComponent(new ComponentName(ctx.getPackageName(), DfpAssistService.class.getCanonicalName()));
                        if (ctx.bindService(intent, assistConnection, Context.BIND_AUTO_CREATE)) {
                            bindLatch.await(1500, TimeUnit.MILLISECONDS);
                            if (null != dfpService && dfpService.isAvailable()) {
                                byte[] rand = Base64.decode(EMPTY, Base64.DEFAULT);
                                guid = new String(rand);
                            }
                            if (null != assistConnection && ctx != null) {
                                DfpLogger.debug("Unbind service");
                                ctx.unbindService(assistConnection);
                            }
                        }
                    }
                    if (TextUtils.isEmpty(guid)) {
                        jsonObject.put("2", EMPTY);
                        riskFlags[0] = 0;
                    } else {
                        jsonObject.put("2", guid);
                        riskFlags[0] = 1;
                    }
                } catch (Throwable e) {
                    jsonObject.put("2", EMPTY);
                    DfpLogger.error(e);
                }
            } else {
                jsonObject.put("2", EMPTY);
            }
            if (DfpHelper.isSwitchOn(ctx, preferences, EMPTY)) {
                try {
                    result = engineProxy.ksdgt();
                    if (TextUtils.isEmpty(result)) {
                        riskFlags[4] = 0;
                        jsonObject.put("3", EMPTY);
                    } else {
                        riskFlags[4] = 1;
                        jsonObject.put("3", result);
                    }
                } catch (Throwable e) {
                    DfpLogger.error(e);
                }
            } else {
                jsonObject.put("3", EMPTY);
            }
            boolean propEnabled = DfpHelper.isSwitchOn(ctx, preferences, EMPTY);
            if (propEnabled) {
                try {
                    jsonObject.put("4", DfpHelper.getHardwareString());
                } catch (Throwable e) {
                    DfpLogger.error(e);
                }
            } else {
                jsonObject.put("4", EMPTY);
            }

            if (propEnabled) {
                try {
                    result = DfpHelper.getConfigString(ctx);
                    if (TextUtils.isEmpty(result)) {
                        jsonObject.put("5", EMPTY);
                    } else {
                        jsonObject.put("5", result);
                    }
                } catch (Throwable e) {
                    DfpLogger.error(e);
                }
            } else {
                jsonObject.put("5", EMPTY);
            }
            if (DfpHelper.isSwitchOn(ctx, preferences, EMPTY)) {
                try {
                    jsonObject.put("6", DfpHelper.getSystemString());
                } catch (Throwable e) {
                    DfpLogger.error(e);
                }
            } else {
                jsonObject.put("6", EMPTY);
            }
            if (DfpHelper.isSwitchOn(ctx, preferences, EMPTY)) {
                try {
                    JSONArray processJson = DfpHelper.getProcessList();
                    if (null != processJson && processJson.length() > 0) {
                        jsonObject.put("7", processJson);
                    } else {
                        jsonObject.put("7", EMPTY);
                    }
                } catch (Throwable e) {
                    DfpLogger.error(e);
                }
            } else {
                jsonObject.put("7", EMPTY);
            }
            if (DfpHelper.isSwitchOn(ctx, preferences, EMPTY)) {
                try {
                    boolean checkBuildProp = DfpHelper.checkDevice(ctx);
                    jsonObject.put("8", String.valueOf(checkBuildProp ? 1 : 0));
                } catch (Throwable e) {
                    DfpLogger.error(e);
                }
            } else {
                jsonObject.put("8", EMPTY);
            }
            if (DfpHelper.isSwitchOn(ctx, preferences, EMPTY)) {
                try {
                    int simState = DfpHelper.getSimState(ctx);
                    if (simState == 2) {
                        lastError = 1;
                    } else if (simState == 1) {
                        lastError = 2;
                    } else if (simState == 4) {
                        lastError = 3;
                    } else {
                        lastError = 0;
                    }
                    jsonObject.put("9", String.valueOf(lastError));
                    String simState2 = DfpHelper.getEnvString(ctx);
                    jsonObject.put("29", simState2);
                } catch (Throwable e) {
                    DfpLogger.error(e);
                }
            } else {
                jsonObject.put("9", EMPTY);
            }

            boolean prefsEnabled = DfpHelper.isSwitchOn(ctx, preferences, EMPTY);
            if (prefsEnabled) {
                try {
                    String apNames = DfpHelper.getPrefsString(ctx, preferences);
                    jsonObject.put("31", null != apNames ? apNames : EMPTY);
                } catch (Throwable e) {
                    DfpLogger.error(e);
                }
            } else {
                jsonObject.put("31", EMPTY);
            }
            if (prefsEnabled) {
                try {
                    String cid = DfpHelper.getCidString(ctx);
                    jsonObject.put("44", null != cid ? cid : EMPTY);
                } catch (Throwable e) {
                    DfpLogger.error(e);
                }
            } else {
                jsonObject.put("44", EMPTY);
            }
            if (TextUtils.isEmpty(cachedDeviceId)) {
                cachedDeviceId = DeviceInfo.getDeviceId(ctx, preferences, false);
            }
            jsonObject.put("43", AppUtils.encode(cachedDeviceId));

            String oaid = preferences.getOaid();
            if (TextUtils.isEmpty(oaid) || oaid.startsWith(EMPTY)) {
                if (!TextUtils.isEmpty(KWEGIDDFP.mOAID)) {
                    oaid = KWEGIDDFP.mOAID;
                }
            }
            jsonObject.put("48", AppUtils.encode(oaid));

            ConfigStore configStore = new ConfigStore(ctx);
            String str1 = configStore.getName();
            String str2 = configStore.getVersion();

            jsonObject.put("46", AppUtils.encode(str1 + " " + str2));
            String envId;
            if (!TextUtils.isEmpty(cachedEnvJson) && !cachedEnvJson.startsWith(EMPTY)) {
                envId = cachedEnvJson;
            } else {
                envId = engineProxy.nzz(EMPTY);
                cachedEnvJson = envId;
                try {
                    JSONObject envJson = new JSONObject(cachedEnvJson);
                    String deviceId = envJson.optString(KEY_ONE, EMPTY);
                    if (TextUtils.isEmpty(deviceId)) {
                        String imeiMap = envJson.optString(KEY_TWO, EMPTY);
                        deviceId = imeiMap;
                    }
                    if (TextUtils.isEmpty(deviceId)) {
                        envId = new JSONObject().put(KEY_ONE, DeviceInfo.getFallbackId(ctx)).toString();
                    }
                } catch (Throwable e) {
                    envId = new JSONObject().put(KEY_ONE, DeviceInfo.getFallbackId(ctx)).toString();
                }
            }
            jsonObject.put("47", AppUtils.encode(envId));
            jsonObject.put("50", AppUtils.encode(cachedEnvJson));
            JSONObject capCache = null;
            try {
                result = engineProxy.kskz();
                DfpLogger.debug("" + result);
                if (!TextUtils.isEmpty(result)) {
                    result = result.trim();
                    capCache = new JSONObject(result);
                }
            } catch (Throwable e) {
                DfpLogger.error(e);
            }
            try {
                if (DfpHelper.isSwitchOn(ctx, preferences, EMPTY)) {
                    int count = DfpHelper.countEntries(ctx);
                    if (count > 0) {
                        riskFlags[5] = 1;
                    } else {
                        riskFlags[5] = 0;
                    }
                    result = String.valueOf(count);
                    if (!TextUtils.isEmpty(result)) {
                        jsonObject.put("10", result);
                    } else {
                        jsonObject.put("10", EMPTY);
                    }
                } else {
                    jsonObject.put("10", EMPTY);
                }
            } catch (Throwable e) {
                DfpLogger.error(e);
            }

            try {
                if (DfpHelper.isSwitchOn(ctx, preferences, EMPTY)) {
                    boolean isDebug = DfpHelper.isDebugging(ctx);
                    if (isDebug) {
                        riskFlags[2] = 1;
                    } else {
                        riskFlags[2] = 0;
                    }
                    jsonObject.put("11", isDebug ? "1" : "0");
                }
            } catch (Throwable e) {
                jsonObject.put("11", EMPTY);
                DfpLogger.error(e);
            }

            try {
                jsonObject.put("13", product);
            } catch (Throwable e) {
                DfpLogger.error(e);
            }

            try {
                if (DfpHelper.isSwitchOn(ctx, preferences, EMPTY)) {
                    result = engineProxy.ndxp();
                    if (!TextUtils.isEmpty(result)) {
                        riskFlags[2] = 1;
                        jsonObject.put("14", result);
                    } else {
                        jsonObject.put("14", EMPTY);
                    }
                } else {
                    jsonObject.put("14", EMPTY);
                }
            } catch (Throwable e) {
                DfpLogger.error(e);
            }

            try {
                if (DfpHelper.isSwitchOn(ctx, preferences, EMPTY) && null != capCache) {
                    result = capCache.optString("0", EMPTY);
                    if (!TextUtils.isEmpty(result)) {
                        jsonObject.put("15", result);
                    } else {
                        jsonObject.put("15", EMPTY);
                    }
                }
            } catch (Throwable e) {
                DfpLogger.error(e);
            }

            try {
                if (DfpHelper.isSwitchOn(ctx, preferences, EMPTY)) {
                    result = EMPTY;
                    List<String> nets = DfpHelper.getNetworkList(ctx);
                    if (null != nets && nets.size() > 0) {
                        StringBuilder netBuilder = new StringBuilder();
                        for (String net : nets) {
                            netBuilder.append(net);
                            netBuilder.append(";");
                        }
                        result = netBuilder.toString();
                        result = result.substring(0, netBuilder.length() - 1);
                    }
                    jsonObject.put("12", result);
                } else {
                    jsonObject.put("12", EMPTY);
                }
            } catch (Throwable e) {
                DfpLogger.error(e);
            }


            try {
                boolean infoEnabled = DfpHelper.isSwitchOn(ctx, preferences, EMPTY);
                if (infoEnabled && null != capCache) {
                    result = capCache.optString("1", EMPTY);
                    if (!TextUtils.isEmpty(result)) {
                        jsonObject.put("18", result);
                    } else {
                        jsonObject.put("18", EMPTY);
                    }
                } else {

                    jsonObject.put("18", EMPTY);
                }

                if (infoEnabled) {
                    result = DfpHelper.getTraceString(ctx);
                    if (!TextUtils.isEmpty(result)) {
                        jsonObject.put("32", result);
                    } else {
                        jsonObject.put("32", EMPTY);
                    }
                } else {
                    jsonObject.put("32", EMPTY);
                }

                if (infoEnabled) {
                    result = DfpHelper.getStatusString(ctx);
                    if (!TextUtils.isEmpty(result)) {
                        jsonObject.put("38", result);
                    } else {
                        jsonObject.put("38", EMPTY);
                    }
                } else {
                    jsonObject.put("38", EMPTY);
                }

                if (infoEnabled) {
                    result = DfpHelper.getSettingString(ctx);
                    if (!TextUtils.isEmpty(result)) {
                        jsonObject.put("39", result);
                    } else {
                        jsonObject.put("39", EMPTY);
                    }
                } else {
                    jsonObject.put("39", EMPTY);
                }

                if (infoEnabled) {
                    result = DfpHelper.getRuntimeString();
                    if (!TextUtils.isEmpty(result)) {
                        jsonObject.put("40", result);
                    } else {
                        jsonObject.put("40", EMPTY);
                    }
                } else {
                    jsonObject.put("40", EMPTY);
                }

                if (infoEnabled) {
                    result = EngineProxy.getInstance(ctx).qkdc();
                    if (!TextUtils.isEmpty(result)) {
                        jsonObject.put("41", result);
                    } else {
                        jsonObject.put("41", EMPTY);
                    }
                } else {
                    jsonObject.put("41", EMPTY);
                }
            } catch (Throwable e) {
                DfpLogger.error(e);
            }

            boolean nonDfpPermission = DfpHelper.isSwitchOn(ctx, preferences, EMPTY);
            boolean nonDfpPermission2 = DfpHelper.isSwitchOn(ctx, preferences, EMPTY);

            ArrayList<String> pmsList = null;
            if (nonDfpPermission || nonDfpPermission2) {
                try {
                    pmsList = DfpHelper.getPmsList(ctx);
                    StringBuilder pmsDesBuilder = new StringBuilder();
                    if (null != pmsList && pmsList.size() > 0) {
                        for (int i = 0; i < pmsList.size(); i++) {
                            pmsDesBuilder.append(pmsList.get(i));
                            pmsDesBuilder.append(",");
                        }
                    }
                    jsonObject.put("45", AppUtils.encode(pmsDesBuilder.toString()));
                } catch (Throwable es) {
                    DfpLogger.error(es);
                }
            } else {
                jsonObject.put("45", EMPTY);
            }

            try {
                if (DfpHelper.isSwitchOn(ctx, preferences, EMPTY)) {
                    String imeis = DfpHelper.buildListInfo(ctx, pmsList);
                    if (!TextUtils.isEmpty(imeis)) {
                        jsonObject.put("16", imeis);
                    } else {
                        jsonObject.put("16", EMPTY);
                    }
                } else {
                    jsonObject.put("16", EMPTY);
                }
            } catch (Throwable e) {
                DfpLogger.error(e);
            }

            try {
                if (nonDfpPermission2) {
                    String imsis = DfpHelper.joinListInfo(pmsList);
                    if (!TextUtils.isEmpty(imsis)) {
                        jsonObject.put("17", imsis);
                    } else {
                        jsonObject.put("17", EMPTY);
                    }
                } else {
                    jsonObject.put("17", EMPTY);
                }
            } catch (Throwable e) {
                DfpLogger.error(e);
            }

            try {
                if (nonDfpPermission) {
                    String carrierHash = SimInfo.hasCarrier(ctx) ? ("1:" + SimInfo.getCarrierInfo(ctx)) : "0";
                    jsonObject.put("42", carrierHash);
                } else {
                    jsonObject.put("42", EMPTY);
                }
            } catch (Throwable e) {
                DfpLogger.error(e);
            }

            nonDfpPermission = DfpHelper.isSwitchOn(ctx, preferences, EMPTY);
            if (nonDfpPermission) {
                try {
                    String[] devices = new String[] { EMPTY, EMPTY };
                    try {
                        if (AppUtils.hasPermissions(ctx, new String[] { "android.permission.READ_PHONE_STATE" })) {
                            devices = TelephonyCache.getInstance(ctx).phone.getFirstIds(DfpHelper.getTelephonyKey(ctx));
                        } else {
                            devices = new String[] { EMPTY, EMPTY };
                        }
                    } catch (Throwable ee) {

                    }
                    String[] simPair = DfpHelper.getPrimarySimPair(ctx);
                    String iccIdStr = TextUtils.isEmpty(simPair[0]) ? EMPTY : simPair[0];
                    JSONObject simJson = new JSONObject();
                    simJson.put("1", iccIdStr);
                    simJson.put("2", TextUtils.isEmpty(devices[0]) ? EMPTY : devices[0]);
                    simJson.put("3", TextUtils.isEmpty(simPair[1]) ? EMPTY : simPair[1]);
                    simJson.put("4", TextUtils.isEmpty(devices[1]) ? EMPTY : devices[1]);
                    jsonObject.put("22", simJson.toString());
                } catch (Throwable e) {
                    DfpLogger.error(e);
                }
            } else {
                jsonObject.put("22", EMPTY);
            }

            nonDfpPermission = DfpHelper.isSwitchOn(ctx, preferences, EMPTY);
            if (nonDfpPermission) {

                try {
                    jsonObject.put("23", EMPTY);
                    String cpuHash = EMPTY;
                    try {
                        if (AppUtils.hasPermissions(ctx, new String[] { "android.permission.READ_PHONE_STATE" })) {
                            cpuHash = TelephonyCache.getInstance(ctx).phone.getDetail();
                        } else {
                            cpuHash = EMPTY;
                        }
                    } catch (Throwable e) {

                    }
                    String imeiEmuStr = DfpHelper.getEmuInfo(ctx);
                    JSONObject emuJson = new JSONObject();
                    emuJson.put("1", imeiEmuStr);
                    emuJson.put("2", TextUtils.isEmpty(cpuHash) ? EMPTY : cpuHash);
                    jsonObject.put("23", emuJson.toString());
                } catch (Throwable e) {
                    DfpLogger.error(e);
                }
            } else {
                jsonObject.put("23", EMPTY);
            }
            try {
                if (nonDfpPermission) {
                    jsonObject.put("37", EMPTY);
                    String simState = EMPTY;
                    try {
                        TelephonyCache telephonyCache = TelephonyCache.getInstance(ctx);
                        if (telephonyCache.phone.hasSim()) {
                            simState = "exist";
                        } else {
                            simState = "unexist";
                        }
                    } catch (Throwable e) {

                    }

                    boolean hasCard =
                            ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).hasIccCard();
                    JSONObject simJson = new JSONObject();
                    simJson.put("1", hasCard ? "exist" : "unexist");
                    simJson.put("2", simState);
                    jsonObject.put("37", simJson.toString());
                } else {
                    jsonObject.put("37", EMPTY);
                }
            } catch (Throwable e) {
                jsonObject.put("37", EMPTY);
                DfpLogger.error(e);
            }

            try {

                if (nonDfpPermission) {
                    String[] devices = new String[] { EMPTY, EMPTY };
                    jsonObject.put("24", EMPTY);
                    try {
                        if (AppUtils.hasPermissions(ctx, new String[] { "android.permission.READ_PHONE_STATE" })) {
                            devices = TelephonyCache.getInstance(ctx).phone.getSecondIds(DfpHelper.getTelephonyKey(ctx));
                        } else {
                            devices = new String[] { EMPTY, EMPTY };
                        }
                    } catch (Throwable ee) {

                    }

                    String[] secondSimPair = DfpHelper.getSecondarySimPair(ctx);
                    String iccidStr = !TextUtils.isEmpty(secondSimPair[0]) ? secondSimPair[0] : EMPTY;
                    JSONObject simJson = new JSONObject();
                    simJson.put("1", iccidStr);
                    simJson.put("2", TextUtils.isEmpty(devices[0]) ? EMPTY : devices[0]);
                    simJson.put("3", TextUtils.isEmpty(secondSimPair[1]) ? EMPTY : secondSimPair[1]);
                    simJson.put("4", TextUtils.isEmpty(devices[1]) ? EMPTY : devices[1]);
                    jsonObject.put("24", simJson.toString());

                } else {
                    jsonObject.put("24", EMPTY);
                }
            } catch (Throwable e) {
                DfpLogger.error(e);
            }


            try {
                if (nonDfpPermission) {
                    String apnTado = "KWE_OTHER";
                    try {
                        apnTado = TelephonyCache.getInstance(ctx).network.getApn();
                    } catch (Throwable e) {

                    }
                    String bssidMac = DfpHelper.getBssidInfo(ctx);
                    JSONObject ssid = new JSONObject();
                    ssid.put("1", bssidMac);
                    ssid.put("2", TextUtils.isEmpty(apnTado) ? EMPTY : apnTado);
                    jsonObject.put("25", ssid.toString());
                } else {
                    jsonObject.put("25", EMPTY);
                }
            } catch (Throwable e) {
                DfpLogger.error(e);
            }
            try {
                if (nonDfpPermission) {
                    String bssid = EMPTY;
                    try {
                        TelephonyCache telephonyCache = TelephonyCache.getInstance(ctx);
                        bssid = telephonyCache.network.getBssid();
                    } catch (Throwable e) {

                    }
                    if (TextUtils.isEmpty(bssid)) {
                        bssid = EMPTY;
                    }
                    String mac = DfpHelper.getMacInfo(ctx);
                    JSONObject json = new JSONObject();
                    json.put("1", mac);
                    json.put("2", TextUtils.isEmpty(bssid) ? EMPTY : bssid);
                    jsonObject.put("26", json.toString());
                } else {
                    jsonObject.put("26", EMPTY);
                }
            } catch (Throwable e) {
                DfpLogger.error(e);
            }

            try {
                if (nonDfpPermission) {
                    String ssid = "KWE_OTHER";
                    try {
                        ssid = TelephonyCache.getInstance(ctx).network.getSsid();
                    } catch (Throwable e2) {
                    }
                    String androidId = DfpHelper.getWifiInfo(ctx);
                    JSONObject ssidJson = new JSONObject();
                    ssidJson.put("1", androidId);
                    ssidJson.put("2", TextUtils.isEmpty(ssid) ? EMPTY : ssid);

                    jsonObject.put("27", ssidJson.toString());

                } else {
                    jsonObject.put("27", EMPTY);
                }
            } catch (Throwable e) {
                DfpLogger.error(e);
            }
            try {
                if (DfpHelper.isSwitchOn(ctx, preferences, EMPTY)) {
                    String imei2Ext;
                    try {
                        imei2Ext = DfpHelper.getDexList(ctx);
                        if (!TextUtils.isEmpty(imei2Ext)) {
                            riskFlags[3] = 0;
                        } else {
                            imei2Ext = EMPTY;
                        }
                    } catch (Throwable ee) {
                        DfpLogger.error(ee);
                        imei2Ext = EMPTY;
                    }
                    JSONObject dexJsonObject = new JSONObject();
                    dexJsonObject.put("1", imei2Ext);
                    dexJsonObject.put("2", DfpHelper.getDexState(ctx));
                    try {
                        Pair<Boolean, String> xposedResult = DfpHelper.checkDataDir(ctx, ctx.getApplicationInfo().dataDir.toString());
                        dexJsonObject.put("3", xposedResult.first);
                        dexJsonObject.put("5", xposedResult.second);
                    } catch (Throwable ee) {
                        dexJsonObject.put("3", false);
                        dexJsonObject.put("5", EMPTY);
                    }
                    dexJsonObject.put("4", engineProxy.pmsh());
                    jsonObject.put("28", dexJsonObject.toString());
                } else {
                    jsonObject.put("28", EMPTY);
                }
            } catch (Throwable e) {
                DfpLogger.error(e);
            }

            try {
                if (DfpHelper.isSwitchOn(ctx, preferences, EMPTY)) {
                    jsonObject.put("30", EMPTY);
                    File apkFile = new File(ctx.getFilesDir().getParent() + "/lib");
                    if (apkFile.exists()) {
                        String libFlag = preferences.getLibFlag(EMPTY);
                        String timeDesc = Long.toString(apkFile.lastModified());
                        JSONObject lastUpJson = new JSONObject();
                        if ("1".equals(libFlag)) {
                            lastUpJson.put("0", timeDesc);
                            lastUpJson.put("1", "1");
                            jsonObject.put("30", lastUpJson);
                            preferences.saveLibFlag(EMPTY, "0", timeDesc);
                        } else {
                            if ("0".equals(libFlag)) {
                                String cacheTimeDesc = preferences.getLibTime();
                                if (!cacheTimeDesc.equals(timeDesc)) {
                                    lastUpJson.put("0", timeDesc);
                                    lastUpJson.put("1", "0");
                                    jsonObject.put("30", lastUpJson);
                                    preferences.saveLibFlag(EMPTY, "0", timeDesc);
                                }
                            }
                        }
                    } else {
                        jsonObject.put("30", EMPTY);
                    }
                } else {
                    jsonObject.put("30", EMPTY);
                }
            } catch (Throwable e) {
                jsonObject.put("30", EMPTY);
                DfpLogger.error(e);
            }

            try {
                if (DfpHelper.isSwitchOn(ctx, preferences, EMPTY)) {
                    jsonObject.put("33", DfpHelper.checkState(ctx) ? "1" : "0");
                } else {
                    jsonObject.put("33", EMPTY);
                }
            } catch (Throwable e) {
                DfpLogger.error(e);
            }

            // A failure while reading the pairs also skips the package info below.
            boolean pairsRead = true;
            if (DfpHelper.isSwitchOnFor(ctx, preferences, EMPTY, true)) {
                if (splitReport) {
                    try {
                        Pair<String, String> pair = DfpHelper.getFirstPair(ctx);
                        if (null == pair) {
                            pair = Pair.create(EMPTY, EMPTY);
                        }
                        jsonObject.put("34", new JSONObject().put("0", pair.first).put("1", pair.second));
                        Pair<String, String> pair2 = DfpHelper.getSecondPair(ctx);
                        Pair<String, String> pair3 = DfpHelper.getThirdPair(ctx);
                        if (!pair.equals(pair2) || !pair2.equals(pair3) || !pair.equals(pair3)) {
                            jsonObject.put("35", new JSONObject().put("0", pair2.first).put("1", pair2.second));
                            jsonObject.put("36", new JSONObject().put("0", pair3.first).put("1", pair3.second));
                        }
                    } catch (Throwable e) {
                        DfpLogger.error(e);
                        pairsRead = false;
                    }
                }
            }
            if (pairsRead) {
                try {
                    JSONObject privilegePkgMd5 = new JSONObject();
                    DfpHelper.fillPackageInfo(ctx, privilegePkgMd5);
                    jsonObject.put("49", AppUtils.encode(String.valueOf(privilegePkgMd5.toString())));
                } catch (Throwable ex) {

                }
            }

            Iterator<String> it = jsonObject.keys();
            if (!it.hasNext()) {
                return EMPTY;
            }
            if (splitReport) {
                return jsonObject.toString();
            }
        } catch (Throwable e) {
            DfpLogger.error(e);
        } finally {
            forceScanning.set(false);
        }
        return EMPTY;
    }

    private static ServiceConnection assistConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                dfpService = DfpRemote.Stub.asInterface(service);
                if (null != bindLatch) {
                    bindLatch.countDown();
                }
            } catch (Throwable e) {

            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public static void reportEnv(Context ctx, DfpPreferences preferences, boolean showProgress, String product, boolean nextReport, boolean isFirstLaunch, LinkedList<Long> dateList, Bundle bundle)
    {
        try{
            boolean inFestday2 = true;
            if(nextReport){
                inFestday2 = KWEGIDDFP.instance().isEnableEnvInFestday();
            }
            if(!isFirstLaunch){
                String envJson = EnvCollector.collectEnvJson(ctx, preferences, showProgress, product);
                DfpLogger.debug("Env to rp:" + envJson);
                if(!TextUtils.isEmpty(envJson)){
                    if(inFestday2){
                        DfpHelper.report(ctx, EMPTY, envJson, nextReport);
                    }else{
                        DfpHelper.reportNow(ctx, EMPTY, envJson);
                    }
                }
            }
            if(preferences.isRiskEnabled()) {
                String risks = EnvCollector.collectEnvInfo(ctx, preferences, DfpSession.getInstance().getProduct(), showProgress);
                DfpLogger.debug("Risk to rp:" + risks);
                if(!TextUtils.isEmpty(risks)){
                    if(nextReport){preferences.setRiskCount(preferences.getRiskCount() + 1);}
                    if(inFestday2){
                        DfpHelper.report(ctx, EMPTY, risks, nextReport);
                    }else{
                        DfpHelper.reportNow(ctx, EMPTY, risks);
                    }
                }
            }
            if (nextReport) {
                preferences.setLastReportTime(TimeProvider.getInstance().now().longValue());
            }
            if (null != dateList && nextReport) {
                dateList.add(TimeProvider.getInstance().now());
            }
        }catch(Throwable e){
            DfpLogger.error(e);
        }finally{
            clearCache();
        }
    }

    public static void initEnv(Context ctx, boolean showProgress, boolean nextReport, boolean envReduce)
    {
        long curTime = 0L;
        try{
            DfpPreferences preferences = new DfpPreferences(ctx);
            if(!preferences.isEnvOnline()){
                DfpLogger.debug("Env offline!"); return;
            }
            if(!preferences.isDfpEnabled()){
                DfpLogger.debug("Env offline by dfp sw"); return;
            }
            DfpLogger.debug("init Env");
            long adjust = preferences.getLastReportTime();
            int maxReportCount = preferences.getMaxReportCount();
            curTime = TimeProvider.getInstance().now();
            if(curTime - adjust < 10000L) return;
            LinkedList<Long> dates = IdCacheStore.parseTimes(preferences.getReportTimes());
            long reportWindow = preferences.getReportHours() * 3600000;
            boolean firstLaunch = false;
            boolean it = false;
            if(null != dates){
                if(envReduce && preferences.shouldDropLast() && dates.size()>0)
                    dates.removeLast();
                if(dates.size() == 0){
                    preferences.setRiskCount(0);
                    firstLaunch = true;
                }else if(curTime - dates.getFirst()>reportWindow){
                    preferences.setRiskCount(0); firstLaunch = true; it = true;
                }else if( curTime - dates.getFirst()<=reportWindow && dates.size()<maxReportCount){
                    firstLaunch = true;
                }
            }
            if(firstLaunch){
                EnvCollector.reportEnv(ctx, preferences, true, "2", showProgress, nextReport, dates, null);
                if(it && dates.size()>0) dates.removeFirst();
                String cache = IdCacheStore.formatTimes(dates);
                if(!TextUtils.isEmpty(cache)){
                    preferences.setReportTimes(cache);
                }
                DfpHelper.onEnvReported(ctx);
            }
        }catch(Throwable e){
            DfpLogger.error(e);
        }
    }

    private static void clearCache() {
        cachedDeviceId = EMPTY;
        cachedEnvJson = EMPTY;
        if (null != cachedPackages) {
            cachedPackages.clear();
            cachedPackages = null;
        }
    }
}
