// Stub server: one local process that stands in for the three servers the app talks to — the app's
// own backend (under /api/web/v1/), Google's web services (geocode, directions, places, under
// /maps/api/) and the tracking socket (socket.io on the HTTP port + 1). It also takes the driver
// app's updates at POST /driver/update, since the driver app is not part of this project.
package stubserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    static final ObjectMapper JSON = new ObjectMapper();

    private HttpServer http;
    private SocketIOServer socket;
    private Backend backend;
    private GoogleMaps google;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port);
        System.out.println("Backend:   http://127.0.0.1:" + port + "/api/web/v1/");
        System.out.println("Google:    http://127.0.0.1:" + port + "/maps/api/");
        System.out.println("Driver:    POST http://127.0.0.1:" + port + "/driver/update");
        System.out.println("Tracking:  http://127.0.0.1:" + (port + 1) + "/ (socket.io)");
    }

    public static StubServer start(int httpPort) throws IOException {
        JsonNode data;
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/data.json")) {
            data = JSON.readTree(in);
        }
        StubServer s = new StubServer();

        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(httpPort + 1);
        config.getSocketConfig().setReuseAddress(true);
        s.socket = new SocketIOServer(config);
        s.backend = new Backend(data, s.socket);
        s.google = new GoogleMaps(data);
        s.socket.addEventListener("start_tracking", Map.class, (client, msg, ack) -> {
            String orderId = String.valueOf(msg.get("orderId"));
            client.joinRoom(orderId);
            Map<String, Object> last = s.backend.lastLocation(orderId);
            if (last != null) {
                client.sendEvent("new_location", last);
            }
        });
        s.socket.start();

        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    /** The contact-us messages the backend has stored (fields id, user_id, reason_id, comment). */
    public List<Map<String, Object>> contactMessages() {
        return backend.contactMessages();
    }

    /** How many clients the tracking socket holds open. */
    public int trackingClients() {
        return socket.getAllClients().size();
    }

    public void stop() {
        http.stop(0);
        socket.stop();
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        Object reply;
        try {
            Req r = Req.read(ex);
            if (r.path.startsWith("/api/web/v1/")) {
                reply = backend.handle(r, r.path.substring("/api/web/v1/".length()));
            } else if (r.path.startsWith("/maps/api/")) {
                reply = google.handle(r, r.path.substring("/maps/api/".length()));
            } else if (r.path.equals("/driver/update") && r.method.equals("POST")) {
                reply = backend.driverUpdate(r);
            } else if (r.path.startsWith("/uploads/") && backend.upload(r.path.substring(9)) != null) {
                byte[] picture = backend.upload(r.path.substring(9));
                ex.getResponseHeaders().set("Content-Type", "image/jpeg");
                ex.sendResponseHeaders(200, picture.length);
                ex.getResponseBody().write(picture);
                ex.close();
                return;
            } else {
                throw new Refused(404, "Not found");
            }
        } catch (Refused e) {
            code = e.code;
            reply = Backend.m("success", false, "error", Backend.m("message", e.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            reply = Backend.m("success", false, "error", Backend.m("message", String.valueOf(e)));
        }
        byte[] body = JSON.writeValueAsBytes(reply);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A request the server turns down; code 200 for a refusal the app shows, 401 for a bad token. */
    static class Refused extends RuntimeException {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One HTTP request: query, body fields (JSON, url-encoded form or multipart) and uploaded files. */
    static class Req {
        String method, path, host, token;
        Map<String, String> query = new HashMap<>();
        Map<String, String> form = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();

        /** A query parameter, else a body field, else "". */
        String get(String name) {
            String v = query.containsKey(name) ? query.get(name) : form.get(name);
            return v == null ? "" : v.trim();
        }

        static Req read(HttpExchange ex) throws IOException {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getPath();
            r.host = ex.getRequestHeaders().getFirst("Host");
            r.token = ex.getRequestHeaders().getFirst("access-token");
            r.query = parseForm(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (type != null && type.startsWith("multipart/")) {
                r.readMultipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
            } else if (text.startsWith("{")) {
                Map<?, ?> map = JSON.readValue(text, Map.class);
                map.forEach((k, v) -> r.form.put(String.valueOf(k), String.valueOf(v)));
            } else {
                r.form = parseForm(text);
            }
            return r;
        }

        static Map<String, String> parseForm(String raw) {
            Map<String, String> map = new LinkedHashMap<>();
            if (raw == null || raw.isEmpty()) {
                return map;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
            return map;
        }

        private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");

        private void readMultipart(byte[] body, String boundary) {
            // ISO-8859-1 keeps one char per byte, so file bytes survive the split.
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String headers = part.substring(0, split);
                String content = part.substring(split + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                Matcher name = NAME.matcher(headers);
                if (!name.find()) {
                    continue;
                }
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (headers.contains("filename=")) {
                    files.put(name.group(1), bytes);
                } else {
                    form.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
                }
            }
        }
    }
}
