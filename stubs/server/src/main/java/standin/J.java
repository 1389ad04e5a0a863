// Stand-in for the app's backend, which can't be had (stubs/server/README.md): a small working replacement.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** JSON helpers shared by the handlers: building objects, reading fields, filling bean shapes, paging. */
final class J {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final Gson PRETTY = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private J() {
    }

    static JsonElement tree(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object o : (Collection<?>) v) a.add(tree(o));
            return a;
        }
        if (v instanceof Map) {
            JsonObject o = new JsonObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) o.add(String.valueOf(e.getKey()), tree(e.getValue()));
            return o;
        }
        return GSON.toJsonTree(v);
    }

    /** obj("a", 1, "b", "x") */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], tree(kv[i + 1]));
        return o;
    }

    static boolean has(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull();
    }

    static String s(JsonObject o, String k) {
        return has(o, k) ? (o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : o.get(k).toString()) : null;
    }

    static String s(JsonObject o, String k, String def) {
        String v = s(o, k);
        return v == null ? def : v;
    }

    static long l(JsonObject o, String k) {
        try {
            return has(o, k) ? o.get(k).getAsLong() : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int i(JsonObject o, String k) {
        return (int) l(o, k);
    }

    static double d(JsonObject o, String k) {
        try {
            return has(o, k) ? o.get(k).getAsDouble() : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean b(JsonObject o, String k) {
        return has(o, k) && o.get(k).getAsBoolean();
    }

    static JsonObject o(JsonObject o, String k) {
        return has(o, k) && o.get(k).isJsonObject() ? o.getAsJsonObject(k) : null;
    }

    static JsonArray a(JsonObject o, String k) {
        if (!has(o, k)) o.add(k, new JsonArray());
        return o.getAsJsonArray(k);
    }

    static List<JsonObject> list(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        if (a != null) for (JsonElement e : a) if (e.isJsonObject()) out.add(e.getAsJsonObject());
        return out;
    }

    static List<JsonObject> where(JsonArray a, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list(a)) if (p.test(o)) out.add(o);
        return out;
    }

    static JsonObject first(JsonArray a, Predicate<JsonObject> p) {
        for (JsonObject o : list(a)) if (p.test(o)) return o;
        return null;
    }

    static JsonObject byId(JsonArray a, long id) {
        return first(a, o -> l(o, "id") == id);
    }

    static boolean contains(JsonArray a, long v) {
        for (JsonElement e : a) if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber() && e.getAsLong() == v) return true;
        return false;
    }

    /** Page 1 is the first page; a page size of 0 or less means all. */
    static JsonArray page(List<? extends JsonElement> all, int page, int pageSize) {
        JsonArray out = new JsonArray();
        int from = pageSize <= 0 ? 0 : Math.max(0, (Math.max(page, 1) - 1)) * pageSize;
        int to = pageSize <= 0 ? all.size() : (int) Math.min(all.size(), (long) from + pageSize);
        for (int k = from; k < to; k++) out.add(all.get(k));
        return out;
    }

    /**
     * Builds a bean of the given shape ("name:T ..." with T = S string, I/L int/long, D double,
     * B boolean, A array, O object; a trailing ? marks a nullable field). Each field takes its value
     * from the first source that names it (an explicit null too); a non-null field no source has gets its type's zero, so the
     * app's non-null Kotlin fields are always filled.
     */
    static JsonObject fill(String shape, JsonObject... sources) {
        JsonObject out = new JsonObject();
        for (String f : shape.trim().split("\\s+")) {
            int c = f.indexOf(':');
            String name = f.substring(0, c);
            String type = f.substring(c + 1);
            boolean nullable = type.endsWith("?");
            JsonElement v = null;
            for (JsonObject src : sources) {
                if (src != null && src.has(name)) {
                    v = src.get(name);
                    break;
                }
            }
            if (v != null && v.isJsonNull()) v = null;
            if (v == null && !nullable) {
                switch (type.charAt(0)) {
                    case 'S': v = new JsonPrimitive(""); break;
                    case 'D': v = new JsonPrimitive(0.0); break;
                    case 'B': v = new JsonPrimitive(false); break;
                    case 'A': v = new JsonArray(); break;
                    case 'O': v = new JsonObject(); break;
                    default: v = new JsonPrimitive(0);
                }
            }
            out.add(name, v == null ? JsonNull.INSTANCE : v);
        }
        return out;
    }

    static JsonObject copy(JsonObject o) {
        return o == null ? new JsonObject() : o.deepCopy();
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String moneyStr(double v) {
        return String.format("%.2f", v);
    }
}
