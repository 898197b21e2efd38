package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's own server, which can't be had here: the JDK's HTTP server on a free
 * loopback port, data kept in memory. Each part of the app registers the endpoints that part calls
 * (see the *Endpoints classes beside this one); every answer has the form that
 * com.mirelor.common.net.request.ResponseDispatcher reads: {"s": -200, "d": ..., "m": ""} on
 * success, another "s" with a message in "m" on an error.
 *
 * start() sets the system property "mirelor.host" to the server's base URL, which ApiConfig reads
 * as HOST_URL.
 *
 * What the service's own staff publish (banners, articles, doctors, ...) is loaded at start from
 * seed.json beside this file (table name -> records); the files its records name are served from
 * the seed folder beside it, at "seed/<name>".
 */
public final class StubServer {

    /** The property ApiConfig reads its HOST_URL from. */
    public static final String HOST_PROPERTY = "mirelor.host";
    /** The published data and the folder of its files, from the project's root. */
    private static final Path SEED = Paths.get("stubs", "server", "seed.json");
    private static final Path SEED_FILES = Paths.get("stubs", "server", "seed");

    /**
     * One endpoint: returns the "d" of the answer (JSONObject, JSONArray, String, Number, null).
     * Any other exception (such as Android's checked JSONException) answers 500.
     */
    public interface Endpoint {
        Object handle(Request request) throws Exception;
    }

    /** An error answer: "s" is the code, "m" the message. */
    public static class ApiError extends Exception {
        public final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * An answer sent as it is, not wrapped in {"s","d","m"}: the older endpoints that ApiClient
     * calls answer in their own form (such as {"state": "ok", ...}).
     */
    public static final class Raw {
        final JSONObject body;

        public Raw(JSONObject body) {
            this.body = body;
        }
    }

    /** An answer of bytes sent as they are, such as a picture. */
    public static final class Bytes {
        final byte[] data;

        public Bytes(byte[] data) {
            this.data = data;
        }
    }

    private static StubServer instance;

    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    /** Data the endpoints keep, one entry a kind of record. */
    public final Store store = new Store();
    public final String baseUrl;
    /** Gets each text (SMS) the server sends: the phone number and the text; null: nobody. */
    private volatile java.util.function.BiConsumer<String, String> phones;

    private StubServer() throws Exception {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.createContext("/seed/", this::file);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        StartEndpoints.register(this);
        CommonEndpoints.register(this);
        UserEndpoints.register(this);
        DataEndpoints.register(this);
        AskDoctorEndpoints.register(this);
        DoctorEndpoints.register(this);
        SettingsEndpoints.register(this);
        StudyEndpoints.register(this);
        InsulinkEndpoints.register(this);
        seed();
        AskDoctorEndpoints.publishServices(store);
        http.start();
    }

    /**
     * Puts each table's records of seed.json into the store. In the file "{host}" stands for this
     * server's base URL, and "{now}", "{now-3600}" (with the quotes) for a time in seconds from now.
     */
    private void seed() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        String text = new String(Files.readAllBytes(SEED), StandardCharsets.UTF_8).replace("{host}", baseUrl);
        JSONObject tables = new JSONObject(Pattern.compile("\"\\{now([-+]\\d+)?}\"").matcher(text)
                .replaceAll(m -> String.valueOf(now + (m.group(1) == null ? 0 : Long.parseLong(m.group(1))))));
        for (Iterator<String> names = tables.keys(); names.hasNext(); ) {
            String table = names.next();
            JSONArray rows = tables.getJSONArray(table);
            for (int i = 0; i < rows.length(); i++) {
                store.insert(table, rows.getJSONObject(i));
            }
        }
    }

    /** Sends a file of the seed folder, or the byte range ("Range: bytes=from-to") asked for. */
    private void file(HttpExchange exchange) throws IOException {
        Path path = SEED_FILES.resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName());
        if (!Files.isRegularFile(path)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = Files.readAllBytes(path);
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = 0, to = bytes.length - 1;
        if (range != null) {
            String[] r = range.substring(range.indexOf('=') + 1).split("-");
            from = Integer.parseInt(r[0].trim());
            to = r.length > 1 ? Math.min(to, Integer.parseInt(r[1].trim())) : to;
        }
        exchange.sendResponseHeaders(range == null ? 200 : 206, to - from + 1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes, from, to - from + 1);
        }
    }

    /** Starts the server once per JVM and points HOST_URL at it; returns the running one after. */
    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                instance = new StubServer();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty(HOST_PROPERTY, instance.baseUrl);
        }
        return instance;
    }

    /** Registers an endpoint by its path under the host, such as "user/login". */
    public void on(String path, Endpoint endpoint) {
        endpoints.put(key(path), endpoint);
    }

    /** Whoever stands in for the phones gets each text (SMS) the server sends to a number. */
    public void onText(java.util.function.BiConsumer<String, String> listener) {
        phones = listener;
    }

    /** Sends a text (SMS) to the phone number. */
    void text(String mobile, String text) {
        java.util.function.BiConsumer<String, String> listener = phones;
        if (listener != null) {
            listener.accept(mobile, text);
        }
    }

    /** Paths are matched without case and with '-' and '_' alike, as the app's URLs mix them. */
    private static String key(String path) {
        String p = path.toLowerCase(Locale.ROOT).replace('-', '_');
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    private void serve(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject();
        int status = 200;
        byte[] bytes = null;
        try {
            Request request = new Request(exchange);
            Endpoint endpoint = endpoints.get(key(request.path));
            if (endpoint == null) {
                status = 404;
                answer.put("s", 404).put("m", "no such endpoint: " + request.path);
            } else {
                Object data;
                try {
                    data = endpoint.handle(request);
                    if (data instanceof Raw) {
                        answer = ((Raw) data).body;
                    } else if (data instanceof Bytes) {
                        bytes = ((Bytes) data).data;
                    } else {
                        answer.put("s", -200).put("d", data == null ? JSONObject.NULL : data).put("m", "");
                    }
                } catch (ApiError e) {
                    answer.put("s", e.code).put("m", e.getMessage());
                }
            }
        } catch (Exception e) {
            status = 500;
            try {
                answer.put("s", 500).put("m", String.valueOf(e));
            } catch (Exception ignored) {
                // a JSONObject takes any string
            }
        }
        byte[] body = bytes != null ? bytes : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", bytes != null ? "application/octet-stream" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** In-memory tables: a table is a list of JSON records with an "id" each. */
    public static final class Store {
        private final Map<String, JSONArray> tables = new ConcurrentHashMap<>();
        private long nextId = 1;

        public synchronized JSONArray table(String name) {
            return tables.computeIfAbsent(name, n -> new JSONArray());
        }

        /** Adds a record, giving it the next id unless it has one; returns it. */
        public synchronized JSONObject insert(String table, JSONObject record) {
            try {
                if (!record.has("id")) {
                    record.put("id", nextId++);
                } else {
                    // Ids given (such as the seed's) are passed over by those given later.
                    nextId = Math.max(nextId, record.optLong("id") + 1);
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            table(table).put(record);
            return record;
        }

        /** The first record of the table whose field equals the value, or null. */
        public synchronized JSONObject find(String table, String field, Object value) {
            JSONArray rows = table(table);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.optJSONObject(i);
                if (row != null && String.valueOf(value).equals(row.optString(field, null))) {
                    return row;
                }
            }
            return null;
        }

        /** Every record of the table whose field equals the value. */
        public synchronized JSONArray where(String table, String field, Object value) {
            JSONArray out = new JSONArray();
            JSONArray rows = table(table);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.optJSONObject(i);
                if (row != null && String.valueOf(value).equals(row.optString(field, null))) {
                    out.put(row);
                }
            }
            return out;
        }

        /** Removes the records whose field equals the value; returns how many. */
        public synchronized int delete(String table, String field, Object value) {
            JSONArray rows = table(table);
            JSONArray kept = new JSONArray();
            int removed = 0;
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.optJSONObject(i);
                if (row != null && String.valueOf(value).equals(row.optString(field, null))) {
                    removed++;
                } else {
                    kept.put(rows.opt(i));
                }
            }
            tables.put(table, kept);
            return removed;
        }
    }
}
