// Stand-in for the app's backend, which can't be had (stubs/server/README.md): a small working replacement.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The crypto the app speaks: MD5 request signature, RSA (app-wide field key and gateway key, block
 * by block as the app's RSA helpers do it), AES/CBC of the gateway with key = IV, and the generator
 * of this machine's test key pair.
 */
final class Crypto {
    static final SecureRandom RANDOM = new SecureRandom();

    private Crypto() {
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static byte[] b64(String s) {
        return Base64.getMimeDecoder().decode(s.replaceAll("\\s", ""));
    }

    static String b64(byte[] b) {
        return Base64.getEncoder().encodeToString(b);
    }

    static PublicKey publicKey(String b64) throws GeneralSecurityException {
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(b64(b64)));
    }

    static PrivateKey privateKey(String b64) throws GeneralSecurityException {
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(b64(b64)));
    }

    /** Public-key encryption, PKCS#1 v1.5, in blocks of (modulus bytes - 11). */
    static byte[] rsaEncrypt(PublicKey key, byte[] data) throws GeneralSecurityException {
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.ENCRYPT_MODE, key);
        int block = modulusBytes(key) - 11;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int off = 0; off < data.length; off += block) {
            out.writeBytes(c.doFinal(data, off, Math.min(block, data.length - off)));
        }
        return out.toByteArray();
    }

    /**
     * Private-key decryption in blocks of the modulus size. A block that is not PKCS#1 v1.5 padded
     * is taken as raw RSA (what Android's bare "RSA" cipher sends) with its leading zero bytes cut.
     */
    static byte[] rsaDecrypt(PrivateKey key, byte[] data) throws GeneralSecurityException {
        int block = modulusBytes(key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int off = 0; off < data.length; off += block) {
            byte[] part = Arrays.copyOfRange(data, off, Math.min(data.length, off + block));
            try {
                Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                c.init(Cipher.DECRYPT_MODE, key);
                out.writeBytes(c.doFinal(part));
            } catch (GeneralSecurityException e) {
                Cipher c = Cipher.getInstance("RSA/ECB/NoPadding");
                c.init(Cipher.DECRYPT_MODE, key);
                byte[] raw = c.doFinal(part);
                int z = 0;
                while (z < raw.length && raw[z] == 0) z++;
                out.write(raw, z, raw.length - z);
            }
        }
        return out.toByteArray();
    }

    private static int modulusBytes(Key key) {
        BigInteger n = key instanceof java.security.interfaces.RSAKey ? ((java.security.interfaces.RSAKey) key).getModulus() : BigInteger.ONE;
        return (n.bitLength() + 7) / 8;
    }

    /** AES/CBC/PKCS5Padding with the base64 key as both key and IV, base64 out (GateAesHelper.AesUtil). */
    static String aesEncrypt(String keyB64, String text) throws GeneralSecurityException {
        return b64(aes(Cipher.ENCRYPT_MODE, keyB64, text.getBytes(StandardCharsets.UTF_8)));
    }

    static String aesDecrypt(String keyB64, String cipherB64) throws GeneralSecurityException {
        return new String(aes(Cipher.DECRYPT_MODE, keyB64, b64(cipherB64)), StandardCharsets.UTF_8);
    }

    private static byte[] aes(int mode, String keyB64, byte[] data) throws GeneralSecurityException {
        byte[] raw = b64(keyB64);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(raw, "AES"), new IvParameterSpec(raw));
        return c.doFinal(data);
    }

    static KeyPair rsaPair(int bits) throws GeneralSecurityException {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(bits);
        return g.generateKeyPair();
    }

    /**
     * Makes a 1024-bit RSA key pair whose base64 X.509 public key ends with {@code tail}. The X.509
     * form of a 1024-bit key with exponent 65537 is 162 bytes (216 base64 characters, no padding),
     * so the tail fixes the exponent and the low bits of the modulus n. With q a random prime, p's
     * low bits are those of n * q^-1 (mod 2^k); p's high bits are searched until p is prime.
     */
    static KeyPair pairEndingWith(String tail) throws GeneralSecurityException {
        BigInteger e = BigInteger.valueOf(65537);
        int chars = 216;
        byte[] template = Base64.getDecoder().decode("A".repeat(chars - tail.length()) + tail);
        int header = 29; // DER bytes before the 128 modulus bytes
        int firstBit = (chars - tail.length()) * 6; // first bit of the DER that the tail fixes
        int lowBits = (header + 128) * 8 - firstBit; // modulus bits the tail fixes
        if (template[template.length - 5] != 2 || template[template.length - 4] != 3) {
            throw new GeneralSecurityException("tail does not end in exponent 65537 of a 1024-bit key");
        }
        BigInteger mod = BigInteger.ONE.shiftLeft(lowBits);
        BigInteger nLow = new BigInteger(1, Arrays.copyOfRange(template, header, header + 128)).mod(mod);
        if (!nLow.testBit(0)) throw new GeneralSecurityException("tail gives an even modulus");
        while (true) {
            BigInteger q = BigInteger.probablePrime(512, RANDOM);
            if (!q.testBit(510) || !q.subtract(BigInteger.ONE).gcd(e).equals(BigInteger.ONE)) continue;
            BigInteger pLow = nLow.multiply(q.modInverse(mod)).mod(mod);
            for (int tries = 0; tries < 20000; tries++) {
                BigInteger high = new BigInteger(512 - lowBits, RANDOM).setBit(511 - lowBits).setBit(510 - lowBits);
                BigInteger p = high.shiftLeft(lowBits).or(pLow);
                if (!p.isProbablePrime(64) || p.equals(q)) continue;
                BigInteger phi = p.subtract(BigInteger.ONE).multiply(q.subtract(BigInteger.ONE));
                if (!phi.gcd(e).equals(BigInteger.ONE)) continue;
                BigInteger n = p.multiply(q);
                BigInteger d = e.modInverse(phi);
                KeyFactory kf = KeyFactory.getInstance("RSA");
                PublicKey pub = kf.generatePublic(new RSAPublicKeySpec(n, e));
                PrivateKey priv = kf.generatePrivate(new RSAPrivateCrtKeySpec(n, e, d, p, q,
                        d.mod(p.subtract(BigInteger.ONE)), d.mod(q.subtract(BigInteger.ONE)), q.modInverse(p)));
                if (!b64(pub.getEncoded()).endsWith(tail)) throw new GeneralSecurityException("tail mismatch");
                return new KeyPair(pub, priv);
            }
        }
    }

    /**
     * --gen-keys: a test key pair for this machine that fits the app's literal public-key tail,
     * split into the parts the app joins (settings head, string resource middle, code tail), and
     * test values of the other NetSecurity settings.
     */
    static void generateKeys(Config cfg) throws GeneralSecurityException, IOException {
        KeyPair pair = pairEndingWith(Config.PUBLIC_TAIL);
        String pub = b64(pair.getPublic().getEncoded());
        String sec = b64(pair.getPrivate().getEncoded());
        String pubRest = pub.substring(0, pub.length() - Config.PUBLIC_TAIL.length());
        int pubCut = pubRest.length() / 2;
        int third = sec.length() / 3;
        Map<String, String> values = new LinkedHashMap<>();
        values.put("netsecurity.publicKey", pubRest.substring(0, pubCut));
        values.put("netsecurity.secretKey", sec.substring(0, third));
        values.put("rsa.secretKeyTail", sec.substring(2 * third));
        values.put("netsecurity.appId", "test-" + hex(8));
        values.put("netsecurity.secret", hex(16));
        values.put("netsecurity.accessTokenTag", hex(8));
        values.put("netsecurity.accessTokenSign", hex(16));
        values.put("netsecurity.sslCertificatePsd", hex(8));
        cfg.write(values);
        Files.createDirectories(cfg.resources().getParent());
        Files.writeString(cfg.resources(), "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<!-- Test RSA key pair of this machine, made by the stand-in server (stubs/server, its gen-keys mode):\n"
                + "     the middle parts of the app's RSA keys (RsaUtil.kt). Head parts: server.properties. -->\n"
                + "<resources>\n"
                + "    <string name=\"rsa_pub_key\" translatable=\"false\">" + pubRest.substring(pubCut) + "</string>\n"
                + "    <string name=\"rsa_sec_key\" translatable=\"false\">" + sec.substring(third, 2 * third) + "</string>\n"
                + "</resources>\n", StandardCharsets.UTF_8);
        if (!cfg.appPublicKey().equals(pub) || !cfg.appPrivateKey().equals(sec)) {
            throw new GeneralSecurityException("written key parts do not join back");
        }
    }
}
