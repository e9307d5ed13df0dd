package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the vendor's HTTP API (host api.example, port 8090, and port 80 for the fee page
 * and the statistics) and for the operator's WAP proxy, which forwards to the same API.
 * It keeps its own records (subscribers by IMSI with the plan they ordered, software releases,
 * tariff plans, activation heartbeats, feedback, recommendations, statistics reports, stored backup
 * files) and answers from them. It is the operator's billing too: a subscriber is unpaid unless a
 * test's own call sets {@link #setPaid}.
 */
public final class ApiServer {

    /** One subscriber of the operator, by IMSI. */
    public static final class Subscriber {
        public final String imsi;
        public String number;
        public boolean paid;
        /** The tariff the subscriber last ordered by SMS (e.g. KTPE5), billed but not yet paid. */
        public String plan;
        public boolean autoSync = true;
        public String userId;
        public String password = "";
        public String apn = "cmnet";
        public String popServer;
        public int popPort = 143;
        public String smtpServer;
        public int smtpPort = 25;

        Subscriber(String imsi) {
            this.imsi = imsi;
        }
    }

    /** The credentials of the activation heartbeat: Basic, no user, password 0000. */
    private static final String ACTIVATION = "Basic " + java.util.Base64.getEncoder()
            .encodeToString(":0000".getBytes(StandardCharsets.UTF_8));

    private final List<HttpServer> servers = new ArrayList<HttpServer>();
    private final Map<String, Subscriber> subscribers = new LinkedHashMap<String, Subscriber>();
    private final List<Map<String, Object>> releases = new ArrayList<Map<String, Object>>();
    private final Map<String, String> tariffs = new LinkedHashMap<String, String>();
    private final Map<String, byte[]> storage = new HashMap<String, byte[]>();
    private int nextReportDays = 1;

    public final List<String> feedback = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> recommendations = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> statistics = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** Activation heartbeats (/b/client/latest with the activation credentials): the client versions. */
    public final List<String> activations = Collections.synchronizedList(new ArrayList<String>());

    public ApiServer() {
        tariffs.put("KTPE5", "5元/月");
        tariffs.put("KTPE20", "20元/月");
    }

    /** Listens on the address at each port. */
    public ApiServer start(String address, int... ports) throws IOException {
        for (int port : ports) {
            HttpServer server = HttpServer.create(new InetSocketAddress(address, port), 16);
            server.createContext("/", this::handle);
            server.start();
            servers.add(server);
        }
        return this;
    }

    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        servers.clear();
    }

    /** A subscriber known to the operator (as after the subscription SMS), unpaid. */
    public synchronized Subscriber addSubscriber(String imsi, String number) {
        Subscriber s = subscribers.get(imsi);
        if (s == null) {
            s = new Subscriber(imsi);
            subscribers.put(imsi, s);
        }
        s.number = number;
        return s;
    }

    /** A subscription order by SMS: recorded for the number, which stays unpaid. */
    public synchronized Subscriber order(String imsi, String number, String plan) {
        Subscriber s = addSubscriber(imsi, number);
        if (tariffs.containsKey(plan)) {
            s.plan = plan;
        }
        return s;
    }

    /** Only a test calls this: the subscriber has paid, with the mailbox the operator gives. */
    public synchronized Subscriber setPaid(String imsi, String number, String userId, String password,
            String popServer, String smtpServer) {
        Subscriber s = addSubscriber(imsi, number);
        s.paid = true;
        s.userId = userId;
        s.password = password;
        s.popServer = popServer;
        s.smtpServer = smtpServer;
        return s;
    }

    public synchronized Subscriber subscriber(String imsi) {
        return subscribers.get(imsi);
    }

    /** Publishes a release; the newest added is the one /b/client/latest answers. */
    public synchronized void addRelease(String version, String url, String notes) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("name", "mail");
        r.put("client_ver", version);
        r.put("phone_type", "ACH2X");
        r.put("force_update", 0);
        r.put("release_notes", notes);
        r.put("url", url);
        releases.add(r);
    }

    /** Withdraws a release published with {@link #addRelease}. */
    public synchronized void removeRelease(String version) {
        for (int i = releases.size() - 1; i >= 0; i--) {
            if (version.equals(releases.get(i).get("client_ver"))) {
                releases.remove(i);
            }
        }
    }

    public synchronized void setNextReportDays(int days) {
        nextReportDays = days;
    }

    public synchronized byte[] storedFile(String rid) {
        return storage.get(rid);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            requests.add(ex.getRequestMethod() + " " + path);
            switch (path) {
                case "/p/account/get":
                    reply(ex, 200, profile(parseForm(text(body)).get("imsi"), false));
                    break;
                case "/p/account/register":
                    reply(ex, 200, profile(parseForm(text(body)).get("imsi"), true));
                    break;
                case "/b/client/latest":
                    if (ACTIVATION.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                        activations.add(parseForm(text(body)).get("client_ver"));
                    }
                    reply(ex, 200, latest());
                    break;
                case "/b/charge/get":
                    replyBytes(ex, 200, "text/html; charset=UTF-8", chargePage().getBytes(StandardCharsets.UTF_8));
                    break;
                case "/b/util/feedback":
                    reply(ex, 200, feedback(parseForm(text(body)).get("text")));
                    break;
                case "/b/util/recommend":
                    reply(ex, 200, recommend(parseForm(text(body)).get("target_user_list")));
                    break;
                case "/s/util/statistics":
                    statistics.add(text(body));
                    reply(ex, 200, result(0, "").put("next_report", nextReportDays));
                    break;
                case "/e/storage/breakpoint":
                    reply(ex, 200, breakpoint(query.get("rid"), query.get("cid")));
                    break;
                case "/e/storage/upload":
                    reply(ex, 200, upload(query.get("rid"), ex.getRequestHeaders().getFirst("X-Storage-Content-Range"), body));
                    break;
                case "/e/storage/download":
                    download(ex, query.get("rid"));
                    break;
                default:
                    reply(ex, 404, result(-1, "not found"));
            }
        } catch (Exception e) {
            replyBytes(ex, 500, "application/json; charset=UTF-8",
                    ("{\"result\":-1,\"msg\":" + JSONObject.quote(String.valueOf(e)) + "}").getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private synchronized JSONObject profile(String imsi, boolean register) throws Exception {
        Subscriber s = imsi == null ? null : subscribers.get(imsi);
        if (s == null && register) {
            s = addSubscriber(imsi, null);
        }
        if (s == null) {
            return result(1, "user not found");
        }
        JSONObject profile = new JSONObject()
                .put("boss_status", s.paid ? "reg" : "unreg")
                .put("push_status", s.autoSync ? "on" : "off");
        if (s.paid) {
            profile.put("setting", new JSONObject()
                    .put("cellphone", s.number)
                    .put("user_id", s.userId)
                    .put("pwd", s.password)
                    .put("apn", s.apn)
                    .put("cmpop_server", s.popServer)
                    .put("cmpop_port", s.popPort)
                    .put("cmsmtp_server", s.smtpServer)
                    .put("cmsmtp_port", s.smtpPort));
        }
        return result(0, "").put("profile", profile);
    }

    /**
     * The app puts five device lines (maker, model, system, system version, client version) before
     * the user's words; a feedback without words is refused and not recorded.
     */
    private JSONObject feedback(String text) throws Exception {
        String[] lines = text == null ? new String[0] : text.split("\n", 6);
        if (lines.length < 6 || lines[5].trim().isEmpty()) {
            return result(1, "empty feedback");
        }
        feedback.add(text);
        return result(0, "ok");
    }

    /** A recommendation needs at least one target; an empty list is refused and not recorded. */
    private JSONObject recommend(String targets) throws Exception {
        if (targets == null || targets.trim().isEmpty()) {
            return result(1, "no target user");
        }
        recommendations.add(targets);
        return result(0, "ok");
    }

    private synchronized JSONObject latest() throws Exception {
        if (releases.isEmpty()) {
            return result(1, "no release");
        }
        return result(0, "").put("software", new JSONObject(releases.get(releases.size() - 1)));
    }

    private synchronized String chargePage() {
        StringBuilder sb = new StringBuilder("<html><body><h3>资费说明</h3><ul>");
        for (Map.Entry<String, String> t : tariffs.entrySet()) {
            sb.append("<li>").append(t.getValue()).append("：发送短信 ").append(t.getKey()).append(" 到 10086 开通</li>");
        }
        return sb.append("</ul></body></html>").toString();
    }

    private synchronized JSONObject breakpoint(String rid, String cid) throws Exception {
        byte[] stored = storage.get(rid + "/" + cid);
        if (rid == null) {
            return result("-2", "no session");
        }
        return result("0", "").put("offset", String.valueOf(stored == null ? 0 : stored.length));
    }

    /** Appends a range at its offset ("bytes s-e/total") to the unfinished upload; a finished one is kept under its MD5. */
    private synchronized JSONObject upload(String rid, String range, byte[] data) throws Exception {
        String key = rid + "/partial";
        byte[] old = storage.containsKey(key) ? storage.get(key) : new byte[0];
        int start = 0;
        int total = data.length;
        if (range != null && range.startsWith("bytes ")) {
            String r = range.substring(6);
            start = Integer.parseInt(r.substring(0, r.indexOf('-')));
            total = Integer.parseInt(r.substring(r.indexOf('/') + 1));
        }
        if (start > old.length) {
            return result("-1", "offset beyond stored data");
        }
        int end = Math.min(start + data.length, total);
        byte[] merged = new byte[Math.max(old.length, end)];
        System.arraycopy(old, 0, merged, 0, old.length);
        System.arraycopy(data, 0, merged, start, end - start);
        storage.remove(key);
        storage.put(rid + "/" + md5(merged, end == total), merged);
        storage.put(rid, merged);
        return result("0", "").put("offset", String.valueOf(merged.length));
    }

    private void download(HttpExchange ex, String rid) throws Exception {
        byte[] data;
        synchronized (this) {
            data = storage.get(rid);
        }
        if (data == null) {
            reply(ex, 200, result("-2", "no backup"));
            return;
        }
        String etag = md5(data, true);
        String range = ex.getRequestHeaders().getFirst("Range");
        String ifRange = ex.getRequestHeaders().getFirst("If-Range");
        exactHeader(ex, "ETag", etag);
        exactHeader(ex, "Content-Type", "application/octet-stream");
        if (range != null && range.startsWith("bytes=")
                && (ifRange == null || ifRange.isEmpty() || ifRange.equals("null") || ifRange.equals(etag))) {
            String r = range.substring(6);
            int start = Integer.parseInt(r.substring(0, r.indexOf('-')));
            String endText = r.substring(r.indexOf('-') + 1);
            int end = endText.isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(endText), data.length - 1);
            byte[] part = new byte[end - start + 1];
            System.arraycopy(data, start, part, 0, part.length);
            exactHeader(ex, "Content-Range", "bytes " + start + "-" + end + "/" + data.length);
            ex.sendResponseHeaders(206, part.length);
            ex.getResponseBody().write(part);
        } else {
            ex.sendResponseHeaders(200, data.length);
            ex.getResponseBody().write(data);
        }
        ex.getResponseBody().close();
    }

    /**
     * A response header spelt as the storage server spells it ("Content-Type", "ETag"): the JDK's
     * server would write "Content-type" and "Etag", which the app's client does not recognise.
     */
    @SuppressWarnings("unchecked")
    private static void exactHeader(HttpExchange ex, String name, String value) throws Exception {
        java.lang.reflect.Field map = com.sun.net.httpserver.Headers.class.getDeclaredField("map");
        map.setAccessible(true);
        ((Map<String, List<String>>) map.get(ex.getResponseHeaders())).put(name, new ArrayList<String>(Collections.singletonList(value)));
    }

    private static String md5(byte[] data, boolean complete) throws Exception {
        if (!complete) {
            return "partial";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static JSONObject result(Object code, String msg) throws Exception {
        return new JSONObject().put("result", code).put("msg", msg);
    }

    private static void reply(HttpExchange ex, int status, JSONObject json) throws IOException {
        replyBytes(ex, status, "application/json; charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void replyBytes(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String text(byte[] body) {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** Form fields; a value that is not valid URL encoding (the app sends some unencoded) stays raw. */
    static Map<String, String> parseForm(String form) {
        Map<String, String> map = new HashMap<String, String>();
        if (form == null) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String value = pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (Exception e) {
                // kept as sent
            }
            map.put(pair.substring(0, eq), value);
        }
        return map;
    }
}
