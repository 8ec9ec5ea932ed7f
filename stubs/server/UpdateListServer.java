/*
 * Stand-in for the update-list server (updates.example), which can't be had: a small HTTP server on
 * this machine that serves the list files under a folder (stubs/server holds updatelistV2/), each
 * with its file date as Last-Modified. Point the app at it with the system property
 * update.list.url, e.g. "http://127.0.0.1:PORT/updatelistV2/".
 */
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class UpdateListServer {
    private final HttpServer server;

    /** Starts serving root on a free port of the loopback address. */
    public UpdateListServer(final File root) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath());
            boolean found = file.isFile() && file.getCanonicalPath().startsWith(root.getCanonicalPath());
            byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
            if (found) {
                SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
                http.setTimeZone(TimeZone.getTimeZone("GMT"));
                exchange.getResponseHeaders().set("Last-Modified", http.format(new Date(file.lastModified())));
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The address of the update lists, for update.list.url. */
    public String listUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/updatelistV2/";
    }

    public void stop() {
        server.stop(0);
    }
}
