// Stand-in for the theme-list server: serves stubs/themes/ (the themes JSON and its preview images)
// over HTTP on 127.0.0.1, at the port and path of the app's theme_list_url setting.
package themeserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

public class ThemeListServer {
    /** stubs/themes/, relative to the working directory (the project root). */
    private static final File ROOT = new File("stubs/themes").getAbsoluteFile();
    private static HttpServer sServer;

    /** Starts the server once, on url's port; url's folder maps to stubs/themes/. */
    public static synchronized void start(String url) throws IOException {
        if (sServer != null) {
            return;
        }
        URI uri = URI.create(url);
        final String base = uri.getPath().substring(0, uri.getPath().lastIndexOf('/') + 1);
        sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
        sServer.createContext(base, exchange -> {
            String path = exchange.getRequestURI().getPath().substring(base.length());
            File file = new File(ROOT, path).getCanonicalFile();
            boolean found = file.isFile() && file.getPath().startsWith(ROOT.getCanonicalPath() + File.separator);
            byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.getResponseHeaders().set("Content-Type", path.endsWith(".json") ? "application/json" : "image/png");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        sServer.start();
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sServer = null;
        }
    }
}
