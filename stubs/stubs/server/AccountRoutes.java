// Part of the server stand-in (see StubServer): the paths of the Account part. The login check turns
// the channel account it is given (platform + uid) into a game account with its own game id, and
// issues a new game token on each check; user info, passport, user status and permission texts
// answer for the game id and token the request carries.
package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class AccountRoutes {
    /** state key: when Boolean.TRUE the login check refuses every account */
    static final String REFUSE_LOGIN = "account.refuseLogin";
    /** system property: when "true" the login check refuses every account (for the start command) */
    static final String REFUSE_LOGIN_PROPERTY = "stubs.refuseLogin";
    /** state key: accounts by game id (Map<String, JSONObject>) */
    static final String ACCOUNTS = "account.accounts";
    private static final String BY_PLATFORM_UID = "account.byPlatformUid";
    private static final String TOKENS = "account.tokens";

    private AccountRoutes() {
    }

    static void register() {
        StubServer.route("/game/login", AccountRoutes::login);
        StubServer.route("/game/user_info", AccountRoutes::userInfo);
        StubServer.route("/game/passport/token", AccountRoutes::passport);
        StubServer.route("/game/user-status", AccountRoutes::userStatus);
        StubServer.route("/game/permission/info", AccountRoutes::permissionInfo);
    }

    @SuppressWarnings("unchecked")
    private static <V> Map<String, V> map(String key) {
        return (Map<String, V>) StubServer.state.computeIfAbsent(key, k -> new ConcurrentHashMap<String, V>());
    }

    static Map<String, JSONObject> accounts() {
        return map(ACCOUNTS);
    }

    private static JSONObject fail(int result, String msg) throws Exception {
        return new JSONObject().put("result", result).put("error_msg", msg);
    }

    /** The account a game id names when the token was issued to it, else null. */
    static JSONObject account(String gameId, String gameToken) {
        if (gameId == null || gameToken == null || !gameId.equals(AccountRoutes.<String>map(TOKENS).get(gameToken))) {
            return null;
        }
        return accounts().get(gameId);
    }

    /** The game id and token of the request: its fields first, else its login cookie. */
    static JSONObject account(StubServer.Req req) {
        String gameId = req.param("game_id");
        String gameToken = req.param("game_token");
        String cookie = req.header("Cookie");
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && gameId == null && pair[0].equals("game_id")) {
                    gameId = pair[1];
                } else if (pair.length == 2 && gameToken == null && pair[0].equals("game_token")) {
                    gameToken = pair[1];
                }
            }
        }
        return account(gameId, gameToken);
    }

    private static StubServer.Reply login(StubServer.Req req) throws Exception {
        String platform = req.query.get("platform");
        JSONObject payload = req.json();
        String uid = payload.optString("uid");
        if (Boolean.TRUE.equals(StubServer.state.get(REFUSE_LOGIN)) || Boolean.getBoolean(REFUSE_LOGIN_PROPERTY)) {
            return StubServer.Reply.json(fail(2010, "login refused"));
        }
        if (platform == null || platform.isEmpty() || uid.isEmpty() || "null".equals(uid)) {
            return StubServer.Reply.json(fail(2010, "no account to check"));
        }
        Map<String, JSONObject> accounts = accounts();
        Map<String, String> byPlatformUid = map(BY_PLATFORM_UID);
        boolean newUser;
        JSONObject account;
        synchronized (AccountRoutes.class) {
            String gameId = byPlatformUid.get(platform + ":" + uid);
            newUser = gameId == null;
            if (newUser) {
                gameId = String.valueOf(10000001 + accounts.size());
                String name = payload.optString("username");
                accounts.put(gameId, new JSONObject().put("game_id", gameId).put("uid", Integer.parseInt(gameId))
                        .put("platform", platform).put("platform_uid", uid)
                        .put("user_name", name.isEmpty() || "null".equals(name) ? platform + "_" + uid : name)
                        .put("certificated", "true".equals(payload.optString("real_name"))));
                byPlatformUid.put(platform + ":" + uid, gameId);
            }
            account = accounts.get(gameId);
        }
        String gameId = account.getString("game_id");
        String token = UUID.randomUUID().toString().replace("-", "");
        AccountRoutes.<String>map(TOKENS).put(token, gameId);
        return StubServer.Reply.json(new JSONObject().put("result", 1).put("game_id", gameId).put("game_token", token)
                .put("token_sign", Integer.toHexString((gameId + token).hashCode())).put("new_user", newUser)
                .put("addiction", addiction(account)));
    }

    /** The account's anti-addiction state: no limit once certified, else a toast asking for it. */
    private static JSONObject addiction(JSONObject account) throws Exception {
        boolean certificated = account.optBoolean("certificated");
        return new JSONObject().put("status", certificated ? 0 : 1).put("gameTimeLeft", certificated ? -1 : 3600)
                .put("canClose", true).put("interval", 300000).put("message", certificated ? "" : "请完成实名认证")
                .put("remind_status", certificated ? 0 : 1).put("remind_way", new JSONObject().put("type", certificated ? 0 : 2))
                .put("certificated", certificated).put("anonymous", false);
    }

    private static StubServer.Reply userInfo(StubServer.Req req) throws Exception {
        JSONObject account = account(req);
        if (account == null) {
            return StubServer.Reply.json(fail(109, "game token invalid"));
        }
        boolean certificated = account.optBoolean("certificated");
        return StubServer.Reply.json(new JSONObject().put("result", 1).put("game_id", account.getString("game_id"))
                .put("uid", account.getInt("uid")).put("user_name", account.getString("user_name"))
                .put("certificated", certificated).put("adult", certificated).put("anonymous", false)
                .put("bind_channel", new JSONArray().put(account.getString("platform"))));
    }

    private static StubServer.Reply passport(StubServer.Req req) throws Exception {
        JSONObject account = account(req);
        if (account == null || !String.valueOf(account.getInt("uid")).equals(req.param("uid"))) {
            return StubServer.Reply.json(fail(109, "game token invalid"));
        }
        String gameToken = req.param("game_token");
        return StubServer.Reply.json(new JSONObject().put("result", 1).put("sid", "allin_game")
                .put("service_token", Integer.toHexString(("st" + gameToken).hashCode()))
                .put("ssecurity", Integer.toHexString(("ss" + gameToken).hashCode())));
    }

    private static StubServer.Reply userStatus(StubServer.Req req) throws Exception {
        JSONObject account = account(req);
        if (account == null) {
            return StubServer.Reply.json(fail(109, "game token invalid"));
        }
        return StubServer.Reply.json(new JSONObject().put("result", 1).put("interval", 300000)
                .put("actions", new JSONObject().put("addiction", addiction(account))
                        .put("upload_log", new JSONObject().put("need_upload", false).put("force_upload", false))));
    }

    /** The hint texts of the runtime permissions the app asks for. */
    private static StubServer.Reply permissionInfo(StubServer.Req req) throws Exception {
        String appId = req.param("app_id");
        if (appId == null || appId.isEmpty()) {
            return StubServer.Reply.json(fail(0, "app_id missing"));
        }
        JSONArray permissions = new JSONArray()
                .put(new JSONObject().put("code", "android.permission.READ_PHONE_STATE").put("desc", "电话权限：用于识别设备，保障账号安全"))
                .put(new JSONObject().put("code", "android.permission.WRITE_EXTERNAL_STORAGE").put("desc", "存储权限：用于保存登录信息和游戏资源"))
                .put(new JSONObject().put("code", "android.permission.READ_EXTERNAL_STORAGE").put("desc", "存储权限：用于读取登录信息和游戏资源"));
        return StubServer.Reply.json(new JSONObject().put("result", 1).put("permissions", permissions));
    }
}
