// Stand-in for the image host images.example, which can't be reached here: an HTTP server on a free
// port of 127.0.0.1 that answers GET /ma_wall_1/win/win_NNN.jpg with the placeholder JPEGs in
// stubs/example/images/win, and 404 for anything else. Point the app at it with the system
// properties http.proxyHost=127.0.0.1 and http.proxyPort=<port()>.
package example.images;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class ImageHost {
    private static final String PREFIX = "/ma_wall_1/win/";
    private final HttpServer server;

    public ImageHost(Path pictures) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String name = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : "";
            Path file = pictures.resolve(name);
            boolean found = "GET".equals(exchange.getRequestMethod())
                    && name.matches("win_\\d{3}\\.jpg") && Files.isRegularFile(file);
            byte[] body = found ? Files.readAllBytes(file) : new byte[0];
            if (found) {
                exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
            }
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** Serves the pictures kept in stubs/, from the project's root. */
    public ImageHost() throws IOException {
        this(Paths.get("stubs/example/images/win"));
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
