package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Stand-in for the game's sign-in/pay servers (a game's server cannot be had here): one small HTTP
 * server on loopback, port 18931, that the manifest's server settings point at. The Zg SDK server
 * answers under /sdk/ ({@link ZgService}), the Gr platform server under /gr/ ({@link GrService}). State is kept in memory for the life of the process.
 */
public final class StandInServer {

    public static final int PORT = 18931;
    private static HttpServer server;

    /** Starts the server once per process; later calls do nothing. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server cannot listen on " + PORT, e);
        }
        server.createContext("/sdk/", new ZgService());
        server.createContext("/gr/", new GrService());
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
    }

    /** Stops the server, as when the platform cannot be reached; start() brings it back. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The query and the form body of a request, decoded; the body wins on a repeated name. */
    static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            body.write(buffer, 0, read);
        }
        parse(body.toString("UTF-8"), params);
        return params;
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static void reply(HttpExchange exchange, JSONObject json) throws IOException {
        reply(exchange, "application/json", json.toString());
    }

    static void reply(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
