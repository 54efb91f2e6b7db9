/*
 * Supplies the agent that the Kanas logger is configured with. A/B test settings and location are
 * read on each call from the agent registered in GameEnvConfig, falling back to an empty map or
 * null when none is set. The location is cached in a static field and rebuilt only when the
 * position reports a change.
 */
package com.kwai.sdk.allin.log;

import com.kwai.common.GameEnvConfig;
import com.kwai.kanas.interfaces.KanasAgent;
import com.kwai.kanas.location.Location;

import java.util.HashMap;
import java.util.Map;

public class ConfigKanas {
    private static final String ALLIN_GAME_ID = "ALLIN_GAME_ID";
    private static final String GAME_USER_ID = "GAME_USER_ID";
    /**
     * GameEnvConfig.getKanasAgent() is read again on every call, so an agent registered after this
     * field is created is still used.
     */
    private static KanasAgent defaultAgent = new KanasAgent() {
        @Override
        public Map<String, String> abTestConfig() {
            if (GameEnvConfig.getKanasAgent() != null && GameEnvConfig.getKanasAgent().abTestConfig() != null) {
                return GameEnvConfig.getKanasAgent().abTestConfig();
            } else {
                return new HashMap<>();
            }
        }

        @Override
        public Location location() {
            if (GameEnvConfig.getKanasAgent() != null && GameEnvConfig.getKanasAgent().position() != null) {
                return getLocation(GameEnvConfig.getKanasAgent().position());
            } else {
                return null;
            }
        }
    };
    static KanasAgent getAgent(){
        return defaultAgent;
    }

    private static Location mLocation = null;
    /**
     * Returns the cached Location until nothing is cached or isChange() is true; then all eight
     * address and coordinate fields are copied into a new instance.
     */
    private static Location getLocation(GameEnvConfig.Position position) {
        if (mLocation == null || position.isChange()) {
            mLocation = new Location();
            mLocation.mAddress = position.mAddress;
            mLocation.mCountry = position.mCountry;
            mLocation.mProvince = position.mProvince;
            mLocation.mCity = position.mCity;
            mLocation.mCounty = position.mCounty;
            mLocation.mStreet = position.mStreet;
            mLocation.mLatitude = position.mLatitude;
            mLocation.mLongitude = position.mLongitude;
        }
        return mLocation;
    }
}
