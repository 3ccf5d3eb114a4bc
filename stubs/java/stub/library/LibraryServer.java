// Stand-in for the library's web service: answers the catalogue calls and serves the Data/ files from a local folder.
package stub.library;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the data folder on every request. A file named "fail" in it makes every call but the Data/ files answer 500.
 * A negative number in a field whose name ends in "Date" means that many ms before the server started.
 */
public class LibraryServer {
    private final HttpServer server;
    private final File dataDir;
    private final long started = System.currentTimeMillis();

    private LibraryServer(HttpServer server, File dataDir) {
        this.server = server;
        this.dataDir = dataDir;
    }

    public static LibraryServer start(File dataDir, int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            LibraryServer library = new LibraryServer(server, dataDir);
            server.createContext("/", library::handle);
            server.start();
            return library;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        LibraryServer library = start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println(library.baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().normalize().getPath();
            if (path.startsWith("/Data/")) {
                serveFile(exchange, new File(dataDir, path.substring(1)));
                return;
            }
            if (new File(dataDir, "fail").exists()) {
                send(exchange, 500, "text/plain", new byte[0]);
                return;
            }
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            JsonObject answer;
            switch (path) {
                case "/wsbookslibrary/allbooks":
                    answer = allBooks("books.json", query);
                    break;
                case "/wspamphletslibrary/allbooks":
                    answer = allBooks("pamphlets.json", query);
                    break;
                case "/wsbookslibrary/allmaster":
                    answer = allMaster("books-master.json", query);
                    break;
                case "/wspamphletslibrary/allmaster":
                    answer = allMaster("pamphlets-master.json", query);
                    break;
                case "/wsbookslibrary/bookonlinereadheadingaudio":
                    answer = headings(query);
                    break;
                default:
                    send(exchange, 404, "text/plain", new byte[0]);
                    return;
            }
            send(exchange, 200, "application/json; charset=utf-8", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (NumberFormatException | NullPointerException e) {
            send(exchange, 400, "text/plain", new byte[0]);
        }
    }

    private JsonObject allBooks(String file, Map<String, String> query) throws IOException {
        long since = Long.parseLong(query.get("sync_datatime"));
        int pn = Integer.parseInt(query.get("pn"));
        int ps = Integer.parseInt(query.get("ps"));
        String appId = query.get("app_id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : read(file).getAsJsonArray()) {
            JsonObject row = e.getAsJsonObject();
            if (date(row) > since && (appId == null || row.get("appId").getAsString().equals(appId))) {
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparingLong(LibraryServer::date).thenComparingInt(row -> row.get("id").getAsInt()));
        JsonObject answer = new JsonObject();
        answer.add("books", page(rows, pn, ps));
        return answer;
    }

    private JsonObject allMaster(String file, Map<String, String> query) throws IOException {
        long since = Long.parseLong(query.get("sync_datatime"));
        JsonObject master = read(file).getAsJsonObject();
        JsonObject answer = new JsonObject();
        for (String section : new String[]{"categories", "personnel", "languages", "books"}) {
            JsonArray rows = new JsonArray();
            for (JsonElement e : master.getAsJsonArray(section)) {
                if (date(e.getAsJsonObject()) > since) {
                    rows.add(e);
                }
            }
            answer.add(section, rows);
        }
        return answer;
    }

    private JsonObject headings(Map<String, String> query) throws IOException {
        String id = String.valueOf(Integer.parseInt(query.get("id")));
        long since = Long.parseLong(query.get("sync_datatime"));
        int pn = Integer.parseInt(query.get("pn"));
        int ps = Integer.parseInt(query.get("ps"));
        JsonArray all = read("headings.json").getAsJsonObject().getAsJsonArray(id);
        List<JsonObject> rows = new ArrayList<>();
        int total = 0;
        for (JsonElement e : all == null ? new JsonArray() : all) {
            JsonObject row = e.getAsJsonObject();
            if (row.get("isEnabled").getAsInt() == 1) {
                total++;
            }
            if (date(row) > since) {
                if (row.has("audioUrl") && !row.get("audioUrl").isJsonNull()) {
                    row.addProperty("audioUrl", row.get("audioUrl").getAsString().replace("{base}", baseUrl()));
                }
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparingInt(row -> row.get("id").getAsInt()));
        JsonObject answer = new JsonObject();
        answer.addProperty("totalHeadings", total);
        answer.add("bookOnlineReadHeadingResponse", page(rows, pn - 1, ps));
        return answer;
    }

    private static JsonArray page(List<JsonObject> rows, int pn, int ps) {
        JsonArray page = new JsonArray();
        for (int i = Math.max(pn, 0) * ps; i < rows.size() && i < (pn + 1) * ps; i++) {
            page.add(rows.get(i));
        }
        return page;
    }

    private static long date(JsonObject row) {
        JsonElement date = row.get("modifiedDate");
        if (date == null || date.isJsonNull()) {
            date = row.get("createdDate");
        }
        return date.getAsLong();
    }

    private JsonElement read(String file) throws IOException {
        try (Reader reader = Files.newBufferedReader(new File(dataDir, file).toPath(), StandardCharsets.UTF_8)) {
            JsonElement json = JsonParser.parseReader(reader);
            resolveDates(json, started);
            return json;
        }
    }

    private static void resolveDates(JsonElement json, long now) {
        if (json.isJsonArray()) {
            for (JsonElement e : json.getAsJsonArray()) {
                resolveDates(e, now);
            }
        } else if (json.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                JsonElement value = e.getValue();
                if (e.getKey().endsWith("Date") && value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber() && value.getAsLong() < 0) {
                    e.setValue(new JsonPrimitive(now + value.getAsLong()));
                } else {
                    resolveDates(value, now);
                }
            }
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static void serveFile(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String name = file.getName();
        String type = name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".png") ? "image/png"
                : name.endsWith(".pdf") ? "application/pdf"
                : name.endsWith(".mp3") ? "audio/mpeg"
                : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
