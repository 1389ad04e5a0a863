// Stand-in for the app's backend, which can't be had (stubs/server/README.md): a small working replacement.
package standin;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The settings file both the app and this server read (src/main/assets/server.properties), and the
 * app's RSA key, put together the way the app's RsaUtil puts it together: head from the settings
 * (stand-in of the native NetSecurity), middle from the string resources rsa_pub_key/rsa_sec_key
 * (src/main/res/values/rsa_keys.xml), tail as the app's code gives it.
 */
final class Config {
    /** The literal tail of the public key in the app's RsaUtil.kt, kept as written there. */
    static final String PUBLIC_TAIL = "l7X1eBWeREZ8pTWtI4TdO6K2ZDi1fTNhqhgfj1LeTRoHJdDgtIJL7nUqLc72PteQIDAQAB";
    static final String RELATIVE = "src/main/assets/server.properties";

    final Path file;
    final Path root;
    final Properties props = new Properties();

    Config(Path file) throws IOException {
        this.file = file.toAbsolutePath().normalize();
        // src/main/assets/server.properties -> the repository root
        Path r = this.file.getParent();
        for (int k = 0; k < 3 && r != null && r.getParent() != null; k++) r = r.getParent();
        this.root = r;
        if (Files.exists(this.file)) {
            props.load(new StringReader(Files.readString(this.file, StandardCharsets.UTF_8)));
        }
    }

    /** The settings file named on the command line, else the one of the repository that holds the working directory. */
    static Path locate(String arg) {
        if (arg != null) return Path.of(arg);
        for (Path d = Path.of("").toAbsolutePath(); d != null; d = d.getParent()) {
            if (Files.exists(d.resolve(RELATIVE))) return d.resolve(RELATIVE);
        }
        return Path.of("../..", RELATIVE);
    }

    String get(String key, String def) {
        String v = props.getProperty(key);
        return v == null || v.isBlank() ? def : v.trim();
    }

    int port() {
        return Integer.parseInt(get("port", "18080"));
    }

    String base() {
        String b = get("base", "http://127.0.0.1:" + port() + "/");
        return b.endsWith("/") ? b : b + "/";
    }

    String signSecret() {
        return get("netsecurity.secret", "");
    }

    Path resources() {
        return root.resolve("src/main/res/values/rsa_keys.xml");
    }

    String resource(String name) throws IOException {
        if (!Files.exists(resources())) return "";
        Matcher m = Pattern.compile("<string name=\"" + name + "\"[^>]*>([^<]*)</string>")
                .matcher(Files.readString(resources(), StandardCharsets.UTF_8));
        return m.find() ? m.group(1).trim() : "";
    }

    String appPublicKey() throws IOException {
        return get("netsecurity.publicKey", "") + resource("rsa_pub_key") + PUBLIC_TAIL;
    }

    String appPrivateKey() throws IOException {
        return get("netsecurity.secretKey", "") + resource("rsa_sec_key") + get("rsa.secretKeyTail", "");
    }

    /** Sets the given keys in the settings file, in place where they stand, else at its end; other lines stay. */
    void write(Map<String, String> values) throws IOException {
        Map<String, String> left = new LinkedHashMap<>(values);
        List<String> out = new ArrayList<>();
        for (String line : Files.exists(file) ? Files.readAllLines(file, StandardCharsets.UTF_8) : List.<String>of()) {
            int eq = line.indexOf('=');
            String key = eq > 0 && !line.startsWith("#") ? line.substring(0, eq).trim() : null;
            if (key != null && left.containsKey(key)) {
                out.add(key + "=" + left.remove(key));
            } else {
                out.add(line);
            }
        }
        left.forEach((k, v) -> out.add(k + "=" + v));
        Files.write(file, out, StandardCharsets.UTF_8);
        values.forEach(props::setProperty);
    }
}
