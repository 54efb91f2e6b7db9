/*
 * Collects device and app information as string key/value pairs and hands each result to a
 * caller's callback on the main thread. The code keeps a single shared instance, and init must run
 * first: it registers a battery-change receiver, builds the main-looper handler and starts a
 * warm-up pass over the stable keys. Each request runs its keys one by one on a worker from
 * ThreadManager. Stable values are cached in SharedPreferences through SPUtils, while volatile
 * ones are read fresh every time. Before a result with more than one key is delivered, intMap and
 * then commonMap are merged over it, so values set through the static setters or setValue(s) win
 * over collected ones.
 */
package com.base.deviceutils;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.base.deviceutils.exception.ExceptionUtils;
import com.base.deviceutils.helper.DeviceUtilIm;
import com.base.deviceutils.interfaces.BaseDeviceCallBack;
import com.base.deviceutils.utils.SPUtils;
import com.base.deviceutils.utils.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:采集设备信息类
 */
public class BaseDevice {
    public static boolean isInitEntry = false;
    /**
     * Set to true only by the first init call. Later init calls still replace mContext and
     * register the receiver, but they return before DeviceUtilIm, the handler and the warm-up pass
     * are created again.
     */
    private static boolean isInited = false;
    /**
     * Set to the Application on every init call. If init never ran it stays null, and
     * getDeviceInfoThread then builds DeviceUtilIm and reads preferences with a null context.
     */
    private static Context mContext = null;
    private static final Object mLock = new Object();
    private boolean isDebug = false;
    private static DeviceUtilIm deviceUtilIm = null;
    private static BaseDevice deviceUtils = null;
    /**
     * Static and created once by createHandle. Its handleMessage looks callbacks up in the
     * callBackMap of the instance that created it, which is always the single instance from
     * getInstance.
     */
    private static Handler deviceMessagHandle = null;
    private static final int DEVICE_HANDLE = 1;
    //各自callback,key为其tag
    private Map<Integer, BaseDeviceCallBack> callBackMap = new HashMap<>();
    //基本信息
    private static Map<String, String> commonMap = new HashMap<>();
    //初始化接入信息
    private static Map<String, String> intMap = new HashMap<>();


    /**
     * Written only by setOaid and read by the "oaid" case in getDeviceInfoThread. It stays empty
     * until setOaid has been called, which controls whether that case can cache anything.
     */
    public static String oaid = "";
    public static String sdkVer = "";
    public static String udid = "";
    public static String aaid = "";
    public static String vaid = "";

    //电池广播
    private BatterReciever reciever = new BatterReciever();


    /**
     * Writes the six battery keys into commonMap. Because commonMap is merged last in the handler,
     * these values replace the collected bat_state, bat_level and bat_temp in any result with more
     * than one key. bat_level is also copied into BaseDeviceGame.bsGameMap when that map exists.
     */
    protected static void setBatterInfo(String batterState, String batterLevel, String batterTemp, String batterVl, String batterTech, String maxCharge) {
        commonMap.put("bat_state", batterState);
        commonMap.put("bat_level", batterLevel);
        commonMap.put("bat_temp", batterTemp);
        commonMap.put("bat_volt", batterVl);
        commonMap.put("bat_type", batterTech);
        commonMap.put("bat_max", maxCharge);
        //电量信息实时更新
        if (BaseDeviceGame.bsGameMap != null) {
            BaseDeviceGame.bsGameMap.put("bat_level", batterLevel);
        }
    }

    /**
     * Updates both the static field and commonMap. The commonMap entry means every later multi-key
     * result carries this oaid, whatever the "oaid" case collected.
     */
    public static void setOaid(String oai) {
        commonMap.put("oaid", oai);
        oaid = oai;
    }

    public static void setVaid(String vai) {
        commonMap.put("vaid", vai);
        vaid = vai;
    }

    /**
     * Like setOaid, except nothing in getDeviceInfoThread reads aaid or vaid. These keys only get
     * a real value through this commonMap entry; otherwise they fall to "unknown".
     */
    public static void setAaid(String aai) {
        commonMap.put("aaid", aai);
        aaid = aai;
    }

    /**
     * Private, so getInstance is the only place an instance is created; init and createHandle rely
     * on the static deviceUtils being that same object.
     */
    private BaseDevice() {
    }

    /**
     * Creates the handler only once, so repeated init calls keep the first handler. Until this
     * runs, the handler is null and every getDeviceInfo task fails into its catch branch.
     */
    private void createHandle() {
        if (deviceMessagHandle == null) {
            // Bound to the main Looper, so init may run on any thread and callbacks are delivered
            // on the main thread rather than on the worker.
            deviceMessagHandle = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case DEVICE_HANDLE:
                            int httpHandle = msg.arg1;
                            // arg1 holds the callback tag passed to getDeviceInfo. The init
                            // warm-up uses id 0, so its message is dropped unless some caller
                            // registered a callback whose tag is 0.
                            if (callBackMap.get(httpHandle) != null) {
                                Map<String, String> deviceMap = (Map<String, String>) msg.obj;
                                // A result holding exactly one key is delivered unmerged. For
                                // example, a request for only "udid" returns "unknown", because
                                // getDeviceInfoThread has no case for it. A request for "udid" and
                                // "model" instead gets the tid from intMap.
                                if (deviceMap.size() != 1) {
                                    // intMap goes in first and commonMap second, so commonMap wins
                                    // any clash. The merge writes into the map built by the worker
                                    // task, which nothing else holds.
                                    deviceMap.putAll(intMap);
                                    deviceMap.putAll(commonMap);
                                }
                                callBackMap.get(httpHandle).success(ExceptionUtils.SUCCESS.getExecptionCode(), deviceMap);
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
        }
    }

    //getInstance 创建实例
    public static BaseDevice getInstance() {
        // Takes the lock on every call, not only the first one, so exactly one instance is ever
        // assigned to deviceUtils.
        synchronized (mLock) {
            if (deviceUtils == null) {
                deviceUtils = new BaseDevice();
            }
        }
        return deviceUtils;
    }

    //初始化 推荐application 入口
    public void init(final Application app) {
        // A null Application fails at once, before any static state changes.
        if (app == null) {
            throw new NullPointerException();
        }
        mContext = app;
        //注册电池广播
        IntentFilter filter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
        // Registration comes before the isInited guard, so the receiver is registered again on
        // every init call, including repeated ones.
        app.registerReceiver(reciever, filter);
        //避免多次初始化
        if (isInited) {
            return;
        }
        // The flag is set before the work below. If DeviceUtilIm construction throws, later init
        // calls will still return early.
        isInited = true;
        deviceUtilIm = new DeviceUtilIm(mContext);
        deviceUtils.createHandle();
        // Starts a worker pass over the stable keys. It has no callback, but it fills the
        // preference cache so later requests read those values back instead of collecting them
        // again.
        deviceUtils.getNoChangeDeviceInfo();
    }

    //初始化 application层
    public void init(Application app, String sv, String tid) {
        // A null or empty version becomes "", so sdkVer and the "sdkVer" entry are never null. tid
        // is stored as given and later overrides "udid" in merged results.
        if (TextUtils.isEmpty(sv)) {
            sv = "";
        }
        sdkVer = sv;
        intMap.put("sdkVer", sv);
        intMap.put("udid", tid);
        init(app);
    }


    //异步获取全部参数
    public void getDeviceInfoAsync(BaseDeviceCallBack deviceCallBack) {
        // Callbacks are keyed by tag and never removed in this class. A second callback with the
        // same tag replaces the first, so a pending result for that tag reaches the newer
        // callback. A null callback throws here.
        callBackMap.put(deviceCallBack.getTag(), deviceCallBack);
        getAllDeviceInfo(deviceCallBack.getTag());
    }

    //异步获取部分参数
    public void getDeviceInfoAsync(BaseDeviceCallBack deviceCallBack, String... infos) {
        // A null or empty array is rejected here. A null callback throws at getTag.
        if (infos == null || infos.length == 0) {
            // The error comes before registration, so this callback is not kept in callBackMap.
            deviceCallBack.error(ExceptionUtils.NULL.getExecptionCode(), ExceptionUtils.NULL.getExecptionCode());
            return;
        }
        callBackMap.put(deviceCallBack.getTag(), deviceCallBack);
        List<String> list = new ArrayList<>();
        for (String info : infos) {
            list.add(info);
        }
        // Repeated names in infos collapse into one map entry. For example, ("net", "net") yields
        // a one-entry map, which the handler delivers without merging.
        getDeviceInfo(list, deviceCallBack.getTag());
    }

    //手动传入参数
    public void setValues(Map<String, String> map) {
        // The entries go into commonMap and so override collected values in every later result
        // with more than one key. A null map throws from HashMap.putAll.
        commonMap.putAll(map);
    }

    //手动传入参数
    public void setValue(String type, String value) {
        commonMap.put(type, value);
    }


    /**
     * 获取全部设备信息
     */
    private void getAllDeviceInfo(int handle) {
        // Builds a fresh key list on each call and sends it through the same worker path, using
        // the caller's tag as the message id.
        List<String> deviceTypeList = getAllDeviceInfoType();
        getDeviceInfo(deviceTypeList, handle);
    }

    /**
     * The order only sets the order of collection, since results land in a HashMap. Keys without a
     * case in getDeviceInfoThread come back as "unknown" unless intMap or commonMap supplies them.
     */
    private List<String> getAllDeviceInfoType() {
        List<String> deviceTypeList = new ArrayList<>();
        deviceTypeList.add("a_id");
        deviceTypeList.add("board");
        deviceTypeList.add("brand");
        deviceTypeList.add("host");
        deviceTypeList.add("device");
        deviceTypeList.add("manu");
        deviceTypeList.add("display");
        deviceTypeList.add("sys_ver");
        deviceTypeList.add("os");
        deviceTypeList.add("incremental");
        deviceTypeList.add("code_name");
        deviceTypeList.add("model");
        deviceTypeList.add("osapi");
        deviceTypeList.add("sensor");
        deviceTypeList.add("cam_zoom");
        deviceTypeList.add("cam_cnt");
        deviceTypeList.add("cam_light");
        deviceTypeList.add("cam_px");
        deviceTypeList.add("cam_pa");
        deviceTypeList.add("iso");
        deviceTypeList.add("dp");
        deviceTypeList.add("cpu_model");
        deviceTypeList.add("abis");
        deviceTypeList.add("cpu_count");
        deviceTypeList.add("cpu_freq");
        deviceTypeList.add("user_agent");

        deviceTypeList.add("oaid");
        deviceTypeList.add("icc_id");
        deviceTypeList.add("aid");
        deviceTypeList.add("bt_mac");
        deviceTypeList.add("mac");
        deviceTypeList.add("serial");
        deviceTypeList.add("build_time");
        deviceTypeList.add("brightness");
        deviceTypeList.add("avail_rom");
        deviceTypeList.add("avail_ram");
        deviceTypeList.add("sd_memory");
        deviceTypeList.add("total_rom");
        deviceTypeList.add("total_ram");
        deviceTypeList.add("net");
        deviceTypeList.add("operator");
        deviceTypeList.add("sim_state");
        deviceTypeList.add("ssid");
        deviceTypeList.add("bssid");
        deviceTypeList.add("wifi_list");
        deviceTypeList.add("orientation");
        deviceTypeList.add("boot_time");
        deviceTypeList.add("times_tamp");
        deviceTypeList.add("appName");
        deviceTypeList.add("app_ver_code");
        deviceTypeList.add("app_ver");
        deviceTypeList.add("app_install");
        deviceTypeList.add("pkg_name");
        deviceTypeList.add("input");
        deviceTypeList.add("sign");

        deviceTypeList.add("is_debug");
        deviceTypeList.add("bat_state");
        deviceTypeList.add("bat_level");
        deviceTypeList.add("bat_temp");
        deviceTypeList.add("loc");
        deviceTypeList.add("local_ip");
        deviceTypeList.add("is_axposed");
        deviceTypeList.add("is_emu");
        deviceTypeList.add("is_root");


        deviceTypeList.add("imei");
        deviceTypeList.add("bid");
        deviceTypeList.add("product");
        deviceTypeList.add("mcc");
        deviceTypeList.add("mnc");
        deviceTypeList.add("finger_print");
        deviceTypeList.add("hardware");
        deviceTypeList.add("radio_ver");
        // "mcc" is listed a second time. It is collected twice, and the HashMap keeps one entry
        // holding the later value.
        deviceTypeList.add("mcc");
        // No case handles "sdk_ver", so it stays "unknown". The init version is merged under the
        // different key "sdkVer".
        deviceTypeList.add("sdk_ver");


        deviceTypeList.add("chid");
        deviceTypeList.add("fts");
        deviceTypeList.add("frist");
        // "net" also appears twice. Its value is read from the cache or collected on the first
        // pass, then read again on the second.
        deviceTypeList.add("net");
        deviceTypeList.add("band");
        deviceTypeList.add("emu");
        deviceTypeList.add("cpuVendor");
        deviceTypeList.add("cell");
        deviceTypeList.add("imsi");
        deviceTypeList.add("maps");
        deviceTypeList.add("files");
        deviceTypeList.add("virtual");
        deviceTypeList.add("virtualproc");
        deviceTypeList.add("apps");
        deviceTypeList.add("guid");
        deviceTypeList.add("uid");

        // None of these four keys has a case. udid is filled from intMap, and vaid and aaid from
        // commonMap once setVaid or setAaid has run. Otherwise they remain "unknown".
        deviceTypeList.add("udid");
        deviceTypeList.add("vaid");
        deviceTypeList.add("aaid");
        deviceTypeList.add("screen_inch");
        deviceTypeList.add("kernel_ver");
        deviceTypeList.add("time_zone");
        deviceTypeList.add("lang");
        return deviceTypeList;
    }


    /**
     * 获取不变的设备信息
     */
    private void getNoChangeDeviceInfo() {
        // Id 0 marks the warm-up pass, which normally has no registered callback.
        List<String> deviceTypeList = getNoChangeDeviceInfoList();
        getDeviceInfo(deviceTypeList, 0);
    }

    /**
     * All of these keys except "iso" take the cache-first branch in getDeviceInfoThread. So after
     * this pass their values come from preferences, not DeviceUtilIm.
     */
    private List<String> getNoChangeDeviceInfoList() {
        List<String> deviceTypeList = new ArrayList<>();
        deviceTypeList.add("imei");
        deviceTypeList.add("a_id");
        deviceTypeList.add("board");
        deviceTypeList.add("brand");
        deviceTypeList.add("host");
        deviceTypeList.add("device");
        deviceTypeList.add("manu");
        deviceTypeList.add("display");
        deviceTypeList.add("sys_ver");
        deviceTypeList.add("os");
        deviceTypeList.add("incremental");
        deviceTypeList.add("code_name");
        deviceTypeList.add("model");
        deviceTypeList.add("osapi");
        deviceTypeList.add("sensor");
        deviceTypeList.add("cam_zoom");
        deviceTypeList.add("cam_cnt");
        deviceTypeList.add("cam_light");
        deviceTypeList.add("cam_px");
        deviceTypeList.add("cam_pa");
        deviceTypeList.add("iso");
        deviceTypeList.add("dp");
        deviceTypeList.add("cpu_model");
        deviceTypeList.add("abis");
        deviceTypeList.add("cpu_count");
        deviceTypeList.add("cpu_freq");
        deviceTypeList.add("user_agent");
        return deviceTypeList;
    }


    //获取指定信息
    private void getDeviceInfo(final List<String> types, final int id) {
        // Each request is one task, and its keys are collected in sequence inside that task. Slow
        // getters in DeviceUtilIm delay the whole result rather than single keys.
        ThreadManager.getInstance().startThread().execute(new Runnable() {
            @Override
            public void run() {
                // An empty key list ends here without any callback.
                if (types != null && types.size() > 0) {
                    // Any exception while collecting a single key drops the whole request and
                    // reports an error to the callback registered for this tag.
                    try {

                        Map<String, String> strMap = new HashMap<>();
                        // A fresh map per request keeps concurrent requests apart. Only the first
                        // exception thrown here ends the loop.
                        for (String type : types) {
                            String info = getDeviceInfoThread(type);
                            strMap.put(type, info);
                        }
                        // what selects the handler branch and arg1 carries the id back, so the
                        // handler can find the callback by tag.
                        Message message = new Message();
                        message.obj = strMap;
                        message.what = DEVICE_HANDLE;
                        message.arg1 = id;
                        // If init has not run, the handler is still null and this throws. The
                        // catch below reports that as an error to the callback.
                        deviceMessagHandle.sendMessage(message);
                    } catch (Exception e) {
                        // The error is posted to the main looper directly, without the static
                        // handler, so it still arrives when that handler is null.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                BaseDeviceCallBack callBack = callBackMap.get(id);
                                if (callBack != null) {
                                    callBack.error(ExceptionUtils.NULL.getExecptionCode(), ExceptionUtils.NULL.getExecptionCode());
                                }
                            }
                        });
                    }
                }
            }
        });
    }


    //获取信息子线程回调
    private String getDeviceInfoThread(String key) {
        // This lazy creation covers the case where init has not run, and then mContext is null.
        if (deviceUtilIm == null) {
            deviceUtilIm = new DeviceUtilIm(mContext);
        }
        String value = "unknown";
        switch (key) {
            case "a_id":
                // Cache-first pattern: a stored non-empty value is returned as is. Otherwise the
                // value is collected and written back, but only if non-empty, so an empty result
                // is collected again next time. Either check, equals("") or TextUtils.isEmpty,
                // treats the "" default alike.
                if (getSpValue(mContext, key).equals("")) {
                    value = deviceUtilIm.getAndroId();
                    putSpValue(mContext, key, value);
                } else {
                    value = getSpValue(mContext, key);
                }
                break;
            case "board":
                if (TextUtils.isEmpty(getSpValue(mContext, key))) {
                    value = deviceUtilIm.getBoard();
                    putSpValue(mContext, key, value);
                } else {
                    value = getSpValue(mContext, key);
                }
                break;
            case "brand":
                if (TextUtils.isEmpty(getSpValue(mContext, key))) {
                    value = deviceUtilIm.getBrand();
                    putSpValue(mContext, key, value);
                } else {
                    value = getSpValue(mContext, key);
                }
                break;
            case "host":
                if (TextUtils.isEmpty(getSpValue(mContext, key))) {
                    value = deviceUtilIm.getHost();
                    putSpValue(mContext, key, value);
                } else {
                    value = getSpValue(mContext, key);
                }
                break;
            case "device":
                if (getSpValue(mContext, key).equals("")) {
                    value = deviceUtilIm.getDevice();
                    putSpValue(mContext, key, value);
                } else {
                    value = getSpValue(mContext, key);
                }
                break;
            case "manu":
                if (TextUtils.isEmpty(getSpValue(mContext, key))) {
                    value = deviceUtilIm.getManufacturer();
                    putSpValue(mContext, key, value);
                } else {
                    value = getSpValue(mContext, key);
                }
                break;
            case "display":
                if (getSpValue(mContext, key).equals("")) {
                    value = deviceUtilIm.getDisplayName();
                    putSpValue(mContext, key, value);
                } else {
                    value = getSpValue(mContext, key);
                }
                break;
            case "sys_ver":
                if (getSpValue(mContext, key).equals("")) {
                    value = deviceUtilIm.getOsVer();
                    putSpValue(mContext, key, value);
                } else {
                    value = getSpValue(mContext, key);
                }
                break;
            case "os":
                if (getSpValue(mContext, key).equals("")) {
                    value = deviceUtilIm.getOs();
                    putSpValue(mContext, key, value);
                } else {
                    value = getSpValue(mContext, key);
                }
                break;
            case "incremental":
                if (TextUtils.isEmpty(getSpValue(mContext, key))) {
                    value = deviceUtilIm.getBuildIt();
                    putSpValue(mContext, key, value);
                } else {
                    value = getSpValue(mContext, key);
                }
                break;
            case "code_name":
                if (TextUtils.isEmpty(getSpValue(mContext, key))) {
                    value = deviceUtilIm.getCodeName();
                    putSpValue(mContext, key, value);
                } else {
                    value = getSpValue(mContext, key);
                }
                break;
            case "model":
                if (TextUtils.isEmpty(getSpValue(mContext, key))) {
                    value = deviceUtilIm.getModle();
                    putSpValue(mContext, key, value);
                } else {
                    value = getSpValue(mContext, key);
                }
                break;
            case "osapi":
                if (TextUtils.isEmpty(getSpValue(mContext, key))) {
                    value = deviceUtilIm.getOsApi();
                    putSpValue(mContext, key, value);
                } else {
                    value = getSpValue(mContext, key);
                }
                break;
            case "sensor":
                if (TextUtils.isEmpty(getSpValue(mContext, key))) {
                    value = deviceUtilIm.getSensors();
                    putSpValue(mContext, key, value);
                } else {
                    value = getSpValue(mContext, key);
                }
                break;
            case "cam_pa":
                if (TextUtils.isEmpty(getSpValue(mContext, key))) {
                    value = deviceUtilIm.getCampa();
                    putSpValue(mContext, key, value);
                } else {
                    value = getSpValue(mContext, key);
                }
                break;
            case "cam_px":
                if (TextUtils.isEmpty(getSpValue(mContext, key))) {
                    value = deviceUtilIm.getCampx();
                    putSpValue(mContext, key, value);
                } else {
                    value = getSpValue(mContext, key);
                }
                break;
            case "cam_light":
                if (TextUtils.isEmpty(getSpValue(mContext, key))) {
                    value = deviceUtilIm.getCamLight();
                    putSpValue(mContext, key, value);
                } else {
                    value = getSpValue(mContext, key);
                }
                break;
            case "cam_zoom":
                if (TextUtils.isEmpty(getSpValue(mContext, key))) {
                    value = deviceUtilIm.getCamzoom();
                    putSpValue(mContext, key, value);
                } else {
                    value = getSpValue(mContext, key);
                }
                break;
            case "cam_cnt":
                if (TextUtils.isEmpty(getSpValue(mContext, key))) {
                    value = deviceUtilIm.getCamcnt();
                    putSpValue(mContext, key, value);
                } else {
                    value = getSpValue(mContext, key);
                }
                break;
            case "dp":
                if (TextUtils.isEmpty(getSpValue(mContext, key))) {
                    value = deviceUtilIm.getDensityInfo();
                    putSpValue(mContext, key, value);
                } else {
                    value = getSpValue(mContext, key);
                }
                break;
            case "cpu_model":
                if (TextUtils.isEmpty(getSpValue(mContext, key))) {
                    value = deviceUtilIm.getCPUInfo();
                    putSpValue(mContext, key, value);
                } else {
                    value = getSpValue(mContext, key);
                }
                break;
            case "abis":
                if (TextUtils.isEmpty(getSpValue(mContext, key))) {
                    value = deviceUtilIm.getCPU_ABIS();
                    putSpValue(mContext, key, value);
                } else {
                    value = getSpValue(mContext, key);
                }
                break;
            case "cpu_freq":
                if (TextUtils.isEmpty(getSpValue(mContext, key))) {
                    value = deviceUtilIm.getCpuFreq();
                    putSpValue(mContext, key, value);
                } else {
                    value = getSpValue(mContext, key);
                }
                break;
            case "cpu_count":
                if (TextUtils.isEmpty(getSpValue(mContext, key))) {
                    value = deviceUtilIm.getCpuCount();
                    putSpValue(mContext, key, value);
                } else {
                    value = getSpValue(mContext, key);
                }
                break;
            case "mac":
                // A stored "02:00:00:00:00:00", the placeholder Android returns when the real MAC
                // is hidden, is treated like no cached value. The MAC is then read again and
                // overwritten.
                if (getSpValue(mContext, key).equals("") || getSpValue(mContext, key).equals("02:00:00:00:00:00")) {
                    value = deviceUtilIm.getWifiMac();
                    putSpValue(mContext, key, value);
                } else {
                    value = getSpValue(mContext, key);
                }
                break;
            case "fts":
                //动态数据不保存
                value = String.valueOf(deviceUtilIm.getFts());
                break;
            case "iso":
                // Values of this kind are never cached. The getter runs twice, once for the null
                // check and once for the value, and a null result becomes "unknown".
                value = deviceUtilIm.getSimCountryIso() == null ? "unknown" : deviceUtilIm.getSimCountryIso();
                break;
            case "apps":
                if (getSpValue(mContext, key).equals("")) {
                    value = deviceUtilIm.getAppList();
                    putSpValue(mContext, key, value);
                } else {
                    value = getSpValue(mContext, key);
                }
                break;
            case "virtual":
                if (getSpValue(mContext, key).equals("")) {
                    value = deviceUtilIm.getvirtual();
                    putSpValue(mContext, key, value);
                } else {
                    value = getSpValue(mContext, key);
                }
                break;
            case "virtualproc":
                if (getSpValue(mContext, key).equals("")) {
                    value = deviceUtilIm.getvirtualProc();
                    putSpValue(mContext, key, value);
                } else {
                    value = getSpValue(mContext, key);
                }
                break;
            case "maps":
                if (getSpValue(mContext, key).equals("")) {
                    value = deviceUtilIm.getMaps();
                    putSpValue(mContext, key, value);
                } else {
                    value = getSpValue(mContext, key);
                }
                break;
            case "files":
                if (getSpValue(mContext, key).equals("")) {
                    value = deviceUtilIm.getfile();
                    putSpValue(mContext, key, value);
                } else {
                    value = getSpValue(mContext, key);
                }
                break;
            case "cell":
                if (getSpValue(mContext, key).equals("")) {
                    value = deviceUtilIm.getCellId();
                    putSpValue(mContext, key, value);
                } else {
                    value = getSpValue(mContext, key);
                }
                break;
            case "chid":
                if (getSpValue(mContext, key).equals("")) {
                    value = deviceUtilIm.getChannelName();
                    putSpValue(mContext, key, value);
                } else {
                    value = getSpValue(mContext, key);
                }
                break;
            case "frist":
                // Like "fts", this is read fresh each time and turned to text with String.valueOf.
                value = String.valueOf(deviceUtilIm.isFirst());
                break;
            case "net":
                if (getSpValue(mContext, key).equals("")) {
                    value = deviceUtilIm.getNetworkType();
                    putSpValue(mContext, key, value);
                } else {
                    value = getSpValue(mContext, key);
                }
                break;
            case "uid":
                if (getSpValue(mContext, key).equals("")) {
                    value = deviceUtilIm.getUid();
                    putSpValue(mContext, key, value);
                } else {
                    value = getSpValue(mContext, key);
                }
                break;
            case "screen_inch":
                if (getSpValue(mContext, key).equals("")) {
                    value = deviceUtilIm.getScreenPhysicSize();
                    putSpValue(mContext, key, value);
                } else {
                    value = getSpValue(mContext, key);
                }
                break;
            case "kernel_ver":
                if (getSpValue(mContext, key).equals("")) {
                    value = deviceUtilIm.getKernelVersion();
                    putSpValue(mContext, key, value);
                } else {
                    value = getSpValue(mContext, key);
                }
                break;
            case "time_zone":
                if (getSpValue(mContext, key).equals("")) {
                    value = deviceUtilIm.getTimeZone();
                    putSpValue(mContext, key, value);
                } else {
                    value = getSpValue(mContext, key);
                }
                break;
            case "lang":
                if (getSpValue(mContext, key).equals("")) {
                    value = deviceUtilIm.getLang();
                    putSpValue(mContext, key, value);
                } else {
                    value = getSpValue(mContext, key);
                }
                break;
            case "bid":
                if (getSpValue(mContext, key).equals("")) {
                    value = deviceUtilIm.getBid();
                    putSpValue(mContext, key, value);
                } else {
                    value = getSpValue(mContext, key);
                }
                break;
            case "imei":
                if (getSpValue(mContext, key).equals("")) {
                    value = deviceUtilIm.getDeviceId();
                    putSpValue(mContext, key, value);
                } else {
                    value = getSpValue(mContext, key);
                }
                break;
            case "guid":
                if (getSpValue(mContext, key).equals("")) {
                    value = deviceUtilIm.getGuid();
                    putSpValue(mContext, key, value);
                } else {
                    value = getSpValue(mContext, key);
                }
                break;
            case "band":
                if (getSpValue(mContext, key).equals("")) {
                    value = deviceUtilIm.getBand();
                    putSpValue(mContext, key, value);
                } else {
                    value = getSpValue(mContext, key);
                }
                break;
            case "user_agent":
                if (TextUtils.isEmpty(getSpValue(mContext, key))) {
                    value = deviceUtilIm.getUserAgent();
                    putSpValue(mContext, key, value);
                } else {
                    value = getSpValue(mContext, key);
                }
                break;
            case "cpuVendor":
                if (getSpValue(mContext, key).equals("")) {
                    value = deviceUtilIm.getBsCPUInfo("cpuVendor");
                    putSpValue(mContext, key, value);
                } else {
                    value = getSpValue(mContext, key);
                }
                break;


            case "oaid":
                //首次获取仅触发oaid读取，结果由setOaid回填
                if (getSpValue(mContext, key).equals("")) {
                    // The return value of getOaid is ignored; only the static oaid counts. If
                    // setOaid has not run yet, oaid is "", so nothing is stored and "unknown" is
                    // returned. The next request then tries again.
                    deviceUtilIm.getOaid();
                    putSpValue(mContext, key, oaid);
                    if (!TextUtils.isEmpty(oaid)) {
                        value = oaid;
                    }
                } else {
                    value = getSpValue(mContext, key);
                }
                break;
            case "icc_id":
                // Not cached: ICCID, advertising id, Bluetooth MAC, serial and the cases below it
                // are read fresh on every request.
                value = deviceUtilIm.getICCID() == null ? "unknown" : deviceUtilIm.getICCID();
                break;
            case "aid":
                value = deviceUtilIm.getGadid() == null ? "unknown" : deviceUtilIm.getGadid();
                break;
            case "bt_mac":
                value = deviceUtilIm.getBlueToothMac() == null ? "unknown" : deviceUtilIm.getBlueToothMac();
                break;

            case "serial":
                value = deviceUtilIm.getSerial() == null ? "unknown" : deviceUtilIm.getSerial();
                break;
            case "build_time":
                if (TextUtils.isEmpty(getSpValue(mContext, key))) {
                    value = deviceUtilIm.getBuildTime();
                    putSpValue(mContext, key, value);
                } else {
                    value = getSpValue(mContext, key);
                }
                break;
            case "brightness":
                value = deviceUtilIm.getBrightness() == null ? "unknown" : deviceUtilIm.getBrightness();
                break;
            case "avail_rom":
                value = deviceUtilIm.getAvailableSystem() == null ? "unknown" : deviceUtilIm.getAvailableSystem();
                break;
            case "avail_ram":
                value = deviceUtilIm.getAvailableSM() == null ? "unknown" : deviceUtilIm.getAvailableSM();
                break;
            case "sd_memory":
                value = deviceUtilIm.getSdMemory() == null ? "unknown" : deviceUtilIm.getSdMemory();
                break;
            case "total_rom":
                value = deviceUtilIm.getTotalStorage() == null ? "unknown" : deviceUtilIm.getTotalStorage();
                break;
            case "total_ram":
                value = deviceUtilIm.getTotalMemory() == null ? "unknown" : deviceUtilIm.getTotalMemory();
                break;
            case "operator":
                value = deviceUtilIm.getSimOperator() == null ? "unknown" : deviceUtilIm.getSimOperator();
                break;
            case "sim_state":
                value = deviceUtilIm.getSimState() == null ? "unknown" : deviceUtilIm.getSimState();
                break;
            case "ssid":
                value = deviceUtilIm.getSsid() == null ? "unknown" : deviceUtilIm.getSsid();
                break;
            case "bssid":
                value = deviceUtilIm.getBssid() == null ? "unknown" : deviceUtilIm.getBssid();
                break;
            case "wifi_list":
                value = deviceUtilIm.getWifiList() == null ? "unknown" : deviceUtilIm.getWifiList();
                break;
            case "orientation":
                value = deviceUtilIm.getOrientation() == null ? "unknown" : deviceUtilIm.getOrientation();
                break;
            case "boot_time":
                value = deviceUtilIm.getBoot() == null ? "unknown" : deviceUtilIm.getBoot();
                break;
            case "times_tamp":
                value = deviceUtilIm.getSysTime() == null ? "unknown" : deviceUtilIm.getSysTime();
                break;
            case "appName":
                value = deviceUtilIm.getAppName() == null ? "unknown" : deviceUtilIm.getAppName();
                break;
            case "app_ver_code":
                value = deviceUtilIm.getAppVc() == null ? "unknown" : deviceUtilIm.getAppVc();
                break;
            case "app_ver":
                value = deviceUtilIm.getAppVn() == null ? "unknown" : deviceUtilIm.getAppVn();
                break;
            case "app_install":
                value = deviceUtilIm.getAppIT() == null ? "unknown" : deviceUtilIm.getAppIT();
                break;
            case "pkg_name":
                value = deviceUtilIm.getAppPN() == null ? "unknown" : deviceUtilIm.getAppPN();
                break;
            case "input":
                value = deviceUtilIm.getInput() == null ? "unknown" : deviceUtilIm.getInput();
                break;
            case "sign":
                value = deviceUtilIm.getSigndn() == null ? "unknown" : deviceUtilIm.getSigndn();
                break;

            case "bat_temp":
                value = deviceUtilIm.getBatteryTemp() == null ? "unknown" : deviceUtilIm.getBatteryTemp();
                break;
            case "bat_level":
                // The collected battery values here are replaced in merged results by those from
                // setBatterInfo once commonMap holds them.
                value = deviceUtilIm.getBatteryLevel() == null ? "unknown" : deviceUtilIm.getBatteryLevel();
                break;
            case "bat_state":
                value = deviceUtilIm.getBatteryHealt() == null ? "unknown" : deviceUtilIm.getBatteryHealt();
                break;
            case "local_ip":
                value = deviceUtilIm.getLocalIp() == null ? "unknown" : deviceUtilIm.getLocalIp();
                break;
            case "loc":
                value = deviceUtilIm.getLocation() == null ? "unknown" : deviceUtilIm.getLocation();
                break;
            case "is_root":
                value = deviceUtilIm.getIsRoot() == null ? "unknown" : deviceUtilIm.getIsRoot();
                break;
            case "is_emu":
                value = deviceUtilIm.getBsEmu() == null ? "unknown" : deviceUtilIm.getBsEmu();
                break;
            case "is_axposed":
                value = deviceUtilIm.getAxposed() == null ? "unknown" : deviceUtilIm.getAxposed();
                break;
            case "is_debug":
                value = deviceUtilIm.isEnableADB() == null ? "unknown" : deviceUtilIm.isEnableADB();
                break;
            case "mcc":
                value = deviceUtilIm.getMcc() == null ? "unknown" : deviceUtilIm.getMcc();
                break;
            case "mnc":
                value = deviceUtilIm.getMnc() == null ? "unknown" : deviceUtilIm.getMnc();
                break;
            case "finger_print":
                value = deviceUtilIm.getFinger() == null ? "unknown" : deviceUtilIm.getFinger();
                break;
            case "hardware":
                value = deviceUtilIm.getHard() == null ? "unknown" : deviceUtilIm.getHard();
                break;
            case "radio_ver":
                value = deviceUtilIm.getRadio() == null ? "unknown" : deviceUtilIm.getRadio();
                break;
            case "product":
                value = deviceUtilIm.getProduct() == null ? "unknown" : deviceUtilIm.getProduct();
                break;
            // Unknown names, including "sdk_ver", "udid", "vaid", "aaid", "emu" and "imsi", leave
            // value at "unknown".
            default:
                break;
        }

        // Every returned value is non-empty. A null or "" from any branch becomes "unknown", so
        // callers never see an empty string.
        return TextUtils.isEmpty(value) ? "unknown" : value;
    }

    private String getSpValue(Context context, String key) {
        // "" is the default for a missing key, and the cache checks depend on it. The cast assumes
        // SPUtils hands back a String for these keys.
        return (String) SPUtils.get(context, key, "");
    }

    private void putSpValue(Context context, String key, String value) {
        // Empty keys or values are never written. So "" always means not yet collected, while a
        // non-empty "unknown" returned by a getter would be cached.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            SPUtils.put(context, key, value);
        }
    }
}
