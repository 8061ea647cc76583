/*
 * Stand-in for the app's backend and media server (which can't be had here): a small HTTP server
 * on 127.0.0.1, on a free port, built on the JDK's own HTTP server. It answers the app's API calls
 * (POST /api/{Name}, see Api), takes photo uploads (POST /media/upload) and serves photos
 * (GET /photos/{file}). Paid status and purchases stay with it: every member is unpaid and every
 * purchase is declined unless a test's own call, markPaid or allowPurchases, says otherwise;
 * requireUpdate makes it answer that the app must be updated.
 */
package standin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Executors;

/** The stand-in server; start() it, point the app at url(), stop() it. */
public final class BackendServer {

    private final HttpServer server;
    private final Store store;
    private final Api api;
    private volatile String updateUrl;

    private BackendServer(Path dataDir) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String host = "127.0.0.1:" + server.getAddress().getPort();
        store = new Store(dataDir);
        // Photo roots are protocol-relative ("//host/photos/"), as the app prefixes a scheme.
        api = new Api(store, "//" + host + "/photos/");
        server.createContext("/api/", this::handleApi);
        server.createContext("/media/upload", this::handleUpload);
        server.createContext("/photos/", this::handlePhoto);
        server.setExecutor(Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
    }

    /** Starts a server with the members of stubs/backend/data. */
    public static BackendServer start() throws IOException {
        Path dataDir = Paths.get(System.getProperty("standin.data", "stubs/backend/data"));
        BackendServer backend = new BackendServer(dataDir);
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    /** The server's address, "http://127.0.0.1:port". */
    public String url() {
        return "http://" + host();
    }

    /** The server's host and port, as the app's media upload host. */
    public String host() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /** A test's own call: the member becomes a paid member, so the next purchase goes through. */
    public synchronized void markPaid(String username) {
        Store.Member member = store.byUsername(username);
        if (member == null) {
            throw new IllegalArgumentException("No member " + username);
        }
        member.paid = true;
    }

    /** A test's own look at the store: each report made, as "from about about: concern, text". */
    public synchronized java.util.List<String> reports() {
        java.util.List<String> reports = new java.util.ArrayList<>();
        for (JsonObject report : store.reports) {
            reports.add(report.get("from").getAsString() + " about " + report.get("about").getAsString() + ": "
                    + report.get("concernType").getAsString() + ", " + report.get("additionalInfo").getAsString());
        }
        return reports;
    }

    /** A test's own call: the member's purchases go through from now on; a subscription makes them paid. */
    public synchronized void allowPurchases(String username) {
        store.byUsername(username).purchasesAllowed = true;
    }

    /** What the device last sent (its push token, the call and when), or null when it sent nothing. */
    public synchronized JsonObject device(String deviceId) {
        return store.devices.get(deviceId);
    }

    /** From now on every API call is answered that the app must be updated from this address. */
    public void requireUpdate(String url) {
        updateUrl = url;
    }

    /** A test's own look at the events the app reported (each call's JSON, with "call" and "member"). */
    public synchronized java.util.List<String> events() {
        java.util.List<String> events = new java.util.ArrayList<>();
        store.events.forEach(event -> events.add(event.toString()));
        return events;
    }

    private void handleApi(HttpExchange exchange) throws IOException {
        try {
            if (updateUrl != null) {
                JsonObject answer = Api.fail("Please update the app.");
                answer.addProperty("updateUrl", updateUrl);
                send(exchange, 426, answer);
                return;
            }
            String name = exchange.getRequestURI().getPath().substring("/api/".length());
            JsonElement body = new JsonParser().parse(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8));
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            String token = auth != null && auth.startsWith("Bearer ") ? auth.substring("Bearer ".length()) : null;
            JsonObject answer;
            synchronized (this) {
                answer = api.handle(name, body.isJsonObject() ? body.getAsJsonObject() : new JsonObject(), token);
            }
            send(exchange, 200, answer);
        } catch (Api.Refusal refusal) {
            send(exchange, refusal.status, Api.fail(refusal.getMessage()));
        } catch (RuntimeException e) {
            send(exchange, 500, Api.fail(String.valueOf(e)));
        }
    }

    private void handleUpload(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String token = query != null && query.startsWith("token=") ? query.substring("token=".length()) : null;
        byte[] bytes = read(exchange.getRequestBody());
        JsonObject answer;
        synchronized (this) {
            answer = api.upload(token, bytes);
        }
        send(exchange, 200, answer);
    }

    private void handlePhoto(HttpExchange exchange) throws IOException {
        String file = exchange.getRequestURI().getPath().substring("/photos/".length());
        byte[] bytes;
        synchronized (this) {
            bytes = store.photoFiles.get(file);
        }
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", file.endsWith(".png") ? "image/png" : "image/jpeg");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
