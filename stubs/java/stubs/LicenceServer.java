/*
 * Stand-in for the player SDK's DRM licence server. It is not a licence server: every request is
 * refused with 403 and a JSON body {code, message}, as the real one answers a refused request.
 * The metadata stand-in names it as the videos' licence server.
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

public final class LicenceServer {
    private final HttpServer server;
    /** Requests refused so far. */
    public final AtomicInteger refused = new AtomicInteger();

    private LicenceServer(HttpServer server) {
        this.server = server;
    }

    public static LicenceServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        LicenceServer licence = new LicenceServer(server);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            licence.refused.incrementAndGet();
            byte[] body = "{\"code\":2005,\"message\":\"Licence refused by the stand-in licence server\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(403, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return licence;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
