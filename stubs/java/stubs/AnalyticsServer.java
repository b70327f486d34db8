/*
 * Stand-in for the player SDK's analytics endpoint: accepts every POSTed event (200) and keeps the
 * bodies in memory, in arrival order. Point the player at it with the system property
 * aegis.analytics.base = baseUrl().
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AnalyticsServer {
    private final HttpServer server;
    public final List<String> received = new CopyOnWriteArrayList<>();

    private AnalyticsServer(HttpServer server) {
        this.server = server;
    }

    public static AnalyticsServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        AnalyticsServer analytics = new AnalyticsServer(server);
        server.createContext("/", exchange -> {
            analytics.received.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        return analytics;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
