/*
 * A small working replacement of the app's PHP server, for development and tests. It answers the
 * addresses in GlobalAppData from its data file stubs/appserver/server_data.json (read at start,
 * path relative to the project root) and serves stubs/appserver/cover.png as the shows' image.
 * Start it alone with: mvn -q compile exec:java -Dexec.mainClass=appserver.AppServer
 */
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * GET /app_work.json, /app_info.php, /anime_list.php?type=SUB|DUB&get=normal|updated|ongoing and
 * /cover.png; any other path gives 404.
 */
public class AppServer {
    private static final String DATA_FILE = "stubs/appserver/server_data.json";
    private static final String COVER_FILE = "stubs/appserver/cover.png";

    public static void main(String[] args) throws IOException {
        start(8080);
        System.out.println("AppServer running on http://localhost:8080/");
    }

    public static HttpServer start(int port) throws IOException {
        final JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8)).getAsJsonObject();
        final byte[] cover = Files.readAllBytes(Paths.get(COVER_FILE));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/app_work.json")) {
                send(exchange, "application/json", data.get("app_work").toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/app_info.php")) {
                send(exchange, "application/json", data.get("app_info").toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/anime_list.php")) {
                Map<String, String> query = query(exchange.getRequestURI().getQuery());
                String get = query.get("get");
                // normal = every show of the type; updated / ongoing = the shows whose marker of that
                // name is true.
                JsonArray shows = new JsonArray();
                for (JsonElement show : data.getAsJsonArray("shows")) {
                    JsonObject fields = show.getAsJsonObject();
                    if (fields.get("type").getAsString().equals(query.get("type"))
                            && ("normal".equals(get) || (fields.has(get) && fields.get(get).getAsBoolean()))) {
                        shows.add(show);
                    }
                }
                send(exchange, "application/json", shows.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/cover.png")) {
                send(exchange, "image/png", cover);
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> query(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] keyValue = pair.split("=", 2);
                params.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
            }
        }
        return params;
    }
}
