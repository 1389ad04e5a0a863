// Stand-in for Amap's web services, which can't be had (stubs/server/README.md): a small working replacement.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * Stand-in for Amap's web services (restapi.amap.com), which can't be had: a small working
 * replacement of what the search SDK asks for the app, the nearby and keyword place searches and the
 * reverse geocode, computed from the seed's places; any other path of Amap's hosts answers 404, so
 * the SDKs fail at once (the location SDK's network fix, the 2D map's tiles). The app's JVM sends
 * Amap's hosts here through the JDK's proxy properties (the pom's argLine): the proxy on 127.0.0.2
 * at the settings' port lets in Amap's hosts only, opens the TLS of a CONNECT with the test
 * certificate amap-tls.p12 (that JVM's trust store) and hands the requests to the server, which
 * routes them by their Host.
 */
final class Amap {
    private static final String PROXY = "127.0.0.2";
    private static final char[] PASSWORD = "stand-in".toCharArray();

    private final Server s;
    private final Store st;
    private ServerSocket proxy;

    Amap(Server s) {
        this.s = s;
        this.st = s.store;
    }

    /** Amap's hosts: amap.com and autonavi.com with their subdomains (a port may follow). */
    static boolean serves(String host) {
        return host != null && host.replaceFirst(":\\d+$", "").matches("(.+\\.)?(amap|autonavi)\\.com");
    }

    void register() {
        // the SDK posts its parameters as a form: location "lng,lat", offset (page size), page from 1
        s.on("amap", "POST v3/place/around", 0, r -> {
            String keyword = r.p("keywords") == null ? "" : r.p("keywords");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject p : nearest(point(r.need("location")))) {
                if (J.d(p, "distance") <= r.num("radius", 3000) && J.s(p, "name").contains(keyword)) found.add(p);
            }
            return pois(found, r);
        });
        s.on("amap", "POST v3/place/text", 0, r -> {
            String city = r.p("city") == null ? "" : r.p("city").split("市")[0];
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject p : J.list(st.seedArr("places"))) {
                if (J.s(p, "name").contains(r.need("keywords")) && J.s(p, "city").startsWith(city)) found.add(poi(p, null));
            }
            return pois(found, r);
        });
        s.on("amap", "POST v3/geocode/regeo", 0, r -> {
            List<JsonObject> near = nearest(point(r.need("location")));
            JsonObject first = near.get(0);
            JsonArray neighbours = new JsonArray();
            for (JsonObject p : near) if (J.d(p, "distance") <= r.num("radius", 1000)) neighbours.add(p);
            JsonObject component = J.obj("country", "中国", "province", J.s(first, "pname"), "city", J.s(first, "cityname"),
                    "district", J.s(first, "adname"), "township", "", "neighborhood", J.obj("name", "", "type", ""),
                    "building", J.obj("name", "", "type", ""), "streetNumber", new JsonObject(), "businessAreas", new JsonArray());
            String address = J.s(first, "pname") + (J.s(first, "pname").equals(J.s(first, "cityname")) ? "" : J.s(first, "cityname"))
                    + J.s(first, "adname") + J.s(first, "address");
            return Server.envelope(J.obj("status", "1", "info", "OK", "infocode", "10000", "regeocode", J.obj("formatted_address", address,
                    "addressComponent", component, "pois", neighbours, "roads", new JsonArray(), "roadinters", new JsonArray(), "aois", new JsonArray())));
        });
    }

    /** The seed's places as Amap's POIs, nearest the point first. */
    private List<JsonObject> nearest(double[] at) {
        List<JsonObject> near = new ArrayList<>();
        for (JsonObject p : J.list(st.seedArr("places"))) near.add(poi(p, at));
        near.sort(Comparator.comparingDouble(p -> J.d(p, "distance")));
        return near;
    }

    /** The district of the seed place nearest a delivery address's point, as a backend geocodes it; "" without a point. */
    static String district(Store st, JsonObject address) {
        if (J.s(address, "latitude", "").isBlank() || J.s(address, "longitude", "").isBlank()) return "";
        double[] at = {J.d(address, "latitude"), J.d(address, "longitude")};
        return J.s(J.list(st.seedArr("places")).stream().min(Comparator.comparingDouble(p -> distance(p, at))).get(), "district");
    }

    private static double[] point(String location) {
        String[] lngLat = location.split(",");
        return new double[]{Double.parseDouble(lngLat[1]), Double.parseDouble(lngLat[0])};
    }

    /** Metres between a place and a point (lat, lng), on a sphere. */
    private static double distance(JsonObject place, double[] at) {
        double[] p = point(J.s(place, "location"));
        double dLat = Math.toRadians(p[0] - at[0]);
        double dLng = Math.toRadians(p[1] - at[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(at[0])) * Math.cos(Math.toRadians(p[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** A seed place as Amap's POI: its id is its place in the seed; the distance only around a point. */
    private JsonObject poi(JsonObject p, double[] at) {
        String id = String.format("B0%08d", J.list(st.seedArr("places")).indexOf(p) + 1);
        return J.obj("id", id, "name", J.s(p, "name"), "type", "", "address", J.s(p, "address"), "location", J.s(p, "location"),
                "pname", J.s(p, "province"), "cityname", J.s(p, "city"), "adname", J.s(p, "district"),
                "distance", at == null ? "" : String.valueOf(Math.round(distance(p, at))));
    }

    private static JsonObject pois(List<JsonObject> found, Server.Req r) {
        return Server.envelope(J.obj("status", "1", "info", "OK", "infocode", "10000", "count", String.valueOf(found.size()),
                "suggestion", J.obj("keywords", new JsonArray(), "cities", new JsonArray()),
                "pois", J.page(found, (int) r.num("page", 1), (int) r.num("offset", 20))));
    }

    /** Starts the proxy: each connection's first request names the host; Amap's go on to the server, others get 502. */
    void start() throws IOException {
        SSLContext tls;
        try (InputStream in = Amap.class.getResourceAsStream("/amap-tls.p12")) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, PASSWORD);
            KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            km.init(keys, PASSWORD);
            tls = SSLContext.getInstance("TLS");
            tls.init(km.getKeyManagers(), null, null);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        proxy = new ServerSocket(s.cfg.port(), 50, InetAddress.getByName(PROXY));
        Thread t = new Thread(() -> {
            while (!proxy.isClosed()) {
                try {
                    Socket c = proxy.accept();
                    new Thread(() -> tunnel(c, tls.getSocketFactory())).start();
                } catch (IOException e) {
                    // closed
                }
            }
        });
        t.setDaemon(true);
        t.start();
        Server.log("Amap's hosts through the proxy " + PROXY + ":" + s.cfg.port());
    }

    void stop() {
        try {
            if (proxy != null) proxy.close();
        } catch (IOException e) {
            // closed already
        }
    }

    private void tunnel(Socket c, SSLSocketFactory tls) {
        try (c; Socket server = new Socket("127.0.0.1", s.cfg.port())) {
            StringBuilder head = new StringBuilder();
            InputStream in = c.getInputStream();
            for (int b; !head.toString().endsWith("\r\n\r\n") && (b = in.read()) >= 0; ) head.append((char) b);
            String[] line = head.toString().split(" ", 3);
            boolean connect = line[0].equals("CONNECT");
            if (line.length < 3 || !serves(connect ? line[1] : URI.create(line[1]).getHost())) {
                c.getOutputStream().write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            Socket client = c;
            if (connect) {
                c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                client = tls.createSocket(c, null, true);
            } else {
                server.getOutputStream().write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
            }
            Socket from = client;
            new Thread(() -> {
                try {
                    from.getInputStream().transferTo(server.getOutputStream());
                    server.shutdownOutput();
                } catch (IOException e) {
                    // either side closed
                }
            }).start();
            server.getInputStream().transferTo(client.getOutputStream());
            client.close();
        } catch (IOException e) {
            Server.log("amap proxy: " + e);
        }
    }
}
