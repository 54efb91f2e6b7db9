/*
 * Declares the contract each log backend meets: app start, login, pay, login and custom events,
 * uncaught exceptions and structured reports, plus a minimum Android API level. Nested string
 * constants name event keys, progress stages and actions. LogLevel ranks severities from 0 to 5.
 * ICrash is an optional extension for crash-specific calls, which callers detect with instanceof.
 */
package com.kwai.common.internal.log;

import android.app.Application;

import com.kwai.common.internal.report.IReportData;

import java.util.Map;

public interface ILog {

    interface KEY {
        String USER_ID = "USER_ID";
        String CHANNEL_KEY = "CHANNEL";
        String DEVICE = "DEVICE";
        String SCHEDULE = "SCHEDULE";
        String SWITCH_COUNT = "SWITCH_COUNT";
        String CODE_ERROR = "CODE_ERROR";
        String MSG = "MSG";
        String RESULT = "RESULT";
    }

    interface SCHEDULE {
        String START = "START";
        String FINISH = "FINISH";
        String CANCEL = "CANCEL";
        String ERROR = "ERROR";
    }

    interface ACTION {
        String APP_START = "APP_START";
        String APP_EXIT = "APP_EXIT";
        String LOGIN = "LOGIN";
        String LOGIN_OUT = "LOGIN_OUT";
        String ERROR = "APP_ERROR";
        String PAY = "PAY";
    }

    /**
     * Ranks run from 0 (VERSION) to 5 (ASSERT). LogImpl.log switches on these numbers, so changing
     * one sends that level to a different Logcat priority.
     */
    enum LogLevel {


        VERSION(0),

        DEBUG(1),

        INFO(2),

        WARN(3),

        ERROR(4),

        ASSERT(5);


        private final int level;


        LogLevel(int level) {
            this.level = level;
        }


        public int getLevel() {
            return level;
        }
    }

    interface CrashPlatform {
        int U3D = 4;
        int COCOS2DX_JS = 5;
        int COCOS2DX_LUA = 6;
        int H5 = 8;
    }

    interface ICrash {
        void logException(int platform, String exceptionName, String reason, String stackTrace, Map<String, String> extraData);

        void testJava();

        void testANR();

        void testNative();

        void crashLog(LogLevel level, String message);
    }

    /**
     * LogImpl skips a backend whose value exceeds Build.VERSION.SDK_INT, so 0 admits every API
     * level.
     */
    int getMinSupport();

    void onAppCreate(Application app, String channel);

    void onLogin(String userID);

    void logPay(String eventName, Map<String, String> parameters);

    void logLogin(String eventName, Map<String, String> parameters);

    void logCustom(String eventName, Map<String, String> parameters);

    void logException(Thread thread, Throwable throwable);

    void report(IReportData data);
}
