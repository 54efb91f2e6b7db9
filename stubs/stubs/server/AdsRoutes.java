// Part of the server stand-in (see StubServer): the paths of the Ads part. The ad config of a game:
// its ad channels (the one stand-in ad network, "kwai", SDK id 2), the slots of each ad position and
// the position's limits, and the promotion videos of the guaranteed ad. Every answer is built from the
// app id and position asked; the limits and promotions are the server's settings in StubServer.state.
package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;
import java.util.Map;

final class AdsRoutes {
    /** SDK id of the stand-in ad network. */
    static final int KWAI_AD_SDK = 2;
    /** state key: shows a day of one ad type (Integer, default 1; 0 means no limit) */
    static final String DAY_MAX_LIMIT = "ads.day_max_limit";
    /** state key: least time between two shows in ms (Long, default 0) */
    static final String INTERVAL = "ads.interval";
    /** state key: promotion videos by app id (Map<String, List<Map<String, String>>>), none by default */
    static final String PROMOTIONS = "ads.promotions";
    /** state key: SDK ids of the game's ad networks, in order (List<Integer>, default the stand-in network alone) */
    static final String SDKS = "ads.sdks";

    private AdsRoutes() {
    }

    static void register() {
        StubServer.route("/app/ad/drift", AdsRoutes::appDrift);
        StubServer.route("/app/ad/drift/config", AdsRoutes::channelConfig);
        StubServer.route("/app/ad/drift/v2", AdsRoutes::positionDrift);
        StubServer.route("/app/ad/promotion/flow", AdsRoutes::promotionFlow);
    }

    private static JSONObject refuse(String message) throws Exception {
        return new JSONObject().put("result", 2).put("error_msg", message);
    }

    @SuppressWarnings("unchecked")
    private static List<Integer> sdks() {
        Object sdks = StubServer.state.get(SDKS);
        return sdks == null ? Collections.singletonList(KWAI_AD_SDK) : (List<Integer>) sdks;
    }

    /** The game's app id at the stand-in ad network. */
    static String channelAppId(String appId) {
        return "kwai-" + appId;
    }

    /** The slot id the stand-in network gives a position of the game for one ad type. */
    static String slotId(String appId, String position, int adType) {
        return appId + "-" + position + "-" + adType;
    }

    /** The slot id another ad network gives it. */
    static String slotId(int sdk, String appId, String position, int adType) {
        return sdk == KWAI_AD_SDK ? slotId(appId, position, adType) : slotId(appId, position, adType) + "-" + sdk;
    }

    /** The app-wide config of the first ad API: default SDK, SDK order, and per SDK a slot for each ad type. */
    private static StubServer.Reply appDrift(StubServer.Req req) throws Exception {
        String appId = req.param("app_id");
        if (appId == null || appId.isEmpty()) {
            return StubServer.Reply.json(refuse("app_id is empty"));
        }
        JSONObject slots = new JSONObject();
        for (int adType = 0; adType <= 4; adType++) {
            slots.put(String.valueOf(adType), appId + "-" + adType);
        }
        return StubServer.Reply.json(new JSONObject()
                .put("result", 1)
                .put("app_id", appId)
                .put("ad_product", KWAI_AD_SDK)
                .put("ad_priority", new JSONArray().put(KWAI_AD_SDK))
                .put("ad_drift", new JSONObject().put(String.valueOf(KWAI_AD_SDK), slots)));
    }

    private static StubServer.Reply channelConfig(StubServer.Req req) throws Exception {
        String appId = req.param("app_id");
        if (appId == null || appId.isEmpty()) {
            return StubServer.Reply.json(refuse("app_id is empty"));
        }
        JSONArray products = new JSONArray();
        for (int sdk : sdks()) {
            products.put(new JSONObject().put("ad_product", sdk).put("app_id", channelAppId(appId)));
        }
        return StubServer.Reply.json(new JSONObject()
                .put("result", 1)
                .put("app_id", appId)
                .put("ad_products", products)
                .put("no_internet_strategy", 1)
                .put("show_strategy", 1));
    }

    /** Slots for every ad type, one per ad network: the SDK takes those of the type it registered the position with. */
    private static StubServer.Reply positionDrift(StubServer.Req req) throws Exception {
        String appId = req.param("app_id");
        String position = req.param("position_name");
        if (appId == null || appId.isEmpty()) {
            return StubServer.Reply.json(refuse("app_id is empty"));
        }
        if (position == null || position.isEmpty()) {
            return StubServer.Reply.json(refuse("position_name is empty"));
        }
        JSONObject drift = new JSONObject();
        for (int adType = 0; adType <= 4; adType++) {
            JSONArray slots = new JSONArray();
            for (int sdk : sdks()) {
                slots.put(new JSONObject().put("ad_product", sdk).put("slot_id", slotId(sdk, appId, position, adType)));
            }
            drift.put(String.valueOf(adType), slots);
        }
        Object limit = StubServer.state.get(DAY_MAX_LIMIT);
        Object interval = StubServer.state.get(INTERVAL);
        return StubServer.Reply.json(new JSONObject()
                .put("result", 1)
                .put("app_id", appId)
                .put("position_name", position)
                .put("ad_drift", drift)
                .put("day_max_limit", limit == null ? 1 : ((Number) limit).intValue())
                .put("interval", interval == null ? 0L : ((Number) interval).longValue())
                .put("hot_reload", false)
                .put("logo_show", false));
    }

    @SuppressWarnings("unchecked")
    private static StubServer.Reply promotionFlow(StubServer.Req req) throws Exception {
        String appId = req.param("app_id");
        if (appId == null || appId.isEmpty()) {
            return StubServer.Reply.json(refuse("app_id is empty"));
        }
        int num = 50;
        try {
            num = Integer.parseInt(req.param("num"));
        } catch (Exception ignored) {
        }
        JSONArray flows = new JSONArray();
        Map<String, List<Map<String, String>>> all = (Map<String, List<Map<String, String>>>) StubServer.state.get(PROMOTIONS);
        List<Map<String, String>> promotions = all == null ? null : all.get(appId);
        if (promotions != null) {
            for (int i = 0; i < promotions.size() && i < num; i++) {
                flows.put(new JSONObject(promotions.get(i)));
            }
        }
        return StubServer.Reply.json(new JSONObject().put("result", 1).put("app_id", appId).put("flows", flows));
    }
}
