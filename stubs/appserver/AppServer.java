/*
 * A small working replacement of the app's PHP server, for development and tests. It answers the
 * addresses in GlobalAppData from its data file stubs/appserver/server_data.json (read at start,
 * path relative to the project root) and serves stubs/appserver/cover.png as the shows' image.
 * Start it alone with: mvn -q -o compile && java -cp target/classes appserver.AppServer
 */
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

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

    @SuppressWarnings("unchecked")
    public static HttpServer start(int port) throws IOException {
        final Map<String, Object> data = (Map<String, Object>) new JsonText(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8)).value();
        final byte[] cover = Files.readAllBytes(Paths.get(COVER_FILE));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/app_work.json")) {
                send(exchange, "application/json", toJson(data.get("app_work")).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/app_info.php")) {
                send(exchange, "application/json", toJson(data.get("app_info")).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/anime_list.php")) {
                Map<String, String> query = query(exchange.getRequestURI().getQuery());
                String get = query.get("get");
                // normal = every show of the type; updated / ongoing = the shows whose marker of that
                // name is true.
                List<Object> shows = new ArrayList<>();
                for (Object show : (List<Object>) data.get("shows")) {
                    Map<String, Object> fields = (Map<String, Object>) show;
                    if (fields.get("type").equals(query.get("type")) && ("normal".equals(get) || Boolean.TRUE.equals(fields.get(get)))) {
                        shows.add(show);
                    }
                }
                send(exchange, "application/json", toJson(shows).getBytes(StandardCharsets.UTF_8));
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

    private static String toJson(Object value) {
        if (value instanceof Map) {
            StringJoiner object = new StringJoiner(",", "{", "}");
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                object.add(toJson(entry.getKey()) + ":" + toJson(entry.getValue()));
            }
            return object.toString();
        }
        if (value instanceof List) {
            StringJoiner array = new StringJoiner(",", "[", "]");
            for (Object item : (List<?>) value) {
                array.add(toJson(item));
            }
            return array.toString();
        }
        if (value instanceof String) {
            StringBuilder text = new StringBuilder("\"");
            for (char c : ((String) value).toCharArray()) {
                if (c == '"' || c == '\\') {
                    text.append('\\').append(c);
                } else if (c < 0x20) {
                    text.append(String.format("\\u%04x", (int) c));
                } else {
                    text.append(c);
                }
            }
            return text.append('"').toString();
        }
        return String.valueOf(value); // numbers, booleans, null
    }

    /**
     * Reads the data file's JSON into maps, lists, strings, numbers (Long or Double), booleans
     * and null. The server runs with the JDK alone, without the app's Gson.
     */
    private static class JsonText {
        private final String text;
        private int pos = 0;

        JsonText(String text) {
            this.text = text;
        }

        Object value() {
            skipSpace();
            char c = text.charAt(pos);
            if (c == '{') {
                pos++;
                Map<String, Object> object = new LinkedHashMap<>();
                skipSpace();
                if (text.charAt(pos) == '}') {
                    pos++;
                    return object;
                }
                do {
                    String key = (String) value();
                    skipSpace();
                    pos++; // ':'
                    object.put(key, value());
                    skipSpace();
                } while (text.charAt(pos++) == ',');
                return object;
            }
            if (c == '[') {
                pos++;
                List<Object> array = new ArrayList<>();
                skipSpace();
                if (text.charAt(pos) == ']') {
                    pos++;
                    return array;
                }
                do {
                    array.add(value());
                    skipSpace();
                } while (text.charAt(pos++) == ',');
                return array;
            }
            if (c == '"') {
                pos++;
                StringBuilder string = new StringBuilder();
                while ((c = text.charAt(pos++)) != '"') {
                    if (c == '\\') {
                        c = text.charAt(pos++);
                        if (c == 'u') {
                            c = (char) Integer.parseInt(text.substring(pos, pos + 4), 16);
                            pos += 4;
                        } else if (c == 'n') {
                            c = '\n';
                        } else if (c == 't') {
                            c = '\t';
                        } else if (c == 'r') {
                            c = '\r';
                        }
                    }
                    string.append(c);
                }
                return string.toString();
            }
            for (String literal : new String[]{"true", "false", "null"}) {
                if (text.startsWith(literal, pos)) {
                    pos += literal.length();
                    return literal.equals("null") ? null : Boolean.valueOf(literal);
                }
            }
            int start = pos;
            while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) {
                pos++;
            }
            String number = text.substring(start, pos);
            if (number.contains(".") || number.contains("e") || number.contains("E")) {
                return Double.valueOf(number);
            }
            return Long.valueOf(number);
        }

        private void skipSpace() {
            while (Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
        }
    }
}
