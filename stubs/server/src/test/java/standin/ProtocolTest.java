package standin;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.util.Map;

import javax.crypto.Cipher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The transport rules every job rests on: signature, gateway session and AES, RSA fields, login token. */
public class ProtocolTest {
    private Harness h;

    @Before
    public void start() throws Exception {
        h = new Harness();
    }

    @After
    public void stop() throws Exception {
        Harness.closeQuietly(h);
    }

    @Test
    public void keyPairFitsTheAppsLiteralTail() throws Exception {
        assertTrue(h.cfg.appPublicKey().endsWith(Config.PUBLIC_TAIL));
        String plain = "secret 密码";
        byte[] sealed = Crypto.rsaEncrypt(Crypto.publicKey(h.cfg.appPublicKey()), plain.getBytes(StandardCharsets.UTF_8));
        assertEquals(plain, new String(Crypto.rsaDecrypt(Crypto.privateKey(h.cfg.appPrivateKey()), sealed), StandardCharsets.UTF_8));
    }

    @Test
    public void signatureIsChecked() throws Exception {
        String query = "mobile=13800000001";
        assertEquals(0, Harness.code(h.call("GET", "api", "front/signup/smscode?" + query, null, null,
                Harness.signed(Map.of("mobile", "13800000001"), null, h.cfg.signSecret()))));
        // a parameter changed after signing, and no signature at all
        assertEquals(Server.BAD_SIGN, Harness.code(h.call("GET", "api", "front/signup/smscode?mobile=13800000002", null, null,
                Harness.signed(Map.of("mobile", "13800000001"), null, h.cfg.signSecret()))));
        assertEquals(Server.BAD_SIGN, Harness.code(h.call("GET", "api", "front/signup/smscode?" + query, null, null, null)));
    }

    @Test
    public void rsaFieldsAndTokens() throws Exception {
        h.register("13800000003", "pass1234");
        // the password went RSA-encrypted; the same password logs in, a wrong one does not
        JsonObject ok = h.json("api", "front/signin", J.obj("cardNoOrPhoneNo", "13800000003", "password", h.rsa("pass1234"), "terminalNo", "dev-1"));
        assertEquals(0, Harness.code(ok));
        assertEquals(Users.WRONG_PASSWORD, Harness.code(h.json("api", "front/signin",
                J.obj("cardNoOrPhoneNo", "13800000003", "password", h.rsa("wrong"), "terminalNo", "dev-1"))));
        // a token the server sent RSA-encrypted opens with the app's private key and logs in
        h.token = new String(Crypto.rsaDecrypt(Crypto.privateKey(h.cfg.appPrivateKey()),
                Crypto.b64(ok.getAsJsonObject("data").get("uToken").getAsString())), StandardCharsets.UTF_8);
        assertEquals(0, Harness.code(h.get("api", "front/member_ship", Map.of())));
        // real name: RSA fields in, gender and birthday derived from the ID number
        assertEquals(0, Harness.code(h.form("api", "front/realname/authorize",
                Map.of("realName", h.rsa("张三"), "idNumber", h.rsa("11010519491231002X")))));
        JsonObject info = h.get("api", "front/realname/query_user_info", Map.of()).getAsJsonObject("data");
        assertEquals("1949-12-31", info.get("birthday").getAsString());
        assertEquals(1, info.get("gender").getAsInt());
        // the token expires
        h.server.store.clockShift = 31L * 86400000L;
        assertEquals(Server.NOT_LOGGED_IN, Harness.code(h.get("api", "front/member_ship", Map.of())));
    }

    @Test
    public void passwordFailuresNeedCaptchaAndNewDeviceNeedsSms() throws Exception {
        h.register("13800000004", "pass1234");
        for (int k = 0; k < 2; k++) {
            h.json("api", "front/signin", J.obj("cardNoOrPhoneNo", "13800000004", "password", h.rsa("bad"), "terminalNo", "dev-1"));
        }
        assertEquals(Users.CAPTCHA, Harness.code(h.json("api", "front/signin",
                J.obj("cardNoOrPhoneNo", "13800000004", "password", h.rsa("bad"), "terminalNo", "dev-1"))));
        assertEquals(Users.CAPTCHA, Harness.code(h.json("api", "front/signin",
                J.obj("cardNoOrPhoneNo", "13800000004", "password", h.rsa("pass1234"), "terminalNo", "dev-1"))));
        assertEquals(0, Harness.code(h.json("api", "front/signin", J.obj("cardNoOrPhoneNo", "13800000004",
                "password", h.rsa("pass1234"), "terminalNo", "dev-1", "imgCode", captcha()))));
        JsonObject other = J.obj("cardNoOrPhoneNo", "13800000004", "password", h.rsa("pass1234"), "terminalNo", "dev-2");
        assertEquals(Users.NEW_DEVICE, Harness.code(h.json("api", "front/signin", other)));
        h.form("api", "front/signin_smscode", Map.of("account", "13800000004"));
        other.addProperty("smsCode", h.sms("signin", "13800000004"));
        assertEquals(0, Harness.code(h.json("api", "front/signin", other)));
    }

    /** Fetches a captcha image and reads its code from the server's log line. */
    private String captcha() throws Exception {
        java.io.ByteArrayOutputStream log = new java.io.ByteArrayOutputStream();
        java.io.PrintStream old = System.out;
        System.setOut(new java.io.PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            new java.net.URL(h.cfg.base() + "api/front/signin_imgcode").openStream().readAllBytes();
        } finally {
            System.setOut(old);
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("captcha for \\S+: (\\w{4})").matcher(log.toString(StandardCharsets.UTF_8));
        assertTrue(m.find());
        return m.group(1);
    }

    @Test
    public void gatewayHandshakeAndAesBothWays() throws Exception {
        String app = h.cfg.signSecret();
        JsonObject key = gate(app, "generateRSAKeyServlet", null);
        assertEquals(0, Harness.code(key));
        // the app's helper uses Android's bare "RSA" cipher: raw RSA without padding
        h.aesKey = Crypto.b64(new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16});
        Cipher raw = Cipher.getInstance("RSA/ECB/NoPadding");
        raw.init(Cipher.ENCRYPT_MODE, Crypto.publicKey(key.get("data").getAsString()));
        String sealedKey = Crypto.b64(raw.doFinal(h.aesKey.getBytes(StandardCharsets.US_ASCII)));
        JsonObject session = upload(app, sealedKey);
        assertEquals(0, Harness.code(session));
        h.session = session.get("data").getAsString();
        // AES both ways: an encrypted GET and an encrypted form POST of the car-wash jobs
        JsonObject list = h.get("enc", "front/privilege/carwash/package/list", Map.of("cityName", "北京市"));
        assertEquals(0, Harness.code(list));
        assertTrue(list.getAsJsonArray("data").size() > 0);
        assertEquals(Server.NOT_LOGGED_IN, Harness.code(h.form("enc", "front/privilege/carwash/order/cancel", Map.of("orderId", "1"))));
        // an unknown session, and a key sealed with another RSA key
        h.session = "nope";
        assertEquals(Server.SESSION_INVALID, Harness.code(h.get("enc", "front/privilege/carwash/package/list", Map.of("cityName", "x"))));
        KeyPair other = Crypto.rsaPair(1024);
        String wrong = Crypto.b64(Crypto.rsaEncrypt(other.getPublic(), h.aesKey.getBytes(StandardCharsets.US_ASCII)));
        assertEquals(Server.RSA_KEY_INVALID, Harness.code(upload(app, wrong)));
    }

    private JsonObject upload(String app, String sealedKey) throws Exception {
        return gate(app, "generateSecuritySessionServlet", J.obj("key", sealedKey, "period", "43200"));
    }

    /** A call of the gateway's own client: application code and device id, no signature. */
    private JsonObject gate(String app, String servlet, JsonObject body) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(h.cfg.base() + "gateway/security/" + servlet).openConnection();
        c.setRequestProperty("X-GW-APPLICATION-CODE", app);
        c.setRequestProperty("X-GW-DEVICE-ID", "android-1");
        if (body != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        JsonObject r = com.google.gson.JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        assertNotNull(r.get("code"));
        return r;
    }
}
