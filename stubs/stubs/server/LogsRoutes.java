// Part of the server stand-in (see StubServer): the paths of the Logs part.
package stubs.server;

import com.kuaishou.protobuf.log.event.nano.ClientEvent;
import com.kuaishou.protobuf.log.nano.ClientLog;
import com.kuaishou.protobuf.log.stat.nano.ClientStat;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LogsRoutes {
    private LogsRoutes() {
    }

    static void register() {
        // log SDK (Kanas over its store vader): uploads of one channel's events, and a look at what is held
        StubServer.route("/rest/log/sdk/collect", LogsRoutes::collect);
        StubServer.route("/rest/log/sdk/events", LogsRoutes::events);
    }

    /** state key: the events held, oldest first (List<JSONObject>): kind, name, params, ids, device, user, ... */
    static final String EVENTS = "logs.events";
    /** state key: the ids taken, by device ("device#clientIncrementId"), so an upload sent again is held once */
    static final String SEEN = "logs.seen";

    /** The events held, oldest first (the start command can print them: stubs.server.LogsRoutes.held). */
    @SuppressWarnings("unchecked")
    public static List<JSONObject> held() {
        return (List<JSONObject>) StubServer.state.computeIfAbsent(EVENTS, k -> new CopyOnWriteArrayList<JSONObject>());
    }

    /** The names and parameters of the events of one name (the start command: stubs.server.LogsRoutes.held Login). */
    public static List<String> held(String name) {
        List<String> found = new ArrayList<>();
        for (JSONObject event : held()) {
            if (name.equals(event.optString("name"))) {
                found.add(name + " " + event.optJSONObject("params"));
            }
        }
        return found;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Boolean> seen() {
        return (Map<String, Boolean>) StubServer.state.computeIfAbsent(SEEN, k -> new ConcurrentHashMap<String, Boolean>());
    }

    /** Decodes a ClientLog.BatchReportEvent and holds each event not held yet. */
    private static StubServer.Reply collect(StubServer.Req req) throws Exception {
        ClientLog.BatchReportEvent batch;
        try {
            batch = ClientLog.BatchReportEvent.parseFrom(req.body);
        } catch (Exception e) {
            return StubServer.Reply.json(new JSONObject().put("result", 0).put("error_msg", "bad batch: " + e));
        }
        int added = 0;
        for (ClientLog.ReportEvent event : batch.event) {
            if (seen().putIfAbsent(batch.deviceId + "#" + event.clientIncrementId, Boolean.TRUE) != null) {
                continue;
            }
            JSONObject held = describe(event)
                    .put("seq", event.clientIncrementId)
                    .put("channel", batch.channel)
                    .put("channelSeq", event.channelIncrementId)
                    .put("time", event.clientTimestamp)
                    .put("session", event.sessionId)
                    .put("eventId", event.eventId)
                    .put("deviceId", batch.deviceId)
                    .put("userId", batch.userId)
                    .put("app", batch.appPackage);
            if (event.commonPackage != null) {
                held.put("sdk", event.commonPackage.sdkName).put("subBiz", event.commonPackage.subBiz)
                        .put("container", event.commonPackage.container);
            }
            held().add(held);
            added++;
        }
        return StubServer.Reply.json(new JSONObject().put("result", 1).put("received", batch.event.length)
                .put("added", added).put("held", held().size()));
    }

    /** The kind of an event, its name and its params (as JSON when they are). */
    private static JSONObject describe(ClientLog.ReportEvent event) throws Exception {
        JSONObject out = new JSONObject();
        if (event.eventPackage != null && event.eventPackage.taskEvent != null) {
            ClientEvent.TaskEvent task = event.eventPackage.taskEvent;
            out.put("kind", "task").put("type", task.type).put("status", task.status)
                    .put("operationType", task.operationType).put("sessionId", task.sessionId)
                    .put("details", task.contentPackage);
            element(out, task.elementPackage);
            page(out, "page", task.urlPackage);
        } else if (event.eventPackage != null && event.eventPackage.showEvent != null) {
            ClientEvent.ShowEvent show = event.eventPackage.showEvent;
            out.put("details", show.contentPackage).put("status", show.status).put("actionType", show.actionType);
            if (show.elementPackage != null) {
                out.put("kind", "element");
                element(out, show.elementPackage);
                page(out, "page", show.urlPackage);
            } else {
                out.put("kind", "page").put("timeCost", show.timeCost);
                if (show.urlPackage != null) {
                    out.put("name", show.urlPackage.page).put("params", params(show.urlPackage.params));
                }
                page(out, "referPage", show.referUrlPackage);
                if (show.referElementPackage != null) {
                    out.put("referElement", show.referElementPackage.action);
                }
            }
        } else if (event.statPackage != null) {
            ClientStat.StatPackage stat = event.statPackage;
            if (stat.customStatEvent != null) {
                out.put("kind", "custom_stat").put("name", stat.customStatEvent.key)
                        .put("params", params(stat.customStatEvent.value));
            } else if (stat.exceptionEvent != null) {
                out.put("kind", "exception").put("type", stat.exceptionEvent.type)
                        .put("name", stat.exceptionEvent.message);
            } else if (stat.launchEvent != null) {
                out.put("kind", "launch").put("mode", stat.launchEvent.mode).put("source", stat.launchEvent.source)
                        .put("details", stat.launchEvent.detail);
            } else if (stat.apiCostDetailStatEvent != null) {
                ClientStat.ApiCostDetailStatEvent cost = stat.apiCostDetailStatEvent;
                out.put("kind", "api_cost").put("name", cost.url).put("host", cost.host).put("httpCode", cost.httpCode)
                        .put("totalCost", cost.totalCost).put("ratio", cost.ratio).put("error", cost.errorMessage);
            }
        } else if (event.customProtoEvent != null) {
            out.put("kind", "custom_proto").put("name", event.customProtoEvent.type)
                    .put("params", params(event.customProtoEvent.payload));
        }
        if (!out.has("kind")) {
            out.put("kind", "unknown");
        }
        return out;
    }

    private static void element(JSONObject out, ClientEvent.ElementPackage element) throws Exception {
        if (element != null) {
            out.put("name", element.action).put("params", params(element.params));
        }
    }

    private static void page(JSONObject out, String key, ClientEvent.UrlPackage url) throws Exception {
        if (url != null) {
            out.put(key, url.page);
        }
    }

    /** JSON params as an object, other text as it is. */
    private static Object params(String text) {
        if (text == null || text.isEmpty()) {
            return new JSONObject();
        }
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return text;
        }
    }

    /** The events held, all or those of one name, kind or user (query name, kind, userId). */
    private static StubServer.Reply events(StubServer.Req req) throws Exception {
        JSONArray found = new JSONArray();
        for (JSONObject event : held()) {
            if (matches(req, event, "name") && matches(req, event, "kind") && matches(req, event, "userId")) {
                found.put(event);
            }
        }
        return StubServer.Reply.json(new JSONObject().put("result", 1).put("events", found));
    }

    private static boolean matches(StubServer.Req req, JSONObject event, String key) {
        String wanted = req.query.get(key);
        return wanted == null || wanted.equals(event.optString(key));
    }
}
