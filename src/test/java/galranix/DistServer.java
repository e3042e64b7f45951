/*
 * Runs a JDK HttpServer on a free localhost port that answers /dist/<name> with that file of the
 * folder, or 404. licence writes a licence file pointing at that port, so a test can read the file
 * and reach this server. close stops the server.
 */
package galranix;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/** Serves the files of a folder at /dist/ on localhost, as a Galranix server does, for the tests. */
final class DistServer implements AutoCloseable {

    private final HttpServer server;

    DistServer(File folder) throws IOException {
        // Port 0 lets the system choose a free port; licence reads it back through getAddress.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/dist/", exchange -> {
            // The rest of the path resolves under the folder, so /dist/sub/deeper/inner.txt serves
            // folder/sub/deeper/inner.txt.
            File f = new File(folder, exchange.getRequestURI().getPath().substring("/dist/".length()));
            if (f.isFile()) {
                byte[] body = Files.readAllBytes(f.toPath());
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                // A length of -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
    }

    /** Writes a licence file naming this server. */
    File licence(File file, String instance) throws IOException {
        Files.writeString(file.toPath(), "server=http://localhost\nhttpPort=" + server.getAddress().getPort()
                + "\nhttpsPort=8443\nmodel=M\ncustomer=C\ninstance=" + instance + "\nlicenceKey=K\n"
                + "description=Application " + instance + "\ncaption=Cap\n");
        return file;
    }

    @Override
    public void close() {
        // A delay of 0 stops at once, without waiting for exchanges still open.
        server.stop(0);
    }
}
