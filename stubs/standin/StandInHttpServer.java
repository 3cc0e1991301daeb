/*
 * Stand-in: a small HTTP server on this machine that stands in for the stats, update and download
 * servers, which can't be had here. It keeps every request it receives and answers each path with
 * the body put there by serve(); other paths get 200 with an empty body for POST and 404 for GET.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StandInHttpServer {

    /** One request as it arrived. */
    public static class Request {
        public final String method;
        public final String path;
        public final String query;
        public final byte[] body;

        Request(String method, String path, String query, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }
    }

    private final Map<String, byte[]> served = new ConcurrentHashMap<>();
    private final List<Request> received = new ArrayList<>();
    private HttpServer server;

    /** Starts on 127.0.0.1 at the given port (0 picks a free one) and returns the base url. */
    public synchronized String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return baseUrl();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void serve(String path, byte[] body) {
        served.put(path, body);
    }

    public List<Request> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(buffer);
        }
        String path = exchange.getRequestURI().getPath();
        synchronized (received) {
            received.add(new Request(exchange.getRequestMethod(), path,
                    exchange.getRequestURI().getRawQuery(), buffer.toByteArray()));
        }
        byte[] body = served.get(path);
        int status = 200;
        if (body == null) {
            body = new byte[0];
            status = "GET".equals(exchange.getRequestMethod()) ? 404 : 200;
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
