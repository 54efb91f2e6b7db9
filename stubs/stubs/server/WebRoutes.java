// Part of the server stand-in (see StubServer): the paths of the Web part. The feedback page and its
// new-reply flag answer for the account the request's game id and token (fields or login cookie) name;
// a feedback sent from the page is stored with an acknowledging reply that stays unread until the page
// is opened again. Uploads are kept and served back under /files/; certification checks the ID number
// it is given and marks the account certified; the account manager unbinds the account's login channel.
package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class WebRoutes {
    /** state key: feedback of each game id (Map<String, JSONArray> of {content, reply, read}) */
    static final String FEEDBACK = "web.feedback";
    /** state key: uploaded files by path (Map<String, byte[]>) */
    static final String UPLOADS = "web.uploads";
    private static final AtomicInteger sUploadId = new AtomicInteger(1);

    private WebRoutes() {
    }

    static void register() {
        StubServer.route("/game/feedback/has-new", WebRoutes::hasNew);
        StubServer.route("/feedback/center", WebRoutes::feedbackPage);
        StubServer.route("/feedback/center/submit", WebRoutes::feedbackSubmit);
        StubServer.route("/game/upload", WebRoutes::upload);
        StubServer.route("/files/*", WebRoutes::file);
        StubServer.route("/game/certification", WebRoutes::certification);
        StubServer.route("/game/account/unbind", WebRoutes::unbind);
    }

    @SuppressWarnings("unchecked")
    private static <V> Map<String, V> map(String key) {
        return (Map<String, V>) StubServer.state.computeIfAbsent(key, k -> new ConcurrentHashMap<String, V>());
    }

    private static JSONObject fail(int result, String msg) throws Exception {
        return new JSONObject().put("result", result).put("error_msg", msg);
    }

    /** The feedback list of a game id, created empty. */
    static JSONArray feedback(String gameId) {
        return WebRoutes.<JSONArray>map(FEEDBACK).computeIfAbsent(gameId, k -> new JSONArray());
    }

    private static StubServer.Reply hasNew(StubServer.Req req) throws Exception {
        JSONObject account = AccountRoutes.account(req);
        if (account == null) {
            return StubServer.Reply.json(fail(109, "game token invalid"));
        }
        JSONArray list = feedback(account.getString("game_id"));
        // this route takes the path the Core part registers too: a reply a test marks there counts as well
        Object marked = StubServer.state.get(CoreRoutes.FEEDBACK_REPLIES);
        boolean hasNew = marked instanceof Map && Boolean.TRUE.equals(((Map<?, ?>) marked).get(account.getString("game_id")));
        synchronized (list) {
            for (int i = 0; i < list.length(); i++) {
                hasNew |= !list.getJSONObject(i).optBoolean("read");
            }
        }
        return StubServer.Reply.json(new JSONObject().put("result", 1).put("has_new", hasNew));
    }

    /** The page lists the account's feedback with the replies (which it marks read), and a form to send one. */
    private static StubServer.Reply feedbackPage(StubServer.Req req) throws Exception {
        JSONObject account = AccountRoutes.account(req);
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Feedback</title></head><body>");
        if (account == null) {
            html.append("<p>Please log in first.</p>");
        } else {
            html.append("<h3>").append(escape(account.getString("user_name"))).append("</h3><ul>");
            JSONArray list = feedback(account.getString("game_id"));
            synchronized (list) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.getJSONObject(i);
                    html.append("<li>").append(escape(item.getString("content"))).append("<br>")
                            .append(escape(item.getString("reply"))).append("</li>");
                    item.put("read", true);
                }
            }
            html.append("</ul><form method=\"post\" action=\"/feedback/center/submit\">")
                    .append("<textarea name=\"content\"></textarea><button type=\"submit\">Send</button></form>")
                    .append("<a href=\"allinjsbridge://upload?callback=onUpload\">Add a picture</a>");
        }
        html.append("</body></html>");
        return StubServer.Reply.bytes("text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static StubServer.Reply feedbackSubmit(StubServer.Req req) throws Exception {
        JSONObject account = AccountRoutes.account(req);
        if (account == null) {
            return StubServer.Reply.json(fail(109, "game token invalid"));
        }
        String content = req.param("content");
        if (content == null || content.trim().isEmpty()) {
            return StubServer.Reply.json(fail(2, "content missing"));
        }
        JSONArray list = feedback(account.getString("game_id"));
        JSONObject item = new JSONObject().put("content", content.trim())
                .put("reply", "收到您的反馈：" + content.trim()).put("read", false);
        synchronized (list) {
            list.put(item);
        }
        return StubServer.Reply.json(new JSONObject().put("result", 1).put("id", list.length()));
    }

    /** A multipart upload: the part named "file" is kept; the answer gives its address as host + path. */
    private static StubServer.Reply upload(StubServer.Req req) throws Exception {
        String type = req.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return StubServer.Reply.json(fail(2, "not multipart"));
        }
        String boundary = type.substring(at + "boundary=".length()).replace("\"", "").trim();
        Part file = filePart(req.body, boundary);
        if (file == null || file.data.length == 0) {
            return StubServer.Reply.json(fail(2, "no file"));
        }
        String path = "/files/" + sUploadId.getAndIncrement() + "/" + file.name;
        WebRoutes.<byte[]>map(UPLOADS).put(path, file.data);
        String host = req.header("Host");
        return StubServer.Reply.json(new JSONObject().put("result", 1).put("host", "http://" + host).put("path", path)
                .put("size", file.data.length));
    }

    private static StubServer.Reply file(StubServer.Req req) {
        byte[] data = WebRoutes.<byte[]>map(UPLOADS).get(req.path);
        return data == null ? StubServer.Reply.status(404, "no file " + req.path)
                : StubServer.Reply.bytes("application/octet-stream", data);
    }

    private static final class Part {
        final String name;
        final byte[] data;

        Part(String name, byte[] data) {
            this.name = name;
            this.data = data;
        }
    }

    /** The part whose Content-Disposition names the field "file", with its file name. */
    private static Part filePart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, delimiter, headersStart);
            if (headersEnd < 0 || next < 0) {
                return null;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            if (headers.contains("name=\"file\"")) {
                String name = "upload";
                int fn = headers.indexOf("filename=\"");
                if (fn >= 0) {
                    name = headers.substring(fn + 10, headers.indexOf('"', fn + 10)).replaceAll("[^A-Za-z0-9._-]", "_");
                }
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                data.write(body, headersEnd + 4, next - 2 - (headersEnd + 4));
                return new Part(name, data.toByteArray());
            }
            start = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Real-name certification of the account: an 18-character ID number with a valid check digit. */
    private static StubServer.Reply certification(StubServer.Req req) throws Exception {
        JSONObject account = AccountRoutes.account(req);
        if (account == null) {
            return StubServer.Reply.json(fail(109, "game token invalid"));
        }
        String name = req.param("name");
        String idNumber = req.param("id_number");
        if (name == null || name.trim().isEmpty()) {
            return StubServer.Reply.json(fail(2011, "请填写真实姓名"));
        }
        if (!validIdNumber(idNumber)) {
            return StubServer.Reply.json(fail(2011, "身份证号码不正确"));
        }
        account.put("certificated", true).put("real_name", name.trim());
        return StubServer.Reply.json(new JSONObject().put("result", 1).put("certificated", true));
    }

    /** Unbinds the account from its login channel, once; the answer names the channel. */
    private static StubServer.Reply unbind(StubServer.Req req) throws Exception {
        JSONObject account = AccountRoutes.account(req);
        if (account == null) {
            return StubServer.Reply.json(fail(109, "game token invalid"));
        }
        if (account.optBoolean("unbound")) {
            return StubServer.Reply.json(fail(1021, "account not bound"));
        }
        account.put("unbound", true);
        return StubServer.Reply.json(new JSONObject().put("result", 1).put("channel", account.optString("platform")));
    }

    static boolean validIdNumber(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        String checks = "10X98765432";
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return Character.toUpperCase(id.charAt(17)) == checks.charAt(sum % 11);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
