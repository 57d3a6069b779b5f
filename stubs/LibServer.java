/*
 * Stands in for the code-library update server that CodeLibrary.update() fetches from
 * (Settings.libserver, by default http://127.0.0.1:8765/codes.json). Not part of the app: the pom
 * leaves it out of the build.
 *
 * Run: java stubs/LibServer.java PORT FILE
 * Serves FILE's bytes as application/json at any path on 127.0.0.1:PORT, read anew per request.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class LibServer {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new FileHandler(Paths.get(args[1])));
        server.start();
        System.out.println("LibServer: serving " + args[1] + " on http://127.0.0.1:" + port + "/");
    }

    /**
     * Answers every request with the file.
     */
    static class FileHandler implements HttpHandler {
        private final Path file;

        FileHandler(Path file) {
            this.file = file;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            byte[] body = Files.readAllBytes(file);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            try {
                out.write(body);
            } finally {
                out.close();
            }
        }
    }
}
