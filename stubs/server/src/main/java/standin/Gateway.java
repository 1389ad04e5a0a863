// Stand-in for the app's backend, which can't be had (stubs/server/README.md): a small working replacement.
package standin;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.PrivateKey;

/**
 * The security gateway (GateWayModule, IGateServiceApi, WeiEncryptInterceptor): hands out its RSA
 * public key, takes the client's AES key (RSA-encrypted) for a session, then opens the encrypted
 * host's requests (AES bodies) and seals its replies. 55901: session unknown or expired;
 * 55902: the AES key was not encrypted with the current RSA key.
 */
final class Gateway {
    private final Server s;

    Gateway(Server s) {
        this.s = s;
    }

    void register() {
        s.on("gateway", "GET security/generateRSAKeyServlet", 0, r -> {
            application(r);
            return Server.envelope(J.obj("code", 0, "message", "success", "data", keys().get("public").getAsString()));
        });
        s.on("gateway", "POST security/generateSecuritySessionServlet", 0, r -> {
            application(r);
            JsonObject b = r.body();
            String aesKey;
            try {
                PrivateKey key = Crypto.privateKey(keys().get("private").getAsString());
                aesKey = new String(Crypto.rsaDecrypt(key, Crypto.b64(J.s(b, "key", ""))), StandardCharsets.UTF_8).trim();
                // strict Base64: a key sealed with another RSA key opens as noise, not as a key
                if (java.util.Base64.getDecoder().decode(aesKey).length != 16) throw new IllegalArgumentException("AES key size");
            } catch (Exception e) {
                return Server.envelope(J.obj("code", Server.RSA_KEY_INVALID, "message", "rsa key 失效", "data", null));
            }
            long minutes = Math.max(1, J.l(b, "period"));
            String id = Crypto.hex(16);
            s.store.obj("sessions").add(id, J.obj("aesKey", aesKey, "appCode", r.header("X-GW-APPLICATION-CODE"),
                    "deviceId", r.header("X-GW-DEVICE-ID"), "expires", s.store.now() + minutes * 60000L));
            return Server.envelope(J.obj("code", 0, "message", "success", "data", id));
        });
    }

    /** The application code the app sends in clear is its signature key. */
    private void application(Server.Req r) {
        r.user = null;
        String code = r.header("X-GW-APPLICATION-CODE");
        if (code == null || !code.equals(s.cfg.signSecret())) throw new Server.Fail(55900, "未知的应用");
    }

    /** The gateway's own RSA pair, made once and kept in the state. */
    JsonObject keys() throws Exception {
        JsonObject g = s.store.obj("gateway");
        if (!g.has("public")) {
            KeyPair p = Crypto.rsaPair(1024);
            g.addProperty("public", Crypto.b64(p.getPublic().getEncoded()));
            g.addProperty("private", Crypto.b64(p.getPrivate().getEncoded()));
        }
        return g;
    }

    /**
     * Opens a request to the encrypted host: finds its session and decrypts the body (JSON: base64
     * AES text; form: X-GW-CIPHER= base64 of the base64 AES text). Returns the 55901 reply when the
     * session is missing or expired, else null.
     */
    JsonObject open(Server.Req r) throws Exception {
        String id = r.header("X-GW-SECRET-SESSION");
        JsonObject session = id == null ? null : J.o(s.store.obj("sessions"), id);
        if (session != null && J.l(session, "expires") < s.store.now()) {
            s.store.obj("sessions").remove(id);
            session = null;
        }
        if (session == null) return J.obj("code", Server.SESSION_INVALID, "message", "session 失效", "data", null);
        r.readBody();
        if (r.method.equals("POST") && !r.bodyText.isEmpty()) {
            String sealed = r.bodyText.trim();
            if (sealed.startsWith("X-GW-CIPHER=")) {
                sealed = new String(Crypto.b64(sealed.substring("X-GW-CIPHER=".length())), StandardCharsets.UTF_8);
            }
            try {
                r.bodyText = Crypto.aesDecrypt(J.s(session, "aesKey"), sealed);
            } catch (Exception e) {
                s.store.obj("sessions").remove(id);
                return J.obj("code", Server.SESSION_INVALID, "message", "session 失效", "data", null);
            }
            r.body = r.bodyText.getBytes(StandardCharsets.UTF_8);
        }
        r.session = session;
        r.sessionId = id;
        return null;
    }
}
