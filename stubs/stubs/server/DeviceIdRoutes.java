// Part of the server stand-in (see StubServer): the paths of the DeviceId part, the fingerprint SDK's endpoints.
package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class DeviceIdRoutes {
    /** state key: the device id (egid) given to each device identity (Map<String, String>, identity to egid) */
    static final String EGIDS = "dfp.egids";
    /** state key: every fingerprint report received (List<JSONObject>) */
    static final String REPORTS = "dfp.reports";

    private DeviceIdRoutes() {
    }

    static void register() {
        StubServer.route("/rest/dfp/egid", DeviceIdRoutes::egid);
        StubServer.route("/rest/dfp/report", DeviceIdRoutes::report);
    }

    @SuppressWarnings("unchecked")
    static Map<String, String> egids() {
        return (Map<String, String>) StubServer.state.computeIfAbsent(EGIDS, k -> new ConcurrentHashMap<String, String>());
    }

    @SuppressWarnings("unchecked")
    static List<JSONObject> reports() {
        return (List<JSONObject>) StubServer.state.computeIfAbsent(REPORTS, k -> new CopyOnWriteArrayList<JSONObject>());
    }

    /**
     * The device id for the environment the request carries: derived from the host's device id and, from the collected
     * environment, the Android id ("2"), the device hash ("4") and the app's install id ("80"), with the app's package;
     * the same for the same device and install. A request without an environment is refused.
     */
    private static StubServer.Reply egid(StubServer.Req req) throws Exception {
        JSONObject body = req.json();
        JSONObject env;
        try {
            env = new JSONObject(body.optString("env", ""));
        } catch (Exception e) {
            return StubServer.Reply.json(new JSONObject().put("result", 0).put("error_msg", "no environment")
                    .put("time", System.currentTimeMillis()));
        }
        String identity = body.optString("did", "") + "|" + env.optString("2", "") + "|" + env.optString("4", "") + "|"
                + env.optString("80", "") + "|" + body.optString("pkg", "");
        String egid = egids().computeIfAbsent(identity, DeviceIdRoutes::derive);
        return StubServer.Reply.json(new JSONObject().put("result", 1).put("egid", egid).put("time", System.currentTimeMillis()));
    }

    private static String derive(String identity) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(identity.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder("DFP");
            for (int i = 0; i < 16; i++) {
                hex.append(String.format("%02X", digest[i] & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Keeps each report of the batch (a JSON array); anything else is refused. */
    private static StubServer.Reply report(StubServer.Req req) throws Exception {
        JSONArray batch;
        try {
            batch = new JSONArray(req.text());
        } catch (Exception e) {
            return StubServer.Reply.json(new JSONObject().put("result", 0).put("error_msg", "not a batch"));
        }
        for (int i = 0; i < batch.length(); i++) {
            JSONObject report = batch.optJSONObject(i);
            if (report != null) {
                report.put("reason", req.param("reason"));
                reports().add(report);
            }
        }
        return StubServer.Reply.json(new JSONObject().put("result", 1).put("count", batch.length()));
    }
}
