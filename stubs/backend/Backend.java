// Replacement for the app's remote service (the api/live *.example hosts and the gitee json): a small
// HTTP server on 127.0.0.1 that routes by path whatever the host, keeps its state while it runs and
// loads its seed data from the *.json files beside it. The app reaches it through -Dfenrelin.host.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Backend {
    public interface Handler {
        Object handle(Request req) throws Exception;
    }

    private static final Gson GSON = new Gson();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, JsonObject> seeds = new HashMap<>();
    private final List<JsonObject> users = new ArrayList<>();
    final Map<String, String> codes = new HashMap<>();
    private final Object lock = new Object();
    private HttpServer server;
    private ExecutorService pool;

    public static Backend start(int port) {
        Backend b = new Backend();
        for (JsonElement u : b.seed("seed").remove("users").getAsJsonArray()) b.users.add(b.withDefaults(u.getAsJsonObject()));
        new CoreRoutes().register(b);
        new DynamicRoutes().register(b);
        new MeRoutes().register(b);
        try {
            b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        b.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        b.server.setExecutor(b.pool);
        b.server.createContext("/", b::serve);
        b.server.start();
        return b;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", 8080);
        Backend b = start(port);
        System.out.println("Backend running at " + b.baseUrl());
        System.out.println("Point the app at it with -Dfenrelin.host=" + b.baseUrl());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "1");
        o.addProperty("msg", "success");
        o.add("data", data);
        return o;
    }

    public static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "0");
        o.addProperty("msg", msg);
        return o;
    }

    public static JsonObject page(List<JsonObject> all, int page, int perPage) {
        int last = Math.max(1, (all.size() + perPage - 1) / perPage);
        JsonArray items = new JsonArray();
        for (int i = Math.max(0, (page - 1) * perPage); i < Math.min(all.size(), page * perPage); i++) items.add(all.get(i));
        JsonObject o = new JsonObject();
        o.add("items", items);
        o.addProperty("last_page", String.valueOf(last));
        o.addProperty("current_page", String.valueOf(page));
        o.addProperty("total", String.valueOf(all.size()));
        return o;
    }

    public JsonObject user(String wxUserId) {
        for (JsonObject u : users) if (u.get("wx_user_id").getAsString().equals(wxUserId)) return u;
        return null;
    }

    public List<JsonObject> users() {
        return users;
    }

    public JsonObject seed(String name) {
        return seeds.computeIfAbsent(name, n -> {
            InputStream in = Backend.class.getResourceAsStream("/backend/" + n + ".json");
            if (in == null) throw new IllegalArgumentException("no seed file backend/" + n + ".json");
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        });
    }

    public boolean codeMatches(String mobile, String code) {
        return mobile != null && code != null && code.equals(codes.get(mobile));
    }

    /** A new user with the next numeric id, added to users(). */
    JsonObject newUser() {
        int max = 0;
        for (JsonObject u : users) max = Math.max(max, u.get("wx_user_id").getAsInt());
        JsonObject u = new JsonObject();
        u.addProperty("wx_user_id", String.valueOf(max + 1));
        users.add(withDefaults(u));
        return u;
    }

    private JsonObject withDefaults(JsonObject u) {
        for (Map.Entry<String, JsonElement> e : seed("seed").getAsJsonObject("user_defaults").entrySet())
            if (!u.has(e.getKey())) u.add(e.getKey(), e.getValue());
        if (u.get("avatar").getAsString().isEmpty())
            u.addProperty("avatar", "https://img.service.example/avatar/" + u.get("wx_user_id").getAsString() + ".png");
        if (u.get("nickname").getAsString().isEmpty())
            u.addProperty("nickname", "用户" + u.get("wx_user_id").getAsString());
        return u;
    }

    private void serve(HttpExchange ex) throws IOException {
        int code = 200;
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, byte[]> files = new LinkedHashMap<>();
            parseQuery(ex.getRequestURI().getRawQuery(), params);
            byte[] raw = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("multipart/form-data")) parseMultipart(raw, ct, params, files);
            else if (raw.length > 0) parseQuery(new String(raw, StandardCharsets.UTF_8), params);
            Handler h = routes.get(ex.getRequestURI().getPath());
            Object reply;
            if (h == null) {
                code = 404;
                reply = fail("未知接口 " + ex.getRequestURI().getPath());
            } else synchronized (lock) {
                reply = h.handle(new Request(params, files));
                if (reply instanceof JsonElement) reply = GSON.toJson((JsonElement) reply);
            }
            if (reply instanceof byte[]) {
                body = (byte[]) reply;
                type = "application/octet-stream";
            } else body = reply.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            code = 500;
            body = GSON.toJson(fail("服务器错误: " + e)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseQuery(String q, Map<String, String> params) throws IOException {
        if (q == null) return;
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** Text parts go to params, parts with a filename (or a non-text type) to files, by field name. */
    private static void parseMultipart(byte[] raw, String ct, Map<String, String> params, Map<String, byte[]> files) {
        String boundary = ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int sep = part.indexOf("\r\n\r\n");
            if (sep < 0) continue;
            String head = part.substring(0, sep), headLower = head.toLowerCase();
            String content = part.substring(sep + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            int n = head.indexOf("name=\"");
            if (n < 0) continue;
            String name = head.substring(n + 6);
            int q = name.indexOf('"'), esc = name.indexOf("%22");
            name = name.substring(0, esc >= 0 && (q < 0 || esc < q) ? esc : Math.max(q, 0));
            name = new String(name.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            int t = headLower.indexOf("content-type:");
            boolean textType = t < 0 || headLower.startsWith("text/", t + 13) || headLower.startsWith(" text/", t + 13);
            if (headLower.contains("filename") || !textType) files.put(name, bytes);
            else params.put(name, new String(bytes, StandardCharsets.UTF_8));
        }
    }
}
