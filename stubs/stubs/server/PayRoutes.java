// Part of the server stand-in (see StubServer): the paths of the Pay part. Orders are made for the
// logged-in game account the request carries and stay unpaid (status 1), one per game order number
// (third_party_trade_no); the order query answers
// their status, the limit check lets a known account pay, and the pay agreements are recorded.
package stubs.server;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class PayRoutes {
    /** state key: orders by out_trade_no (Map<String, JSONObject>) */
    static final String ORDERS = "pay.orders";
    private static final String AGREEMENTS = "pay.agreements";
    /** status of an order nobody has paid */
    static final int UNPAID = 1;
    private static final String[] ORDER_KEYS = {"app_id", "channel_id", "game_id", "role_id", "role_name", "role_level",
            "server_id", "server_name", "product_id", "product_name", "product_desc", "money", "currency_type",
            "notify_url", "user_ip", "extension"};
    private static final AtomicLong sOrderNo = new AtomicLong(System.currentTimeMillis());

    private PayRoutes() {
    }

    static void register() {
        StubServer.route("/api/order/limit", PayRoutes::limit);
        StubServer.route("/api/order", PayRoutes::order);
        StubServer.route("/api/order/query", PayRoutes::query);
        StubServer.route("/api/agreement/config", PayRoutes::agreementConfig);
        StubServer.route("/api/agreement/apply", PayRoutes::agreementApply);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, JSONObject> map(String key) {
        return (Map<String, JSONObject>) StubServer.state.computeIfAbsent(key, k -> new ConcurrentHashMap<String, JSONObject>());
    }

    private static int money(StubServer.Req req) {
        try {
            return Integer.parseInt(req.param("money"));
        } catch (Exception e) {
            return 0;
        }
    }

    private static StubServer.Reply limit(StubServer.Req req) throws Exception {
        if (AccountRoutes.account(req) == null) {
            return StubServer.Reply.json(new JSONObject().put("result", 109).put("isAlert", true).put("message", "请先登录"));
        }
        if (money(req) <= 0) {
            return StubServer.Reply.json(new JSONObject().put("result", 3004).put("isAlert", true).put("message", "金额错误"));
        }
        return StubServer.Reply.json(new JSONObject().put("result", 1));
    }

    private static StubServer.Reply order(StubServer.Req req) throws Exception {
        JSONObject account = AccountRoutes.account(req);
        if (account == null) {
            return StubServer.Reply.json(new JSONObject().put("code", 109).put("message", "game token invalid"));
        }
        StringBuilder missing = new StringBuilder();
        for (String key : ORDER_KEYS) {
            String value = req.param(key);
            if (value == null || value.isEmpty()) {
                missing.append(key).append(' ');
            }
        }
        if (missing.length() > 0 || money(req) <= 0) {
            return StubServer.Reply.json(new JSONObject().put("code", 3004).put("message", "params lose:" + missing + (money(req) <= 0 ? "money" : "")));
        }
        if (!account.optBoolean("certificated")) {
            return StubServer.Reply.json(new JSONObject().put("code", 119).put("message", "用户未完成实名认证"));
        }
        // the game's own order number (third_party_trade_no) makes one order only
        String thirdParty = req.param("third_party_trade_no");
        for (JSONObject made : map(ORDERS).values()) {
            if (thirdParty != null && thirdParty.equals(made.optString("third_party_trade_no"))
                    && account.getString("game_id").equals(made.optString("game_id"))) {
                return StubServer.Reply.json(new JSONObject().put("code", 3011).put("message", "order " + thirdParty + " exists"));
            }
        }
        String outTradeNo = "AO" + sOrderNo.incrementAndGet();
        JSONObject biz = new JSONObject().put("out_trade_no", outTradeNo)
                .put("uid", account.getString("platform_uid")).put("user_name", account.getString("user_name"))
                .put("role", req.param("role_id")).put("game_money", money(req)).put("total_fee", money(req))
                .put("subject", req.param("product_name")).put("body", req.param("product_desc"))
                .put("notify_url", req.param("notify_url")).put("extension_info", req.param("extension"));
        map(ORDERS).put(outTradeNo, new JSONObject().put("out_trade_no", outTradeNo).put("game_id", account.getString("game_id"))
                .put("third_party_trade_no", req.param("third_party_trade_no")).put("product_id", req.param("product_id"))
                .put("money", money(req)).put("status", UNPAID));
        JSONObject data = new JSONObject().put("biz_content", biz.toString())
                .put("order_sign", Integer.toHexString((biz.toString() + account.getString("game_id")).hashCode()));
        return StubServer.Reply.json(new JSONObject().put("code", 1).put("message", "success").put("data", data));
    }

    private static StubServer.Reply query(StubServer.Req req) throws Exception {
        JSONObject order = map(ORDERS).get(String.valueOf(req.param("out_trade_no")));
        if (order == null) {
            return StubServer.Reply.json(new JSONObject().put("result", 3002).put("error_msg", "order not found"));
        }
        // data is the order as a JSON string
        return StubServer.Reply.json(new JSONObject().put("result", 1).put("data", order.toString()));
    }

    private static StubServer.Reply agreementConfig(StubServer.Req req) throws Exception {
        String appId = req.param("app_id");
        if (appId == null || appId.isEmpty()) {
            return StubServer.Reply.json(new JSONObject().put("result", 3004).put("error_msg", "app_id missing"));
        }
        int signed = 0;
        for (JSONObject agreement : map(AGREEMENTS).values()) {
            signed += appId.equals(agreement.optString("app_id")) ? 1 : 0;
        }
        return StubServer.Reply.json(new JSONObject().put("result", 1).put("app_id", appId).put("signed_count", signed));
    }

    private static StubServer.Reply agreementApply(StubServer.Req req) throws Exception {
        String gameId = req.param("game_id");
        String agreementNo = req.param("agreement_no");
        if (gameId == null || !AccountRoutes.accounts().containsKey(gameId) || agreementNo == null || agreementNo.isEmpty()) {
            return StubServer.Reply.json(new JSONObject().put("result", 3004).put("error_msg", "unknown game id or agreement"));
        }
        map(AGREEMENTS).put(agreementNo, new JSONObject().put("agreement_no", agreementNo).put("app_id", req.param("app_id"))
                .put("game_id", gameId).put("channel", req.param("channel")).put("sign_result", req.param("sign_result")));
        return StubServer.Reply.json(new JSONObject().put("result", 1).put("agreement_no", agreementNo));
    }
}
