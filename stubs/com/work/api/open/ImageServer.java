// Stand-in for the image store (Aliyun OSS): keeps each path-style PUT /bucket/key and serves it back at /key.
package com.work.api.open;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class ImageServer {

    private static final Map<String, byte[]> sFiles = new ConcurrentHashMap<>();
    private static String sEndPoint;

    /** Starts the server on first use, on a free port of 127.0.0.1; the address ends with "/". */
    static synchronized String endPoint() throws Exception {
        if (sEndPoint == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", ImageServer::handle);
            // Its thread inherits the daemon flag of the thread that starts it, so it never keeps the JVM alive.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            sEndPoint = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }
        return sEndPoint;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body = sFiles.get(path);
        int status = body == null ? 404 : 200;
        if ("PUT".equals(exchange.getRequestMethod())) {
            sFiles.put(path.substring(path.indexOf('/') + 1), exchange.getRequestBody().readAllBytes());
            exchange.getResponseHeaders().add("ETag", "\"" + Integer.toHexString(path.hashCode()) + "\"");
            body = null;
            status = 200;
        }
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }
}
