package com.telvovan.libcore.net;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The settings asset server.properties: the base URL of the backend on this machine and the test
 * keys. Every https://&lt;name&gt;.example/&lt;path&gt; URL that the code names goes to
 * &lt;base&gt;&lt;name&gt;/&lt;path&gt;.
 */
public class ServerSettings {
    private static final Pattern PLACEHOLDER_HOST = Pattern.compile("^https?://([A-Za-z0-9.-]+)\\.example/?(.*)$");
    private static final Properties properties = new Properties();

    public static synchronized void init(Context context) {
        if (!properties.isEmpty()) {
            return;
        }
        try (InputStream in = context.getAssets().open("server.properties")) {
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("assets/server.properties is missing", e);
        }
    }

    public static String get(String key) {
        return properties.getProperty(key, "");
    }

    /** The base URL of the given host name ("api" -> http://127.0.0.1:port/api/). */
    public static String host(String name) {
        return get("base") + name + "/";
    }

    /** Maps a URL on a placeholder host to the backend of this machine; other URLs stay. */
    public static String url(String url) {
        if (url == null) {
            return null;
        }
        Matcher m = PLACEHOLDER_HOST.matcher(url);
        return m.matches() ? host(m.group(1)) + m.group(2) : url;
    }
}
