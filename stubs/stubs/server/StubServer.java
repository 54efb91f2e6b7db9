// Stand-in for the SDK's backend servers (login check, user status, pay, options, ads, logs, fingerprint, ...).
// One small HTTP server on 127.0.0.1 that answers each path the program calls from what the request carries;
// the routes of each part live in the *Routes classes beside this file. start() points the SDK's placeholder
// hosts at it through the LocalServer setting.
package stubs.server;

import com.kwai.common.internal.net.LocalServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class StubServer {
    /** Answers one request. */
    public interface Route {
        Reply handle(Req req) throws Exception;
    }

    /** One request: method, path, query and form fields, headers and the raw body. */
    public static final class Req {
        public final String method;
        public final String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> form = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final byte[] body;

        Req(String method, String path, String rawQuery, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.body = body;
            this.headers.putAll(headers);
            parse(rawQuery, query);
            String type = header("Content-Type");
            if (type != null && type.contains("application/x-www-form-urlencoded")) {
                parse(text(), form);
            }
        }

        public String header(String name) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) {
                    return e.getValue();
                }
            }
            return null;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body as JSON, or an empty object when it is not JSON. */
        public JSONObject json() {
            try {
                return new JSONObject(text());
            } catch (Exception e) {
                return new JSONObject();
            }
        }

        /** A named value from the query, the form or a JSON body, in that order; null when absent. */
        public String param(String name) {
            if (query.containsKey(name)) {
                return query.get(name);
            }
            if (form.containsKey(name)) {
                return form.get(name);
            }
            JSONObject json = json();
            return json.has(name) ? json.optString(name) : null;
        }

        private static void parse(String raw, Map<String, String> into) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                    String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                    into.put(key, value);
                } catch (Exception ignored) {
                }
            }
        }
    }

    /** One answer. */
    public static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        private Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply json(Object json) {
            return new Reply(200, "application/json; charset=utf-8", String.valueOf(json).getBytes(StandardCharsets.UTF_8));
        }

        public static Reply status(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply bytes(String type, byte[] body) {
            return new Reply(200, type, body);
        }
    }

    private static final Map<String, Route> sRoutes = new ConcurrentHashMap<>();
    /** Every request served, oldest first, for the start command and the tests to read. */
    public static final List<Req> requests = new CopyOnWriteArrayList<>();
    /** The server's own state (accounts, tokens, orders, ...), shared by the routes. */
    public static final Map<String, Object> state = new ConcurrentHashMap<>();
    private static HttpServer sServer;

    private StubServer() {
    }

    /** Adds a route for a path, or for every path below a prefix written as "/prefix/*". */
    public static void route(String path, Route route) {
        sRoutes.put(path, route);
    }

    /** Starts the server on a free loopback port once, and points the placeholder hosts at it. */
    public static synchronized String start() {
        if (sServer == null) {
            try {
                Routes.registerAll();
                sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                sServer.createContext("/", StubServer::serve);
                sServer.setExecutor(Executors.newCachedThreadPool());
                sServer.start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        String base = "http://127.0.0.1:" + sServer.getAddress().getPort();
        System.setProperty(LocalServer.PROPERTY, base);
        return base;
    }

    /** The requests served to a path, oldest first. */
    public static List<Req> requestsTo(String path) {
        List<Req> found = new ArrayList<>();
        for (Req req : requests) {
            if (req.path.equals(path)) {
                found.add(req);
            }
        }
        return found;
    }

    private static Route find(String path) {
        Route route = sRoutes.get(path);
        String prefix = path;
        while (route == null && prefix.lastIndexOf('/') > 0) {
            prefix = prefix.substring(0, prefix.lastIndexOf('/'));
            route = sRoutes.get(prefix + "/*");
        }
        return route;
    }

    private static void serve(HttpExchange exchange) {
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            Map<String, String> headers = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet()) {
                headers.put(e.getKey(), String.join(",", e.getValue()));
            }
            Req req = new Req(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    exchange.getRequestURI().getRawQuery(), headers, body.toByteArray());
            requests.add(req);
            Route route = find(req.path);
            Reply reply = route == null ? Reply.status(404, "no route for " + req.path) : route.handle(req);
            exchange.getResponseHeaders().set("Content-Type", reply.type);
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        } catch (Throwable e) {
            try {
                byte[] text = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(500, text.length);
                exchange.getResponseBody().write(text);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }
}
