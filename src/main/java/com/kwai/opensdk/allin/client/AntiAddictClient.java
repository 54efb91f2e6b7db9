/*
 * Gives the game three static entry points for anti-addiction: a custom-UI toggle, delegate
 * registration and a status sync. Each one logs through Flog and then forwards to the
 * KwaiAntiAddictionDispatcher singleton. Only delegate registration is annotated with @ForCheck
 * and calls AnnotationChecker before it registers.
 */
package com.kwai.opensdk.allin.client;

import com.kwai.allin.annotation.ForCheck;
import com.kwai.allin.annotation.NeedCheck;
import com.kwai.allin.annotation.AnnotationChecker;
import com.kwai.common.antiaddict.AllInAntiAddictDelegate;
import com.kwai.common.antiaddict.KwaiAntiAddictionDispatcher;
import com.kwai.common.internal.log.Flog;

/**
 * allin 防沉迷模块, 目前只对游戏方透出防沉迷，SDK 内部防沉迷逻辑内聚
 */
@NeedCheck
public class AntiAddictClient {
    private static final String TAG = "AntiAddictClient";

    /**
     * 设置是否使用自定义防沉迷弹窗
     */
    public static void enableCustomUI(boolean enable) {
        Flog.v(TAG, " enableCustomUi " + enable);
        KwaiAntiAddictionDispatcher.getIns().enableCustomUI(enable);
    }

    /**
     * 代理防沉迷回调
     * @param realNameDelegate 防沉迷代理，
     */
    @ForCheck(current = "setup_antiAddict",
            expect = "setup_antiAddict",
            function = "antiAddict", model = "\u9632\u6c89\u8ff7")
    public static void setupAntiAddictDelegate(AllInAntiAddictDelegate realNameDelegate) {
        // The JSON literal repeats the @ForCheck attributes above and adds the method name, so
        // when the annotation changes this string must be changed to match.
        AnnotationChecker.check("{\"expect\":[\"setup_antiAddict\"],\"current\":\"setup_antiAddict\",\"_method\":\"setupAntiAddictDelegate\",\"function\":\"antiAddict\",\"model\":\"\u9632\u6c89\u8ff7\"}");
        Flog.v(TAG, " has setupAntiAddictDelegate");

        KwaiAntiAddictionDispatcher.getIns().registerAntiAddictDelegate(realNameDelegate);
    }

    /**
     * 上报防沉迷数据
     */
    public static void syncAntiAddictStatus() {
        Flog.v(TAG, " syncAntiAddictStatus ");
        KwaiAntiAddictionDispatcher.getIns().syncAntiAddictStatus();
    }
}
