/*
 * Declares the game-supplied callbacks that the SDK both reads from and reports to. The query
 * methods hand over environment flags, identifiers, password-free login choices, and network or JS
 * bridge proxies. The void methods push statistics events, permission results and the adult check
 * outcome back to the game. Both onStatistics overloads take an event name and a HashMap of string
 * parameters, and one also carries a StaticsRelation.
 */
package com.kwai.common;

import com.kwai.common.internal.config.JSBridgeProxy;
import com.kwai.common.internal.model.PWFreeParam;
import com.kwai.common.internal.model.PWFreeType;
import com.kwai.common.internal.net.HttpProxy;
import com.kwai.common.internal.report.model.StaticsRelation;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 全局配置监听, 由游戏在 KwaiAPIFactory.init 时传入; CommonConfigManager 从这里取环境、设备、免密登录、
 * 统计等配置
 */
public interface GlobalConfigListener {
    boolean isTestEnv();

    Collection<String> getTempScope();

    String getDeviceId();

    PWFreeType[] getPWFreeOperators();

    Map<PWFreeType, PWFreeParam> getPWFreeParams();

    void onStatistics(String eventName, HashMap<String, String> params, StaticsRelation relation);

    void onStatistics(String eventName, HashMap<String, String> params);

    boolean needFollowing();

    HttpProxy getHttpProxy();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onGetAdultResult(int adult);

    String getGlobalId();

    String getAllInSDKVersion();

    Collection<String> getWechatPayBugOsVersion();

    JSBridgeProxy getJsBridgeProxy();

    boolean isEnableCertActivity();
}
