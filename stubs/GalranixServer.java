// Stand-in for the Galranix server, to try the starter here; not the real server. JDK only.
// Start: java stubs/GalranixServer.java <port> <folder>
// Serves on localhost each file of <folder> at /dist/<its path under the folder>, and /dist/starter.properties:
// one line <path>=<MD5 in hex> for every file of the folder, computed when asked.
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class GalranixServer {

    public static void main(String[] args) throws IOException {
        Path folder = Paths.get(args[1]).toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/dist/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/dist/".length());
            Path file = folder.resolve(name).normalize();
            byte[] body = null;
            if (name.equals("starter.properties")) {
                StringBuilder lines = new StringBuilder();
                for (Path p : files(folder)) {
                    lines.append(folder.relativize(p).toString().replace('\\', '/')).append('=').append(md5(p)).append('\n');
                }
                body = lines.toString().getBytes(StandardCharsets.UTF_8);
            } else if (file.startsWith(folder) && Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
            }
            System.out.println(exchange.getRequestURI() + (body == null ? " 404" : " 200"));
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        System.out.println("Serving " + folder + " at http://localhost:" + args[0] + "/dist/");
    }

    private static List<Path> files(Path folder) throws IOException {
        try (Stream<Path> paths = Files.walk(folder)) {
            return paths.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
    }

    private static String md5(Path file) throws IOException {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file));
            return String.format("%032x", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException ex) {
            throw new IOException(ex);
        }
    }
}
