// Stand-in for the app's backend, which can't be had (stubs/server/README.md): a small working replacement.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * The seed (catalogue and configuration, read-only, seed.json on the class path) and the state that
 * users' actions build (state.json in the data folder, written after each change). All access runs
 * under the server's lock.
 */
final class Store {
    final JsonObject seed;
    final JsonObject state;
    final Path dataDir;
    /** Milliseconds added to the clock; tests move time on with it. */
    long clockShift;

    Store(Path dataDir, boolean fresh) throws IOException {
        this.dataDir = dataDir;
        Files.createDirectories(dataDir);
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        Path file = dataDir.resolve("state.json");
        if (fresh) Files.deleteIfExists(file);
        state = Files.exists(file) ? JsonParser.parseString(Files.readString(file)).getAsJsonObject() : new JsonObject();
    }

    long now() {
        return System.currentTimeMillis() + clockShift;
    }

    void save() throws IOException {
        Path tmp = dataDir.resolve("state.json.tmp");
        Files.writeString(tmp, J.PRETTY.toJson(state), StandardCharsets.UTF_8);
        Files.move(tmp, dataDir.resolve("state.json"), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    long nextId(String seq) {
        JsonObject s = obj("seq");
        long start = J.l(J.o(seed, "idStart"), seq);
        long id = Math.max(J.l(s, seq), start == 0 ? 1000 : start) + 1;
        s.addProperty(seq, id);
        return id;
    }

    /** A state list, made on first use. */
    JsonArray arr(String name) {
        return J.a(state, name);
    }

    /** A state map, made on first use. */
    JsonObject obj(String name) {
        if (!state.has(name)) state.add(name, new JsonObject());
        return state.getAsJsonObject(name);
    }

    JsonArray seedArr(String name) {
        return J.has(seed, name) ? seed.getAsJsonArray(name) : new JsonArray();
    }

    JsonObject seedObj(String name) {
        return J.has(seed, name) ? seed.getAsJsonObject(name) : new JsonObject();
    }
}
