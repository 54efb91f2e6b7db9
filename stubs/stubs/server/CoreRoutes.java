// Part of the server stand-in (see StubServer): the paths of the Core part.
package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class CoreRoutes {
    private CoreRoutes() {
    }

    static void register() {
        // net part: live tokens, A/B test values, push binding
        StubServer.route("/game/live/token", CoreRoutes::liveToken);
        StubServer.route("/game/watch-live/token", CoreRoutes::liveToken);
        StubServer.route("/game/abtest/client_conf/all", CoreRoutes::abConfig);
        StubServer.route("/game/push/bind", CoreRoutes::pushBind);
        // net part: request and launch costs (monitor), pay behaviour (ad attribution)
        StubServer.route("/rest/gamecloud/gw/monitor", CoreRoutes::monitor);
        StubServer.route("/app/ad/action/pay", CoreRoutes::payBehavior);
        // core part: server options, device report, feedback replies, saved logs
        StubServer.route("/game/options", CoreRoutes::options);
        StubServer.route("/game/report", CoreRoutes::deviceReport);
        StubServer.route("/game/feedback/has-new", CoreRoutes::feedbackHasNew);
        StubServer.route("/game/log", CoreRoutes::logSave);
    }

    /** state key: options a test sets for an app id (Map<String, JSONObject>), merged over the defaults */
    static final String OPTIONS = "core.options";
    /** state key: identifiers each device reported (Map<String, JSONObject>, by device id) */
    static final String DEVICES = "core.devices";
    /** state key: game ids whose feedback has a reply not read yet (Map<String, Boolean>), set by tests */
    static final String FEEDBACK_REPLIES = "core.feedbackReplies";
    /** state key: log files saved for each game id (Map<String, String>: game id to the last log address) */
    static final String LOGS = "core.logs";

    @SuppressWarnings("unchecked")
    private static <V> Map<String, V> coreMap(String key) {
        return (Map<String, V>) StubServer.state.computeIfAbsent(key, k -> new ConcurrentHashMap<String, V>());
    }

    /** The options of the app the request names: the defaults, then what a test set for that app id. */
    private static StubServer.Reply options(StubServer.Req req) throws Exception {
        String appId = req.param("app_id");
        if (appId == null || appId.isEmpty()) {
            return StubServer.Reply.json(new JSONObject().put("result", 0).put("error_msg", "app_id missing"));
        }
        JSONObject options = new JSONObject().put("result", 1)
                .put("app_id", appId)
                .put("passport_sid", "gamezt_" + appId + ".api")
                .put("sms_type", "1794")
                .put("feedback_enable", true)
                .put("identifier_collection", true)
                .put("hio_switch", true)
                .put("tracking_io_switch", true)
                // the host may ask for the privacy consent dialog: -Dstubs.privacy.remind=true
                .put("privacy_remind", Boolean.getBoolean("stubs.privacy.remind"))
                .put("uncer_recharge_switch", 1)
                .put("anti_addiction", false)
                .put("create_account_for_visitor", false);
        JSONObject set = CoreRoutes.<JSONObject>coreMap(OPTIONS).get(appId);
        if (set != null) {
            for (Iterator<String> keys = set.keys(); keys.hasNext(); ) {
                String key = keys.next();
                options.put(key, set.get(key));
            }
        }
        return StubServer.Reply.json(options);
    }

    /** Keeps the identifier (imei or oaid) a device reports for an app. */
    private static StubServer.Reply deviceReport(StubServer.Req req) throws Exception {
        String appId = req.param("app_id");
        String deviceId = req.param("device_id");
        if (appId == null || appId.isEmpty() || deviceId == null || deviceId.isEmpty()) {
            return StubServer.Reply.json(new JSONObject().put("result", 0).put("error_msg", "app_id or device_id missing"));
        }
        JSONObject device = CoreRoutes.<JSONObject>coreMap(DEVICES).computeIfAbsent(deviceId, k -> new JSONObject());
        int kept = 0;
        for (String key : new String[]{"imei", "oaid"}) {
            String value = req.param(key);
            if (value != null && !value.isEmpty()) {
                device.put(key, value);
                kept++;
            }
        }
        if (kept == 0) {
            return StubServer.Reply.json(new JSONObject().put("result", 0).put("error_msg", "no identifier"));
        }
        device.put("app_id", appId);
        return StubServer.Reply.json(new JSONObject().put("result", 1).put("device_id", deviceId));
    }

    /** Whether the logged-in player's feedback has a reply not read yet. */
    private static StubServer.Reply feedbackHasNew(StubServer.Req req) throws Exception {
        JSONObject account = AccountRoutes.account(req);
        if (account == null) {
            return StubServer.Reply.json(new JSONObject().put("result", 109).put("error_msg", "game token invalid"));
        }
        String gameId = account.getString("game_id");
        Boolean hasNew = CoreRoutes.<Boolean>coreMap(FEEDBACK_REPLIES).get(gameId);
        return StubServer.Reply.json(new JSONObject().put("result", 1).put("game_id", gameId)
                .put("has_new", Boolean.TRUE.equals(hasNew)));
    }

    /** Saves the address of a log file the SDK uploaded, for the game id it names. */
    private static StubServer.Reply logSave(StubServer.Req req) throws Exception {
        String appId = req.param("app_id");
        String logUrl = req.param("log_url");
        if (appId == null || appId.isEmpty() || logUrl == null || logUrl.isEmpty()) {
            return StubServer.Reply.json(new JSONObject().put("result", 0).put("error_msg", "app_id or log_url missing"));
        }
        String gameId = req.param("game_id");
        String owner = gameId == null || gameId.isEmpty() ? "device:" + req.param("device_id") : gameId;
        CoreRoutes.<String>coreMap(LOGS).put(owner, logUrl);
        return StubServer.Reply.json(new JSONObject().put("result", 1).put("owner", owner).put("log_url", logUrl));
    }

    /** state key: A/B test values every device gets (Map<String, String>), set by tests */
    static final String AB_VALUES = "net.abValues";
    /** state key: push token bound to each game id (Map<String, String>) */
    static final String PUSH_BINDINGS = "net.pushBindings";

    @SuppressWarnings("unchecked")
    private static Map<String, String> netMap(String key) {
        return (Map<String, String>) StubServer.state.computeIfAbsent(key, k -> new ConcurrentHashMap<String, String>());
    }

    /** A live (broadcast or watch) account for the player the game id and token name. */
    private static StubServer.Reply liveToken(StubServer.Req req) throws Exception {
        JSONObject account = AccountRoutes.account(req);
        String appId = req.param("app_id");
        if (account == null || appId == null || appId.isEmpty()) {
            return StubServer.Reply.json(new JSONObject().put("result", 109).put("error_msg", "game token invalid"));
        }
        String role = req.path.contains("watch") ? "watch" : "live";
        String seed = role + req.param("game_token");
        return StubServer.Reply.json(new JSONObject().put("result", 1)
                .put("uid", account.get("uid")).put("user_name", account.getString("user_name"))
                .put("user_head", "").put("user_gender", "U")
                .put("service_token", Integer.toHexString(("st" + seed).hashCode()))
                .put("ssecurity", Integer.toHexString(("ss" + seed).hashCode()))
                .put("live_certificate", account.optBoolean("certificated"))
                .put("certificate_sid", "gamezt_" + appId + ".api")
                .put("certificate_token", Integer.toHexString(("ct" + seed).hashCode()))
                .put("certificate_kpn", appId));
    }

    /** The A/B values of a device: its group ("A" or "B", from its device id) and the values tests set. */
    private static StubServer.Reply abConfig(StubServer.Req req) throws Exception {
        String appId = req.param("app_id");
        if (appId == null || appId.isEmpty()) {
            return StubServer.Reply.json(new JSONObject().put("result", 0).put("error_msg", "app_id missing"));
        }
        String deviceId = req.header("device-id");
        JSONObject data = new JSONObject(netMap(AB_VALUES))
                .put("ab_group", deviceId == null || (deviceId.hashCode() & 1) == 0 ? "A" : "B");
        return StubServer.Reply.json(new JSONObject().put("result", 1).put("data", data));
    }

    /** Binds the push token to the logged-in player who sends it. */
    private static StubServer.Reply pushBind(StubServer.Req req) throws Exception {
        JSONObject account = AccountRoutes.account(req);
        String token = req.param("push_token");
        if (account == null || token == null || token.isEmpty()) {
            return StubServer.Reply.json(new JSONObject().put("result", 109).put("error_msg", "game token invalid"));
        }
        netMap(PUSH_BINDINGS).put(account.getString("game_id"), token);
        return StubServer.Reply.json(new JSONObject().put("result", 1)
                .put("game_id", account.getString("game_id")).put("push_token", token));
    }

    /** state key: every monitor record received (List<JSONObject>), oldest first */
    static final String MONITOR_RECORDS = "net.monitorRecords";

    /** Keeps each cost record (cmd, cost, errorCode ...) with the device that sent it. */
    @SuppressWarnings("unchecked")
    private static StubServer.Reply monitor(StubServer.Req req) throws Exception {
        JSONObject body = req.json();
        JSONArray infos = body.optJSONArray("monitorInfos");
        if (infos == null) {
            return StubServer.Reply.json(new JSONObject().put("result", 0).put("error_msg", "monitorInfos missing"));
        }
        List<JSONObject> records = (List<JSONObject>) StubServer.state.computeIfAbsent(MONITOR_RECORDS,
                k -> new CopyOnWriteArrayList<JSONObject>());
        for (int i = 0; i < infos.length(); i++) {
            records.add(new JSONObject(infos.getJSONObject(i).toString()).put("deviceId", body.optString("deviceId")));
        }
        return StubServer.Reply.json(new JSONObject().put("result", 1).put("count", infos.length()));
    }

    /** Records a payment a player started (for ad attribution) and answers it back. */
    private static StubServer.Reply payBehavior(StubServer.Req req) throws Exception {
        String appId = req.param("app_id");
        String price = req.param("price");
        if (appId == null || appId.isEmpty() || price == null || !price.matches("\\d+")) {
            return StubServer.Reply.json(new JSONObject().put("result", 0).put("error_msg", "app_id or price missing"));
        }
        return StubServer.Reply.json(new JSONObject().put("result", 1).put("app_id", appId)
                .put("game_id", req.param("game_id")).put("price", Integer.parseInt(price))
                .put("coin_name", req.param("coin_name")));
    }
}
