// Replacement of the app's server, which can't be had here: starts it on a free loopback port and keeps
// its data in memory, loaded from the seed file stubserver/seed.json on the class path.
package stubserver;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StubServer {

    private static String address;
    static JSONObject data;
    // Pictures uploaded by the app (profile update, business registration), by the path they are served under.
    static final Map<String, byte[]> uploads = new HashMap<>();

    /** Starts the server once per class loader, points the app at it and returns its address. */
    public static synchronized String start() {
        if (address == null) {
            try {
                reset();
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.createContext("/", new ApiHandler());
                // The dispatcher thread takes the daemon flag of the thread that starts it, so the
                // server never keeps the JVM alive.
                Thread starter = new Thread(server::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
                address = "http://127.0.0.1:" + server.getAddress().getPort();
            } catch (Exception e) {
                throw new IllegalStateException("stub server did not start", e);
            }
        }
        System.setProperty("cymelor.server", address);
        return address;
    }

    /** Puts the data back to what the seed file holds. */
    public static synchronized void reset() {
        try {
            data = new JSONObject(new String(resource("seed.json"), StandardCharsets.UTF_8));
            uploads.clear();
        } catch (Exception e) {
            throw new IllegalStateException("seed data did not load", e);
        }
    }

    static byte[] resource(String name) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/" + name)) {
            return read(in);
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static JSONObject client(String id) throws JSONException {
        JSONArray clients = data.getJSONArray("clients");
        for (int i = 0; i < clients.length(); i++) {
            if (String.valueOf(clients.getJSONObject(i).getInt("client_id")).equals(id)) {
                return clients.getJSONObject(i);
            }
        }
        return null;
    }

    /** Finds an item by its id key in one list of every client, e.g. ("posts", "post_id", "103"). */
    static JSONObject item(String list, String idKey, String id) throws JSONException {
        JSONArray clients = data.getJSONArray("clients");
        for (int i = 0; i < clients.length(); i++) {
            JSONArray items = list(clients.getJSONObject(i), list);
            for (int j = 0; j < items.length(); j++) {
                if (String.valueOf(items.getJSONObject(j).getInt(idKey)).equals(id)) {
                    return items.getJSONObject(j);
                }
            }
        }
        return null;
    }

    static JSONArray list(JSONObject owner, String key) {
        JSONArray array = owner.optJSONArray(key);
        return array != null ? array : new JSONArray();
    }

    static JSONObject platform(String name) throws JSONException {
        JSONArray platforms = data.getJSONArray("platforms");
        for (int i = 0; i < platforms.length(); i++) {
            if (platforms.getJSONObject(i).getString("name").equalsIgnoreCase(name)) {
                return platforms.getJSONObject(i);
            }
        }
        return new JSONObject().put("socialmedia_id", 0).put("name", name).put("color_code", "#808080");
    }
}
