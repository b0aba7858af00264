package com.quadania.mobileappsdk;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** An HTTP server on 127.0.0.1 for tests: it records each request and gives the answer set. */
public final class LocalServer implements AutoCloseable {
    /**
     * Holds what was received for one request. A header or content type that was not sent stays
     * null.
     */
    public static final class Request {
        public String method;
        public String path;
        public String query;
        public String contentType;
        public String header;
        public String body;
    }

    /**
     * The handler appends on the server's thread while the test reads, so the list is safe to use
     * from both.
     */
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    /**
     * volatile because the test thread writes these fields and the server thread reads them for
     * each request.
     */
    public volatile int status = 200;
    public volatile String answer = "{\"code\":0}";
    /** The request header whose value each Request keeps in {@code header}. */
    public volatile String headerName = "X-CLIENT-INFO";
    private final HttpServer server;

    public LocalServer() throws IOException {
        // Port 0 lets the system choose a free port, and url reads back the actual one.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Request request = new Request();
            request.method = exchange.getRequestMethod();
            request.path = exchange.getRequestURI().getPath();
            // The query is kept raw, with its percent-encoding intact.
            request.query = exchange.getRequestURI().getRawQuery();
            request.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            request.header = exchange.getRequestHeaders().getFirst(headerName);
            // The body is read to the end and decoded as UTF-8 before the reply is sent.
            request.body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(request);
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            // The length is counted in UTF-8 bytes, not characters, so multibyte text gets the
            // right Content-Length. An empty answer gives 0, which this API takes to mean a
            // chunked reply with no body.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        // The server stops at once, without waiting for exchanges still in progress.
        server.stop(0);
    }
}
