/*
 * Stand-in for the app's own content and account servers, which can't be had here: a small
 * HTTP server on this machine that answers the requests of the app's code from a data folder
 * (JSON files in the protocol's field names) and keeps what is posted to it. It makes no
 * content up. Start: java -cp <classes> videopaperserver.ContentServer <port> <data folder>;
 * a test starts it in-process with ContentServer.start(0, folder).
 */
package videopaperserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

public class ContentServer {

    /** One request of the app: path, headers (names compared without case) and body. */
    public static class Request {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        public final byte[] body;

        Request(String method, String path, String query, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public String header(String name) {
            return headers.get(name);
        }
    }

    /** An answer: HTTP status, the ResultCode / ResultMessage headers the code reads, a body. */
    public static class Response {
        public int status = 200;
        public final Map<String, String> headers = new TreeMap<>();
        public byte[] body = new byte[0];
        public String contentType = "text/plain; charset=UTF-8";

        public static Response ok(String json) {
            Response r = new Response();
            r.headers.put("ResultCode", "0");
            r.body = json.getBytes(StandardCharsets.UTF_8);
            return r;
        }

        /** A request the server can't answer: a non-zero ResultCode with a message. */
        public static Response fail(int code, String message) {
            Response r = new Response();
            r.headers.put("ResultCode", String.valueOf(code));
            try {
                r.headers.put("ResultMessage", URLEncoder.encode(message, "UTF-8"));
            } catch (IOException ignored) {
            }
            return r;
        }
    }

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    private final HttpServer http;
    private final Map<String, Handler> exact = new TreeMap<>();
    private final Map<String, Handler> prefixes = new TreeMap<>();
    public final DataStore data;

    private ContentServer(int port, File dataDir) throws IOException {
        data = new DataStore(dataDir);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        ContentHandlers.register(this);
        AccountHandlers.register(this);
        UpdateHandlers.register(this);
        InteractionHandlers.register(this);
    }

    public static ContentServer start(int port, File dataDir) throws IOException {
        ContentServer server = new ContentServer(port, dataDir);
        server.http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The value of the videopaper.server setting that points the app at this server. */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Answers one path, compared with case (themeaction and ThemeAction differ). */
    public void route(String path, Handler handler) {
        if (exact.put(path, handler) != null) {
            throw new IllegalStateException("two handlers for " + path);
        }
    }

    /** Answers every path under a prefix (files, pages) when no exact route matches. */
    public void routePrefix(String prefix, Handler handler) {
        if (prefixes.put(prefix, handler) != null) {
            throw new IllegalStateException("two handlers for " + prefix);
        }
    }

    Handler find(String path) {
        Handler h = exact.get(path);
        if (h != null) {
            return h;
        }
        String best = null;
        for (String p : prefixes.keySet()) {
            if (path.startsWith(p) && (best == null || p.length() > best.length())) {
                best = p;
            }
        }
        return best == null ? null : prefixes.get(best);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    exchange.getRequestURI().getRawQuery(), readAll(exchange.getRequestBody()));
            for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet()) {
                if (!e.getValue().isEmpty()) {
                    request.headers.put(e.getKey(), e.getValue().get(0));
                }
            }
            Handler handler = find(request.path);
            response = handler == null ? Response.fail(404, "no such request: " + request.path)
                    : handler.handle(request);
        } catch (Exception e) {
            response = Response.fail(500, String.valueOf(e));
        }
        for (Map.Entry<String, String> h : response.headers.entrySet()) {
            exchange.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        if (response.body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(response.body);
            }
        }
        exchange.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dir = new File(args.length > 1 ? args[1] : "server-data");
        ContentServer server = start(port, dir);
        System.out.println("serving " + dir.getAbsolutePath() + " at " + server.getUrl());
    }
}
