package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;

/**
 * A server on a free port with a fresh key pair and an empty state in a temporary folder, and a
 * client that speaks as the app does: signature header, login token, RSA fields, gateway AES.
 */
final class Harness {
    final Server server;
    final Config cfg;
    String token;
    /** The lending API's token and uid (front/get_xyd_token), sent as Authorization and Keys-Identity. */
    String lendingToken;
    String lendingUid;
    String session;
    String aesKey;

    Harness() throws Exception {
        Path root = Files.createTempDirectory("standin");
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Path settings = root.resolve(Config.RELATIVE);
        Files.createDirectories(settings.getParent());
        Files.writeString(settings, "port=" + port + "\nbase=http://127.0.0.1:" + port + "/\n");
        cfg = new Config(settings);
        Crypto.generateKeys(cfg);
        server = new Server(cfg, root.resolve("data"), true);
        server.start();
    }

    void stop() {
        server.stop();
    }

    /** The last SMS code the server "sent" for that purpose and mobile. */
    String sms(String purpose, String mobile) {
        return J.s(J.o(server.store.obj("sms"), purpose + ":" + mobile), "code");
    }

    /** Payment is billing and stays unpaid: only this test code marks an order's pay record paid (a pay channel's notice). */
    void pay(long orderId) {
        for (String payNo : server.store.obj("payments").keySet()) {
            JsonObject p = server.store.obj("payments").getAsJsonObject(payNo);
            if (J.l(p, "orderId") == orderId) p.addProperty("status", "PAID");
        }
    }

    /** A loan repayment's bank deduction is billing too: only this test code marks the requested ones paid. */
    void payDeductions() {
        for (String key : server.store.obj("deductions").keySet()) {
            server.store.obj("deductions").getAsJsonObject(key).addProperty("status", "PAID");
        }
    }

    String rsa(String plain) {
        return server.rsaEncrypt(plain);
    }

    static String signed(Map<String, String> params, String json, String secret) {
        StringBuilder p = new StringBuilder();
        if (json != null) {
            p.append(json);
        } else {
            new TreeMap<>(params).forEach((k, v) -> p.append(k).append(v));
        }
        String t = String.valueOf(System.currentTimeMillis() / 1000);
        return "s=" + Crypto.md5(secret + p + "t" + t + secret) + ";t=" + t;
    }

    static String form(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        params.forEach((k, v) -> sb.append(sb.length() == 0 ? "" : "&").append(k).append('=').append(URLEncoder.encode(v, StandardCharsets.UTF_8)));
        return sb.toString();
    }

    JsonObject get(String host, String path, Map<String, String> q) throws Exception {
        String query = form(q);
        return call("GET", host, path + (query.isEmpty() ? "" : "?" + query), null, null, q.isEmpty() ? null : signed(q, null, cfg.signSecret()));
    }

    JsonObject form(String host, String path, Map<String, String> f) throws Exception {
        return call("POST", host, path, form(f), "application/x-www-form-urlencoded", signed(f, null, cfg.signSecret()));
    }

    JsonObject json(String host, String path, JsonObject body) throws Exception {
        return call("POST", host, path, body.toString(), "application/json; charset=UTF-8", signed(null, body.toString(), cfg.signSecret()));
    }

    /** One request; on the encrypted host the body is sealed and the reply opened with the session's AES key. */
    JsonObject call(String method, String host, String path, String body, String type, String sign) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(cfg.base() + host + "/" + path).openConnection();
        c.setRequestMethod(method);
        if (sign != null) c.setRequestProperty("X-GW-SIGN-INFO", sign);
        if (token != null) c.setRequestProperty("wd-utoken", token);
        if (lendingToken != null) {
            c.setRequestProperty("Authorization", lendingToken);
            c.setRequestProperty("Keys-Identity", lendingUid);
        }
        if (host.equals("enc") && session != null) {
            c.setRequestProperty("X-GW-SECRET-SESSION", session);
            if (body != null) {
                body = Crypto.aesEncrypt(aesKey, body);
                if (type.startsWith("application/x-www-form-urlencoded")) {
                    body = "X-GW-CIPHER=" + Crypto.b64(body.getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        String text = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (c.getHeaderField("X-GW-SECRET-SESSION") != null) text = Crypto.aesDecrypt(aesKey, text);
        return JsonParser.parseString(text).getAsJsonObject();
    }

    static int code(JsonObject reply) {
        return reply.get("code").getAsInt();
    }

    /** Registers a user through the SMS steps and keeps its login token. */
    String register(String mobile, String password) throws Exception {
        get("api", "front/signup/smscode", Map.of("mobile", mobile));
        get("api", "front/signup/smscode/verify", Map.of("mobile", mobile, "smsCode", sms("signup", mobile)));
        JsonObject r = json("api", "front/signup", J.obj("passWord", rsa(password), "mobile", mobile, "appType", "android"));
        token = new String(Crypto.rsaDecrypt(Crypto.privateKey(cfg.appPrivateKey()),
                Crypto.b64(r.getAsJsonObject("data").get("uToken").getAsString())), StandardCharsets.UTF_8);
        return token;
    }

    static void closeQuietly(Harness h) throws IOException {
        if (h != null) h.stop();
    }
}
