/*
 * Stand-in for the SDK's stats endpoint (crash logs and API usage counts): keeps every JSON body
 * POSTed to /api/crash/log and /api/usage/log/ in memory and answers 200. The SDK reaches it through
 * the system property "aegis.stats.base", which runs and tests set to url().
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StatsServer {
    private HttpServer server;
    public final List<String> crashLogs = new CopyOnWriteArrayList<>();
    public final List<String> usageLogs = new CopyOnWriteArrayList<>();

    public StatsServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/crash/log", exchange -> receive(exchange, crashLogs));
        server.createContext("/api/usage/log/", exchange -> receive(exchange, usageLogs));
        server.start();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static void receive(HttpExchange exchange, List<String> store) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        store.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        byte[] answer = "{\"status\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}
