/*
 * Holds one static, replaceable KanasAgent supplied by the game; readers get null until
 * setKanasAgent runs. Position tracks edits by comparing a hash of all its fields with the hash
 * from its previous isChange call.
 */
package com.kwai.common;

import java.util.Arrays;
import java.util.Map;

/**
 * 游戏侧环境信息: 游戏设置的打点代理 (游戏账号、透传信息、AB 配置、位置), 日志 SDK 每次上报时读取
 */
public class GameEnvConfig {
    private static KanasAgent sKanasAgent;

    public static KanasAgent getKanasAgent() {
        return sKanasAgent;
    }

    public static void setKanasAgent(KanasAgent agent) {
        sKanasAgent = agent;
    }

    /**
     * 游戏提供的打点信息
     */
    public static abstract class KanasAgent {
        /**
         * 透传给日志的游戏信息, 为空时不上报
         */
        public String extension;

        /**
         * 游戏侧唯一 uid
         */
        public abstract long userId();

        public abstract Map<String, String> abTestConfig();

        public abstract Position position();
    }

    /**
     * 游戏上报的位置. 字段可直接修改, isChange 报告自上次询问以来是否有变化
     */
    public static class Position {
        public String mAddress;
        public String mCountry;
        public String mProvince;
        public String mCity;
        public String mCounty;
        public String mStreet;
        public double mLatitude;
        public double mLongitude;

        private int mLastHash;
        private boolean mAsked;

        public boolean isChange() {
            // The latitude and longitude are boxed to Double so that all eight fields go into one
            // array hash.
            int hash = Arrays.hashCode(new Object[]{mAddress, mCountry, mProvince, mCity, mCounty, mStreet, mLatitude, mLongitude});
            // The first call returns true because mAsked is still false. After that, editing any
            // field, for example mCity from null to a name, normally gives a different hash.
            boolean changed = !mAsked || hash != mLastHash;
            // Each call resets the baseline, so a second call with no edits in between returns
            // false.
            mAsked = true;
            mLastHash = hash;
            return changed;
        }
    }
}
