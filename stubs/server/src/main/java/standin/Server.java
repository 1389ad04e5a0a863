package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend: one HTTP server on 127.0.0.1, where the first path segment names
 * the host the app's code addresses (https://NAME.example/PATH arrives as /NAME/PATH); Amap's hosts
 * come through the proxy of Amap.java and are routed by their Host. It does the
 * transport work of the app's protocol (gateway session and AES for the encrypted host, request
 * signature, login token, envelopes) and hands each request to the handler its path maps to.
 */
public final class Server {
    /** A handler computes the reply (the envelope's data) from the request, the seed and the state. */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** An error reply: the envelope's code and message. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A reply written as it is (pictures, pages, files, other servers' formats). */
    static final class Raw {
        final int status;
        final String type;
        final byte[] body;

        Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Raw text(String type, String s) {
            return new Raw(200, type, s.getBytes(StandardCharsets.UTF_8));
        }
    }

    static final int AUTH = 1;       // needs a login token (10001 without)
    static final int ENV_R = 2;      // lending envelope {r, msg, data}, r = 1 success
    static final int ENV_STR = 4;    // region envelope {code: "0", message, data}
    static final int NO_SIGN = 8;    // no X-GW-SIGN-INFO (the app's image loader and WebViews send none)

    static final int NOT_LOGGED_IN = 10001;
    static final int BAD_SIGN = 55903;
    static final int SESSION_INVALID = 55901;
    static final int RSA_KEY_INVALID = 55902;

    private record Route(String method, String[] segs, int flags, Handler handler) {
    }

    final Config cfg;
    final Store store;
    final Gateway gateway;
    final PublicKey appPublic;
    final PrivateKey appPrivate;
    private final Map<String, List<Route>> routes = new HashMap<>();
    private final Orders orders;
    private final Amap amap;
    private HttpServer http;

    public Server(Config cfg, Path dataDir, boolean fresh) throws Exception {
        this.cfg = cfg;
        this.store = new Store(dataDir, fresh);
        this.appPublic = Crypto.publicKey(cfg.appPublicKey());
        this.appPrivate = Crypto.privateKey(cfg.appPrivateKey());
        this.gateway = new Gateway(this);
        gateway.register();
        new Users(this).register();
        new Wallet(this).register();
        this.orders = new Orders(this);
        orders.register();
        new Content(this).register();
        new Others(this).register();
        this.amap = new Amap(this);
        amap.register();
    }

    /** Registers a handler: group names the path table (api, gateway, region, ...), spec is "METHOD path" with {var} segments. */
    void on(String group, String spec, int flags, Handler h) {
        String[] p = spec.split(" ", 2);
        routes.computeIfAbsent(group, k -> new ArrayList<>()).add(new Route(p[0], p[1].split("/"), flags, h));
    }

    /** The order engine (tests place the orders that web pages or the back office would). */
    Orders orders() {
        return orders;
    }

    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", cfg.port()), 50);
        http.createContext("/", this::exchange);
        http.setExecutor(Executors.newFixedThreadPool(8));
        http.start();
        amap.start();
        log("stand-in server listening on http://127.0.0.1:" + cfg.port() + "/ (data " + store.dataDir + ")");
    }

    public void stop() {
        if (http != null) http.stop(0);
        amap.stop();
    }

    static void log(String s) {
        System.out.println(J.time(System.currentTimeMillis()) + " " + s);
        System.out.flush();
    }

    /** The server's base URL with a host prefix: url("files", "x.png") = http://127.0.0.1:PORT/files/x.png */
    String url(String host, String path) {
        return cfg.base() + host + "/" + path;
    }

    /** Seed text may name "{base}" for the server's base URL. */
    String expand(String s) {
        return s == null ? null : s.replace("{base}", cfg.base());
    }

    JsonElement expand(JsonElement e) {
        return JsonParser.parseString(expand(e.toString()));
    }

    String rsaEncrypt(String plain) {
        try {
            return Crypto.b64(Crypto.rsaEncrypt(appPublic, plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A field the app RSA-encrypted with the app-wide public key (RsaUtil.getPublicEncrypt). */
    String rsaDecrypt(String field) {
        if (field == null || field.isEmpty()) return field;
        try {
            return new String(Crypto.rsaDecrypt(appPrivate, Crypto.b64(field)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Fail(10004, "加密数据无法解析");
        }
    }

    static String group(String host) {
        switch (host) {
            case "api": case "enc": case "interface": return "api";
            case "gateway": case "gateway-test": return "gateway";
            case "region": case "platform": case "tracker": case "files": case "skymonitoring": case "amap": return host;
            case "monitor-api": case "monitor-api-test": return "monitor";
            case "mmp.updates": case "mmp.update-host": case "update": return "update";
            default: return "pages";
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        long t0 = System.currentTimeMillis();
        String raw = ex.getRequestURI().getRawPath();
        String query = ex.getRequestURI().getRawQuery();
        String[] hp = Amap.serves(ex.getRequestHeaders().getFirst("Host")) ? new String[]{"amap", raw.substring(1)}
                : raw.replaceFirst("^/+", "").split("/", 2);
        String host = hp[0];
        Req r = new Req(ex, host, hp.length > 1 ? hp[1] : "", query);
        int status = 200;
        String code = "";
        try {
            byte[] out;
            String type = "application/json;charset=UTF-8";
            synchronized (store) {
                Object result = dispatch(r);
                if (result instanceof Raw) {
                    Raw x = (Raw) result;
                    status = x.status;
                    type = x.type;
                    out = x.body;
                } else {
                    String text = J.GSON.toJson((JsonElement) result);
                    code = ((JsonObject) result).has("code") ? " code " + ((JsonObject) result).get("code")
                            : ((JsonObject) result).has("r") ? " r " + ((JsonObject) result).get("r") : "";
                    if (r.session != null) {
                        text = Crypto.aesEncrypt(r.session.get("aesKey").getAsString(), text);
                        ex.getResponseHeaders().set("X-GW-SECRET-SESSION", r.sessionId);
                    }
                    out = text.getBytes(StandardCharsets.UTF_8);
                }
                store.save();
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            status = 500;
            log("error " + e);
            e.printStackTrace(System.out);
            byte[] msg = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, msg.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(msg);
            }
        } finally {
            log(ex.getRequestMethod() + " " + raw + (query == null ? "" : "?" + query) + " -> " + status + code
                    + " (" + (System.currentTimeMillis() - t0) + " ms)");
            ex.close();
        }
    }

    private Object dispatch(Req r) throws Exception {
        String group = group(r.host);
        // the encrypted host; and any business request that comes with a gateway session (the app's
        // interceptor encrypts every URL that does not hold the plain host)
        if (r.host.equals("enc") || group.equals("api") && r.header("X-GW-SECRET-SESSION") != null) {
            JsonObject failed = gateway.open(r);
            if (failed != null) return failed;
        }
        List<Route> table = routes.getOrDefault(group, List.of());
        Route route = null;
        for (Route x : table) {
            if (x.method.equals(r.method) && match(x.segs, r)) {
                route = x;
                break;
            }
        }
        if (route == null) {
            for (Route x : table) {
                if (x.segs.length == 1 && x.segs[0].equals("*") && x.method.equals(r.method)) route = x;
            }
        }
        if (route == null) return new Raw(404, "text/plain;charset=UTF-8",
                ("no endpoint " + r.method + " /" + r.host + "/" + r.path).getBytes(StandardCharsets.UTF_8));
        r.parseBody(); // after the route: an unknown path answers 404 whatever its body (Amap's SDKs post binary ones)
        int flags = route.flags;
        try {
            if (group.equals("api") && (flags & NO_SIGN) == 0) checkSign(r);
            r.user = (flags & ENV_R) != 0 ? lendingUser(r) : user(r);
            if ((flags & AUTH) != 0 && r.user == null) throw new Fail(NOT_LOGGED_IN, "登录已失效，请重新登录");
            Object data = route.handler.handle(r);
            if (data instanceof Raw) return data;
            if (data instanceof JsonObject && ((JsonObject) data).has("__envelope")) {
                JsonObject o = ((JsonObject) data).deepCopy();
                o.remove("__envelope");
                return o;
            }
            if ((flags & ENV_R) != 0) return J.obj("r", 1, "msg", "success", "data", data);
            if ((flags & ENV_STR) != 0) return J.obj("code", "0", "message", "success", "data", data);
            return J.obj("code", 0, "message", "success", "data", data);
        } catch (Fail f) {
            if ((flags & ENV_R) != 0) return J.obj("r", f.code, "msg", f.getMessage(), "data", null);
            if ((flags & ENV_STR) != 0) return J.obj("code", String.valueOf(f.code), "message", f.getMessage(), "data", null);
            return J.obj("code", f.code, "message", f.getMessage(), "data", null);
        }
    }

    /** A reply whose whole body the handler gives (other servers' envelopes). */
    static JsonObject envelope(JsonObject whole) {
        JsonObject o = whole.deepCopy();
        o.addProperty("__envelope", true);
        return o;
    }

    private static boolean match(String[] segs, Req r) {
        String[] path = r.path.split("/", -1);
        if (path.length != segs.length) return false;
        Map<String, String> vars = new HashMap<>();
        for (int k = 0; k < segs.length; k++) {
            if (segs[k].startsWith("{")) {
                vars.put(segs[k].substring(1, segs[k].length() - 1), decode(path[k]));
            } else if (!segs[k].equals(path[k])) {
                return false;
            }
        }
        r.vars = vars;
        return true;
    }

    /**
     * X-GW-SIGN-INFO: s = MD5(secret + params + "t" + t + secret), upper-case hex; params are the
     * sorted non-empty query or form pairs (key + value, "sign" left out) or the JSON body text, all
     * before gateway encryption. Requests without parameters carry no signature.
     */
    void checkSign(Req r) {
        String params;
        if (r.method.equals("GET")) {
            params = sorted(r.query);
        } else if (r.contentType().contains("application/x-www-form-urlencoded")) {
            params = sorted(r.form);
        } else if (r.contentType().contains("application/json")) {
            params = r.bodyText;
        } else {
            params = "";
        }
        if (params == null || params.isEmpty()) return;
        String header = r.header("X-GW-SIGN-INFO");
        Map<String, String> parts = new HashMap<>();
        if (header != null) {
            for (String kv : header.split(";")) {
                int eq = kv.indexOf('=');
                if (eq > 0) parts.put(kv.substring(0, eq).trim(), kv.substring(eq + 1).trim());
            }
        }
        String t = parts.get("t");
        String secret = cfg.signSecret();
        if (t == null || !Crypto.md5(secret + params + "t" + t + secret).equalsIgnoreCase(parts.getOrDefault("s", ""))) {
            throw new Fail(BAD_SIGN, "签名校验失败");
        }
    }

    private static String sorted(Map<String, String> m) {
        StringBuilder sb = new StringBuilder();
        new TreeMap<>(m).forEach((k, v) -> {
            if (v != null && !v.isEmpty() && !k.equals("sign")) sb.append(k).append(v);
        });
        return sb.toString();
    }

    /** The user of the login token in header or cookie wd-utoken; null when missing, unknown or expired. */
    JsonObject user(Req r) {
        String token = r.header("wd-utoken");
        if (token == null || token.isEmpty()) token = r.cookie("wd-utoken");
        if (token == null || token.isEmpty()) return null;
        JsonObject tokens = store.obj("tokens");
        JsonObject t = J.o(tokens, token);
        if (t == null) return null;
        if (J.l(t, "expires") < store.now()) {
            tokens.remove(token);
            return null;
        }
        r.token = token;
        return J.byId(store.arr("users"), J.l(t, "userId"));
    }

    /** The lending API knows the user by its own token (Authorization) and uid (Keys-Identity), from front/get_xyd_token. */
    private JsonObject lendingUser(Req r) {
        String auth = r.header("Authorization");
        JsonObject t = auth == null ? null : J.o(store.obj("lendingTokens"), auth);
        if (t == null || !String.valueOf(J.l(t, "uid")).equals(r.header("Keys-Identity"))) return null;
        return J.byId(store.arr("users"), J.l(t, "userId"));
    }

    String newToken(JsonObject user) {
        String token = Crypto.hex(16);
        long days = Math.max(1, J.l(store.seedObj("config"), "tokenDays"));
        store.obj("tokens").add(token, J.obj("userId", J.l(user, "id"), "expires", store.now() + days * 86400000L));
        return token;
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static Map<String, String> parsePairs(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int eq = kv.indexOf('=');
            String k = decode(eq < 0 ? kv : kv.substring(0, eq));
            m.putIfAbsent(k, eq < 0 ? "" : decode(kv.substring(eq + 1)));
        }
        return m;
    }

    /** One request: where it goes, its parameters (query, form, JSON, multipart, path), its user. */
    static final class Req {
        final HttpExchange ex;
        final String method;
        final String host;
        final String path;
        final Map<String, String> query;
        Map<String, String> form = new LinkedHashMap<>();
        Map<String, String> vars = new HashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        byte[] body = new byte[0];
        String bodyText = "";
        JsonElement json;
        JsonObject user;
        String token;
        JsonObject session;
        String sessionId;

        Req(HttpExchange ex, String host, String path, String rawQuery) {
            this.ex = ex;
            this.method = ex.getRequestMethod().toUpperCase();
            this.host = host;
            this.path = path;
            this.query = parsePairs(rawQuery);
        }

        Headers headers() {
            return ex.getRequestHeaders();
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        String cookie(String name) {
            String c = header("Cookie");
            if (c == null) return null;
            for (String kv : c.split(";")) {
                String[] p = kv.trim().split("=", 2);
                if (p.length == 2 && p[0].equals(name)) return p[1];
            }
            return null;
        }

        String contentType() {
            String t = header("Content-Type");
            return t == null ? "" : t.toLowerCase();
        }

        void readBody() throws IOException {
            body = ex.getRequestBody().readAllBytes();
            bodyText = new String(body, StandardCharsets.UTF_8);
        }

        /** Parses the body (read already when the gateway decrypted it) by its content type. */
        void parseBody() throws IOException {
            if (session == null) readBody();
            String ct = contentType();
            if (ct.contains("application/x-www-form-urlencoded")) {
                form = parsePairs(bodyText);
            } else if (ct.contains("application/json") && !bodyText.isBlank()) {
                try {
                    json = JsonParser.parseString(bodyText);
                } catch (RuntimeException e) {
                    throw new Fail(10005, "请求数据格式错误");
                }
            } else if (ct.startsWith("multipart/")) {
                multipart(ct);
            }
        }

        private void multipart(String ct) {
            int b = ct.indexOf("boundary=");
            if (b < 0) return;
            String boundary = header("Content-Type").substring(b + 9).replace("\"", "").split(";")[0].trim();
            byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            List<Integer> at = new ArrayList<>();
            for (int k = 0; k + sep.length <= body.length; k++) {
                if (body[k] == sep[0] && Arrays.equals(Arrays.copyOfRange(body, k, k + sep.length), sep)) at.add(k);
            }
            for (int k = 0; k + 1 < at.size(); k++) {
                int start = at.get(k) + sep.length + 2;
                int end = at.get(k + 1) - 2;
                String part = new String(body, start, Math.max(0, end - start), StandardCharsets.ISO_8859_1);
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split);
                byte[] content = Arrays.copyOfRange(body, start + split + 4, end);
                String name = attr(head, "name");
                String fileName = attr(head, "filename");
                if (name == null) continue;
                if (fileName != null) {
                    files.put(name, content);
                    form.put(name + ".filename", fileName);
                } else {
                    form.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
        }

        private static String attr(String head, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        /** A parameter from the path, the query, the form or the JSON body object; null when absent. */
        String p(String name) {
            if (vars.containsKey(name)) return vars.get(name);
            if (query.containsKey(name)) return query.get(name);
            if (form.containsKey(name)) return form.get(name);
            if (json != null && json.isJsonObject()) return J.s(json.getAsJsonObject(), name);
            return null;
        }

        String need(String name) {
            String v = p(name);
            if (v == null || v.isBlank()) throw new Fail(10006, "缺少参数 " + name);
            return v.trim();
        }

        long num(String name, long def) {
            String v = p(name);
            try {
                return v == null || v.isBlank() ? def : Long.parseLong(v.trim());
            } catch (NumberFormatException e) {
                throw new Fail(10006, "参数错误 " + name);
            }
        }

        long id(String name) {
            need(name);
            return num(name, 0);
        }

        double dbl(String name, double def) {
            String v = p(name);
            try {
                return v == null || v.isBlank() ? def : Double.parseDouble(v.trim());
            } catch (NumberFormatException e) {
                throw new Fail(10006, "参数错误 " + name);
            }
        }

        JsonObject body() {
            return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        }

        long userId() {
            return J.l(user, "id");
        }
    }
}
