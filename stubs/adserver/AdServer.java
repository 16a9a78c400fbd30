package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import revmob.com.android.sdk.utils.RevmobEncryption;
import revmob.com.android.sdk.utils.TrackerState;

/**
 * STAND-IN for the SDK's ad server, which is gone: a JDK HttpServer on 127.0.0.1 at a free port.
 * POST /api/v5 answers a fetch from the inventory in stubs/adserver/inventory.json (an entry serves
 * a placement named as its key or starting with key + "-", for the entry's ad unit; else 204) and
 * records impression and click notices; POST /api/v4/mobile_apps/<appId>/errors.json records
 * error and ad-received reports; GET /images/<file> serves stubs/adserver/images. Requests with
 * the x-revmobads-crypt header are read and answered in RevmobEncryption's form. It serves no
 * video files: the inventory's video URLs are only handed to the player.
 */
public class AdServer {

    private static final Path DIR = Paths.get("stubs", "adserver");

    private final HttpServer server;
    private final JSONObject inventory;
    private final List<JSONObject> received = new ArrayList<>();
    private volatile JSONObject settings = new JSONObject();

    private AdServer() throws IOException, JSONException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String text = new String(Files.readAllBytes(DIR.resolve("inventory.json")), StandardCharsets.UTF_8);
        inventory = new JSONObject(text.replace("{base}", getBaseUrl()));
        server.createContext("/", this::handle);
        server.start();
    }

    public static AdServer start() {
        try {
            return new AdServer();
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("AdServer could not start", e);
        }
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The settings the next replies carry. */
    public void setSettings(JSONObject settings) {
        this.settings = settings;
    }

    /** What was received of a kind: "fetch", "impression", "click", "errors" or "adReceived". */
    public List<JSONObject> received(String kind) {
        List<JSONObject> result = new ArrayList<>();
        synchronized (received) {
            for (JSONObject request : received) {
                if (kind.equals(request.optString("kind"))) result.add(request);
            }
        }
        return result;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean fetchOrNotice = path.equals("/api/v5");
        if (path.startsWith("/images/")) {
            Path file = DIR.resolve("images").resolve(Paths.get(path).getFileName());
            reply(exchange, Files.exists(file) ? 200 : 404, Files.exists(file) ? Files.readAllBytes(file) : null);
        } else if (!fetchOrNotice && !(path.startsWith("/api/v4/mobile_apps/") && path.endsWith("/errors.json"))) {
            reply(exchange, 404, null);
        } else try {
            boolean crypt = exchange.getRequestHeaders().containsKey("x-revmobads-crypt");
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject request = new JSONObject(crypt ? new RevmobEncryption().decrypt(body) : body);
            JSONObject answer = new JSONObject();
            if (fetchOrNotice && request.has("operation")) {
                record(request.optString("operation"), request);
            } else if (fetchOrNotice) {
                record("fetch", request);
                answer = findAd(request.optString("adUnit"), request.optString("placementId"));
            } else {
                record(request.optInt("state") == TrackerState.AD_RECEIVED.ordinal() ? "adReceived" : "errors", request);
            }
            String text = answer == null ? null : answer.toString();
            reply(exchange, answer == null ? 204 : 200,
                    text == null ? null : (crypt ? new RevmobEncryption().encrypt(text) : text).getBytes(StandardCharsets.UTF_8));
        } catch (JSONException | RuntimeException e) {
            reply(exchange, 400, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void record(String kind, JSONObject request) throws JSONException {
        request.put("kind", kind);
        synchronized (received) {
            received.add(request);
        }
    }

    /** A copy of the entry serving this placement for this unit, with a fresh fetchId; null if none. */
    private JSONObject findAd(String adUnit, String placementId) throws JSONException {
        for (Iterator<String> keys = inventory.keys(); keys.hasNext(); ) {
            String key = keys.next();
            JSONObject entry = inventory.getJSONObject(key);
            if (adUnit.equals(entry.optString("adUnit")) && (placementId.equals(key) || placementId.startsWith(key + "-"))) {
                JSONObject ad = new JSONObject(entry.toString());
                ad.put("fetchId", UUID.randomUUID().toString());
                ad.put("settings", settings);
                return ad;
            }
        }
        return null;
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
