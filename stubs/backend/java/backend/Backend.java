/*
 * Stand-in for the servers the app calls over HTTPS (device configuration portal, media, garbage
 * calendar, push registrations, beacon list and beacon tags). target/hosts points every host name
 * of the code at 127.0.0.1, where this one server listens on port 443; it answers each request
 * from the data files in stubs/backend/data and from what was posted to it.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Backend {

    private static final Path DATA = Path.of(System.getProperty("user.dir"), "stubs", "backend", "data");

    // Each Robolectric sandbox loads its own copy of this class: the server and what it holds are
    // kept in the system properties so that every copy sees the same ones.
    private static final Map<String, Object> SERVER = shared("server", new ConcurrentHashMap<>());
    private static final List<String> REQUESTS = shared("requests", Collections.synchronizedList(new ArrayList<>()));
    private static final Map<String, String> REGISTRATIONS = shared("registrations", new ConcurrentHashMap<>());
    private static final Map<String, String> CONFIGURATIONS = shared("configurations", new ConcurrentHashMap<>());
    private static final AtomicLong DELAY = shared("delay", new AtomicLong());

    private record Answer(int status, String type, byte[] body) {
    }

    private Backend() {
    }

    @SuppressWarnings("unchecked")
    private static <T> T shared(String name, T value) {
        return (T) System.getProperties().computeIfAbsent("backend." + name, key -> value);
    }

    /** Starts the server on 127.0.0.1:443 with the key of the trust store file; does nothing if it runs. */
    public static synchronized void start() {
        if (SERVER.containsKey("https")) {
            return;
        }
        try {
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
                keys.load(in, password);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keyManagers.getKeyManagers(), null, null);
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.setExecutor(Executors.newFixedThreadPool(4, task -> {
                Thread thread = new Thread(task, "backend");
                thread.setDaemon(true);
                return thread;
            }));
            server.createContext("/", Backend::serve);
            server.start();
            SERVER.put("https", server);
        } catch (Exception e) {
            throw new IllegalStateException("backend cannot start", e);
        }
    }

    /** Takes the server down: connections are refused until the next start(). */
    public static synchronized void stop() {
        HttpsServer server = (HttpsServer) SERVER.remove("https");
        if (server != null) {
            server.stop(0);
            ((ExecutorService) server.getExecutor()).shutdownNow();
        }
    }

    /** Forgets the registrations, the configurations set by tests and the request log. */
    public static synchronized void reset() {
        REGISTRATIONS.clear();
        CONFIGURATIONS.clear();
        REQUESTS.clear();
        DELAY.set(0);
    }

    /** A slow network: the next request is answered after that many milliseconds. */
    public static void delayNext(long millis) {
        DELAY.set(millis);
    }

    /** "METHOD /path?query" of each request served, in order. */
    public static List<String> requests() {
        synchronized (REQUESTS) {
            return new ArrayList<>(REQUESTS);
        }
    }

    /** Serves this body for that configuration name instead of its data file (null: unknown, 404), until reset(). */
    public static void setConfiguration(String configuration, String json) {
        CONFIGURATIONS.put(configuration, json == null ? "" : json);
    }

    /** The stored push registrations (JSON text) by device uuid. */
    public static Map<String, String> registrations() {
        return new TreeMap<>(REGISTRATIONS);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            REQUESTS.add(exchange.getRequestMethod() + " " + uri);
            try {
                Thread.sleep(DELAY.getAndSet(0));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Answer answer;
            try {
                answer = answer(exchange.getRequestMethod(), uri.getPath(), query(uri.getRawQuery()), body);
            } catch (JSONException e) {
                answer = json(400, "{\"error\":\"bad request\"}");
            }
            if (answer == null) {
                answer = json(404, "{\"error\":\"not found\"}");
            }
            exchange.getResponseHeaders().set("Content-Type", answer.type());
            exchange.sendResponseHeaders(answer.status(), answer.body().length);
            exchange.getResponseBody().write(answer.body());
        } finally {
            exchange.close();
        }
    }

    private static Answer answer(String method, String path, Map<String, String> query, String body)
            throws IOException, JSONException {
        String[] part = path.split("/");
        boolean get = method.equals("GET");
        if (get && path.equals("/portal/api/configurations")) {
            String configuration = configuration(query.get("configuration"));
            return configuration == null ? null : json(200, configuration);
        }
        if (get && part.length == 3 && part[1].equals("media")) {
            byte[] image = data("media", part[2]);
            return image == null ? null : new Answer(200, "image/png", image);
        }
        if (get && path.equals("/mobile-app/beacon/UUID.json")) {
            byte[] beacons = data("beacons", "UUID.json");
            return beacons == null ? null : json(200, new String(beacons, StandardCharsets.UTF_8));
        }
        if (get && part.length == 3 && part[1].equals("beacon")) {
            return tag(query);
        }
        if (get && path.matches("/garbages/api/configurations/[^/]+/addresses/[^/]+/notifications")) {
            byte[] garbages = data("garbages", part[4] + ".json");
            JSONArray notifications = garbages == null ? null
                    : new JSONObject(new String(garbages, StandardCharsets.UTF_8)).optJSONArray(part[6]);
            return notifications == null ? null : json(200, notifications.toString());
        }
        if (path.matches("/push/api/configurations/[^/]+/registrations(/[^/]+)?") && configuration(part[4]) != null) {
            if (method.equals("POST") && part.length == 6) {
                JSONObject sent = new JSONObject(body).put("configuration", part[4]);
                REGISTRATIONS.put(sent.getString("deviceUuid"), sent.toString());
                return json(201, sent.toString());
            }
            String stored = part.length == 7 ? REGISTRATIONS.get(part[6]) : null;
            if (method.equals("PATCH") && stored != null) {
                JSONObject registration = new JSONObject(stored).put("deviceToken", new JSONObject(body).getString("deviceToken"));
                REGISTRATIONS.put(part[6], registration.toString());
                return json(200, registration.toString());
            }
        }
        return null;
    }

    /** The configuration a test set for that name, else its data file; null for an unknown name. */
    private static String configuration(String name) throws IOException {
        if (name == null) {
            return null;
        }
        if (CONFIGURATIONS.containsKey(name)) {
            return CONFIGURATIONS.get(name).isEmpty() ? null : CONFIGURATIONS.get(name);
        }
        byte[] file = data("configurations", name + ".json");
        return file == null ? null : new String(file, StandardCharsets.UTF_8);
    }

    /** The notification of the tag on that line and direction (and station when given). */
    private static Answer tag(Map<String, String> query) throws IOException, JSONException {
        byte[] tags = data("beacons", "tags.json");
        JSONArray list = tags == null ? new JSONArray() : new JSONObject(new String(tags, StandardCharsets.UTF_8)).getJSONArray("tags");
        for (int i = 0; i < list.length(); i++) {
            JSONObject tag = list.getJSONObject(i);
            String station = query.getOrDefault("stationId", "");
            if (tag.getString("lineId").equals(query.get("lineId")) && tag.getString("directionId").equals(query.get("directionId"))
                    && (station.isEmpty() || tag.getString("stationId").equals(station))) {
                JSONObject notification = new JSONObject();
                for (String key : new String[] {"notification_title", "notification_text", "target_schema"}) {
                    notification.put(key, tag.get(key));
                }
                return json(200, notification.toString());
            }
        }
        return null;
    }

    /** The bytes of that file of the data folder; null if there is none (or the name leaves the folder). */
    private static byte[] data(String folder, String name) throws IOException {
        Path file = DATA.resolve(folder).resolve(name);
        return file.getParent().equals(DATA.resolve(folder)) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                    keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private static Answer json(int status, String body) {
        return new Answer(status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }
}
