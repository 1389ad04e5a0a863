// Stand-in for the app's backend, which can't be had (stubs/server/README.md): a small working replacement.
package standin;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Starts the stand-in server.
 * <pre>
 * java -jar stubs/server/target/stand-in-server.jar [settings] [--data DIR] [--fresh] [--gen-keys]
 * </pre>
 * settings: the app's src/main/assets/server.properties (default: found from the working folder up).
 * --data: folder of the state file, uploads and monitoring logs (default stubs/server/target/data).
 * --fresh: start from an empty state. --gen-keys: write a new test key pair into the settings and
 * src/main/res/values/rsa_keys.xml, then exit.
 */
public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        Server server = create(args);
        if (server != null) server.start();
    }

    /** The server the arguments describe, not yet started; null after --gen-keys. */
    static Server create(String[] args) throws Exception {
        String settings = null;
        String data = null;
        boolean fresh = false;
        boolean genKeys = false;
        for (int k = 0; k < args.length; k++) {
            switch (args[k]) {
                case "--data": data = args[++k]; break;
                case "--fresh": fresh = true; break;
                case "--gen-keys": genKeys = true; break;
                default: settings = args[k];
            }
        }
        Path file = Config.locate(settings);
        if (!Files.exists(file)) throw new IllegalArgumentException("no settings file " + file);
        Config cfg = new Config(file);
        if (genKeys) {
            Crypto.generateKeys(cfg);
            System.out.println("test key pair written to " + cfg.file + " and " + cfg.resources());
            return null;
        }
        Path dir = data != null ? Path.of(data) : cfg.root.resolve("stubs/server/target/data");
        return new Server(cfg, dir, fresh);
    }
}
