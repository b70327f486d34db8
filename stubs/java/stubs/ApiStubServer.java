/*
 * Stand-in for the app's REST API server (the ApiService interface under the base URL
 * https://api.service.example/api/). A small working replacement on the JDK's HttpServer: its data
 * is kept in memory, seeded from stubs/api-seed.json, and every answer uses the envelope that
 * BaseResponse reads ({"status", "message", "data"}) or, on an error, the ErrorResponse JSON
 * ({"message"}) with the HTTP code. Login and register check and store users (login keeps the
 * device id sent with it, register the messaging token) and hand out a
 * bearer token, which every other call requires. Run it as a process with
 * `java stubs.ApiStubServer [port] [seed.json]`, or from tests with ApiStubServer.start(port).
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class ApiStubServer {
    /** Notifications per page. */
    static final int PER_PAGE = 5;

    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Set<Integer>> favourites = new HashMap<>();
    /** Content id to the serial that activates it; the seed holds none. */
    private final Map<String, String> serials = new HashMap<>();

    private ApiStubServer(HttpServer server, JsonObject data) {
        this.server = server;
        this.data = data;
        server.createContext("/api/", this::handle);
    }

    /** Starts on loopback at port (0 picks a free one), seeded from the seed file. */
    public static ApiStubServer start(int port) throws IOException {
        return start(port, findSeed());
    }

    public static ApiStubServer start(int port, Path seed) throws IOException {
        JsonObject data = JsonParser.parseString(Files.readString(seed)).getAsJsonObject();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ApiStubServer stub = new ApiStubServer(http, data);
        http.start();
        return stub;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ApiStubServer stub = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        System.out.println("API stand-in at " + stub.baseUrl());
    }

    /** The base URL to give the app (its selneza.api.baseUrl setting). */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The device id that the user's last sign-in sent, or null (for tests). */
    public synchronized String deviceIdOf(String email) {
        JsonObject user = findUser(email);
        return user == null || !user.has("device_id") ? null : user.get("device_id").getAsString();
    }

    /** Makes serial activate the content (tests only: otherwise every serial is refused). */
    public synchronized void addSerial(int contentId, String serial) {
        serials.put(String.valueOf(contentId), serial);
    }

    private static Path findSeed() {
        String configured = System.getProperty("selneza.stub.seed");
        if (configured != null) return Paths.get(configured);
        Path here = Paths.get("stubs", "api-seed.json");
        return Files.exists(here) ? here : Paths.get("..", "stubs", "api-seed.json");
    }

    // ---- dispatch ----

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring("/api/".length());
            String[] parts = path.split("/");
            String method = exchange.getRequestMethod();
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            Map<String, String> form = "POST".equals(method)
                    ? parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    : new HashMap<>();
            if (path.equals("auth/login") && method.equals("POST")) {
                login(exchange, form);
                return;
            }
            if (path.equals("auth/register") && method.equals("POST")) {
                register(exchange, form);
                return;
            }
            if (path.equals("auth/reset-password") && method.equals("POST")) {
                resetPassword(exchange, form);
                return;
            }
            if (parts[0].equals("media") && parts.length == 2) {
                media(exchange, parts[1]);
                return;
            }
            JsonObject user = authenticate(exchange);
            if (user == null) {
                error(exchange, 401, "Unauthenticated.");
                return;
            }
            String email = user.get("email").getAsString();
            if (path.equals("home") && method.equals("GET")) {
                ok(exchange, home());
            } else if (parts[0].equals("materials") && parts.length == 3 && parts[2].equals("contents")) {
                materialContents(exchange, email, parts[1]);
            } else if (parts[0].equals("contents") && parts.length == 3 && parts[2].equals("activate")) {
                activate(exchange, email, parts[1], form.get("serial"));
            } else if (parts[0].equals("contents") && parts.length == 3 && parts[2].equals("files")) {
                contentFiles(exchange, email, parts[1], query.get("department"));
            } else if (parts[0].equals("files") && parts.length == 2 && method.equals("GET")) {
                fileDetails(exchange, email, parts[1]);
            } else if (parts[0].equals("files") && parts.length == 3 && parts[2].equals("favourite")) {
                toggleFavourite(exchange, email, parts[1]);
            } else if (path.equals("wishlist")) {
                JsonArray list = new JsonArray();
                for (JsonElement file : data.getAsJsonArray("files")) {
                    if (favouritesOf(email).contains(file.getAsJsonObject().get("id").getAsInt())) {
                        list.add(fileJson(exchange, email, file.getAsJsonObject()));
                    }
                }
                ok(exchange, list);
            } else if (path.equals("purchases")) {
                ok(exchange, purchases(email));
            } else if (path.equals("notifications")) {
                notifications(exchange, query.get("page"));
            } else if (parts[0].equals("notifications") && parts.length == 3 && parts[2].equals("read")) {
                markRead(exchange, parts[1]);
            } else {
                error(exchange, 404, "Not found");
            }
        } catch (RuntimeException e) {
            error(exchange, 500, "Server error: " + e.getMessage());
        } finally {
            exchange.close();
        }
    }

    // ---- accounts ----

    private void login(HttpExchange exchange, Map<String, String> form) throws IOException {
        String email = form.get("email");
        String password = form.get("password");
        if (isBlank(email) || isBlank(password)) {
            error(exchange, 422, "Email and password are required");
            return;
        }
        JsonObject user = findUser(email);
        if (user == null || !user.get("password").getAsString().equals(password)) {
            error(exchange, 401, "Invalid email or password");
            return;
        }
        user.addProperty("device_id", form.getOrDefault("device_id", ""));
        ok(exchange, session(user));
    }

    /** A reset link is mailed only to an account that exists; no mail leaves this stand-in. */
    private void resetPassword(HttpExchange exchange, Map<String, String> form) throws IOException {
        JsonObject user = findUser(form.get("email"));
        if (user == null) {
            error(exchange, 404, "No account uses this email");
            return;
        }
        ok(exchange, user.get("email"));
    }

    private void register(HttpExchange exchange, Map<String, String> form) throws IOException {
        for (String field : new String[] {"name", "email", "phone", "password"}) {
            if (isBlank(form.get(field))) {
                error(exchange, 422, "The " + field + " field is required");
                return;
            }
        }
        if (findUser(form.get("email")) != null) {
            error(exchange, 422, "The email has already been taken");
            return;
        }
        JsonArray users = data.getAsJsonArray("users");
        JsonObject user = new JsonObject();
        user.addProperty("id", users.size() + 1);
        for (String field : new String[] {"name", "email", "phone", "password", "department", "device_token"}) {
            user.addProperty(field, form.getOrDefault(field, ""));
        }
        users.add(user);
        ok(exchange, session(user));
    }

    /** The user as the app keeps it, with a new token. */
    private JsonObject session(JsonObject user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.get("email").getAsString());
        JsonObject out = user.deepCopy();
        out.remove("password");
        out.addProperty("token", token);
        return out;
    }

    private JsonObject authenticate(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Bearer ")) return null;
        String email = tokens.get(header.substring("Bearer ".length()));
        return email == null ? null : findUser(email);
    }

    private JsonObject findUser(String email) {
        for (JsonElement user : data.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("email").getAsString().equalsIgnoreCase(email)) return user.getAsJsonObject();
        }
        return null;
    }

    // ---- home, materials, contents ----

    private JsonObject home() {
        JsonObject home = new JsonObject();
        home.add("banners", data.getAsJsonArray("banners"));
        home.add("materials", data.getAsJsonArray("materials"));
        int unread = 0;
        for (JsonElement n : data.getAsJsonArray("notifications")) {
            if (!n.getAsJsonObject().has("read_at")) unread++;
        }
        home.addProperty("unread_notifications_count", unread);
        return home;
    }

    private void materialContents(HttpExchange exchange, String email, String materialId) throws IOException {
        JsonObject material = findById("materials", "id", materialId);
        if (material == null) {
            error(exchange, 404, "Material not found");
            return;
        }
        JsonArray list = new JsonArray();
        for (JsonElement content : data.getAsJsonArray("contents")) {
            if (content.getAsJsonObject().get("material_id").getAsString().equals(materialId)) {
                list.add(contentJson(email, content.getAsJsonObject()));
            }
        }
        ok(exchange, list);
    }

    private void activate(HttpExchange exchange, String email, String contentId, String serial) throws IOException {
        JsonObject content = findById("contents", "content_id", contentId);
        if (content == null) {
            error(exchange, 404, "Content not found");
            return;
        }
        if (isBlank(serial)) {
            error(exchange, 422, "The serial field is required");
            return;
        }
        if (!serial.trim().equals(serials.get(contentId))) {
            error(exchange, 422, "Invalid serial code");
            return;
        }
        if (!isBought(email, content)) {
            JsonObject purchase = new JsonObject();
            purchase.addProperty("email", email);
            purchase.addProperty("content_id", content.get("content_id").getAsInt());
            purchase.addProperty("code", serial.trim());
            String today = LocalDateTime.now().toLocalDate().toString();
            purchase.addProperty("bought_at", today);
            purchase.addProperty("start_date", today);
            data.getAsJsonArray("purchases").add(purchase);
        }
        ok(exchange, contentJson(email, content));
    }

    private JsonObject contentJson(String email, JsonObject content) {
        JsonObject out = content.deepCopy();
        JsonObject material = findById("materials", "id", content.get("material_id").getAsString());
        out.addProperty("material_name", material == null ? "" : material.get("title").getAsString());
        out.addProperty("list_count", filesOf(content.get("content_id").getAsInt()).size());
        out.addProperty("is_bought", isBought(email, content));
        return out;
    }

    private JsonArray purchases(String email) {
        JsonArray list = new JsonArray();
        for (JsonElement p : data.getAsJsonArray("purchases")) {
            JsonObject purchase = p.getAsJsonObject();
            if (!purchase.get("email").getAsString().equalsIgnoreCase(email)) continue;
            JsonObject content = findById("contents", "content_id", purchase.get("content_id").getAsString());
            JsonObject out = purchase.deepCopy();
            out.remove("email");
            if (content != null) {
                JsonObject c = contentJson(email, content);
                for (String key : new String[] {"content_name", "content_type", "department", "material_id", "material_name", "list_count"}) {
                    out.add(key, c.get(key));
                }
            }
            list.add(out);
        }
        return list;
    }

    private boolean isBought(String email, JsonObject content) {
        for (JsonElement p : data.getAsJsonArray("purchases")) {
            JsonObject purchase = p.getAsJsonObject();
            if (purchase.get("email").getAsString().equalsIgnoreCase(email)
                    && purchase.get("content_id").getAsInt() == content.get("content_id").getAsInt()) return true;
        }
        return false;
    }

    // ---- files and favourites ----

    private void contentFiles(HttpExchange exchange, String email, String contentId, String department) throws IOException {
        JsonObject content = findById("contents", "content_id", contentId);
        if (content == null) {
            error(exchange, 404, "Content not found");
            return;
        }
        if (!content.get("is_free").getAsBoolean() && !isBought(email, content)) {
            error(exchange, 403, "This content is not purchased");
            return;
        }
        JsonArray list = new JsonArray();
        for (JsonObject file : filesOf(Integer.parseInt(contentId))) {
            String fileDepartment = file.has("department") ? file.get("department").getAsString() : "";
            if (isBlank(department) || fileDepartment.isEmpty() || fileDepartment.equals(department)) {
                list.add(fileJson(exchange, email, file));
            }
        }
        ok(exchange, list);
    }

    private void fileDetails(HttpExchange exchange, String email, String fileId) throws IOException {
        JsonObject file = findById("files", "id", fileId);
        if (file == null) {
            error(exchange, 404, "File not found");
            return;
        }
        JsonObject full = fileJson(exchange, email, file);
        if (!full.get("is_purchased").getAsBoolean()) {
            error(exchange, 403, "This content is not purchased");
            return;
        }
        JsonObject details = new JsonObject();
        for (String key : new String[] {"id", "content_id", "title", "description", "type", "link", "path", "image", "material_name", "is_favourite"}) {
            details.add(key, full.has(key) ? full.get(key) : JsonNull.INSTANCE);
        }
        JsonArray next = new JsonArray();
        for (JsonObject other : filesOf(file.get("content_id").getAsInt())) {
            if (other.get("id").getAsInt() > file.get("id").getAsInt()) {
                JsonObject n = new JsonObject();
                for (String key : new String[] {"id", "title", "type", "image"}) {
                    if (other.has(key)) n.add(key, other.get(key));
                }
                next.add(n);
            }
        }
        JsonObject response = new JsonObject();
        response.add("file_details", details);
        response.add("next_files", next);
        ok(exchange, response);
    }

    private void toggleFavourite(HttpExchange exchange, String email, String fileId) throws IOException {
        JsonObject file = findById("files", "id", fileId);
        if (file == null) {
            error(exchange, 404, "File not found");
            return;
        }
        Set<Integer> set = favouritesOf(email);
        int id = file.get("id").getAsInt();
        if (!set.remove(id)) set.add(id);
        ok(exchange, fileJson(exchange, email, file));
    }

    private JsonObject fileJson(HttpExchange exchange, String email, JsonObject file) {
        JsonObject out = file.deepCopy();
        JsonObject content = findById("contents", "content_id", file.get("content_id").getAsString());
        JsonObject c = contentJson(email, content);
        out.add("content_name", c.get("content_name"));
        out.add("material_name", c.get("material_name"));
        out.addProperty("is_purchased", content.get("is_free").getAsBoolean() || c.get("is_bought").getAsBoolean());
        out.addProperty("is_favourite", favouritesOf(email).contains(file.get("id").getAsInt()));
        String link = file.get("link").getAsString();
        if (link.startsWith("media/")) {
            String host = exchange.getRequestHeaders().getFirst("Host");
            out.addProperty("link", "http://" + host + "/api/" + link);
            out.addProperty("path", link);
        }
        return out;
    }

    private java.util.List<JsonObject> filesOf(int contentId) {
        java.util.List<JsonObject> files = new java.util.ArrayList<>();
        for (JsonElement f : data.getAsJsonArray("files")) {
            if (f.getAsJsonObject().get("content_id").getAsInt() == contentId) files.add(f.getAsJsonObject());
        }
        return files;
    }

    private Set<Integer> favouritesOf(String email) {
        return favourites.computeIfAbsent(email.toLowerCase(), k -> new HashSet<>());
    }

    /** A file's bytes: documents get a one-page PDF built here; other media are not kept. */
    private void media(HttpExchange exchange, String name) throws IOException {
        if (!name.endsWith(".pdf")) {
            error(exchange, 404, "File not found");
            return;
        }
        byte[] pdf = onePagePdf(name);
        exchange.getResponseHeaders().set("Content-Type", "application/pdf");
        exchange.sendResponseHeaders(200, pdf.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(pdf);
        }
    }

    private static byte[] onePagePdf(String title) {
        String text = "BT /F1 18 Tf 50 700 Td (" + title.replaceAll("[()\\\\]", "") + ") Tj ET";
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) pdf.append(String.format("%010d 00000 n \n", offset));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    // ---- notifications ----

    private void notifications(HttpExchange exchange, String pageParam) throws IOException {
        JsonArray all = data.getAsJsonArray("notifications");
        int page = isBlank(pageParam) ? 1 : Integer.parseInt(pageParam);
        int total = all.size();
        int lastPage = Math.max(1, (total + PER_PAGE - 1) / PER_PAGE);
        JsonArray items = new JsonArray();
        int from = (page - 1) * PER_PAGE;
        for (int i = from; i < Math.min(total, from + PER_PAGE); i++) items.add(all.get(i));
        JsonObject pagination = new JsonObject();
        pagination.addProperty("current_page", page);
        pagination.addProperty("from", items.size() == 0 ? 0 : from + 1);
        pagination.addProperty("last_page", lastPage);
        pagination.addProperty("per_page", PER_PAGE);
        pagination.addProperty("to", from + items.size());
        pagination.addProperty("total", total);
        JsonObject response = new JsonObject();
        response.add("data", items);
        response.add("pagination", pagination);
        ok(exchange, response);
    }

    private void markRead(HttpExchange exchange, String id) throws IOException {
        JsonObject notification = findById("notifications", "id", id);
        if (notification == null) {
            error(exchange, 404, "Notification not found");
            return;
        }
        if (!notification.has("read_at")) notification.addProperty("read_at", LocalDateTime.now().toString());
        ok(exchange, notification);
    }

    // ---- helpers ----

    private JsonObject findById(String collection, String key, String id) {
        for (JsonElement e : data.getAsJsonArray(collection)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            out.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static void ok(HttpExchange exchange, JsonElement payload) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("status", 200);
        body.addProperty("message", "OK");
        body.add("data", payload);
        send(exchange, 200, body);
    }

    private static void error(HttpExchange exchange, int code, String message) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("message", message);
        send(exchange, code, body);
    }

    private static void send(HttpExchange exchange, int code, JsonObject body) throws IOException {
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
