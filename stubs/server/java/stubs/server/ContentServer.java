/*
 * Stand-in for the app's content servers (the *.example:7080 hosts named in the code and in the
 * string resources that hold the endpoint URLs). A small JDK HTTP server that answers from the
 * data files in stubs/server/data, doing the filtering, paging and hashing itself.
 *
 * The test JVM gets -Djdk.net.hosts.file=<build dir>/hosts (pom.xml, surefire argLine). start()
 * binds port 7080 on the first free loopback address (127.0.0.1, else 127.0.0.2, ...: several
 * builds may run on one machine) and writes that hosts file: /etc/hosts plus one line sending every
 * name in stubs/server/hostnames to that address. The code's URLs then reach this server unchanged.
 *
 * Endpoints: one HttpHandler per path prefix, registered in registerEndpoints(). Another area adds
 * its class there (and its host names to stubs/server/hostnames). A TLS host (api.giphy.com) can
 * bind its own HttpsServer on address() port 443.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.concurrent.Executors;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public final class ContentServer {

    public static final int PORT = 7080;

    /**
     * The server's state lives in the JVM's system properties: each Robolectric sandbox loads its
     * own copy of this class, but all of them share one server, one address and one data folder.
     */
    private static final Properties GLOBAL = System.getProperties();
    private static final String SERVER = "stubs.server.instance";
    private static final String ADDRESS = "stubs.server.address";
    private static final String DATA = "stubs.server.data";

    private ContentServer() {
    }

    /** Every path prefix this server answers, with its handler. */
    private static void registerEndpoints(HttpServer server) {
        server.createContext("/theme/", new ThemeEndpoints());
        server.createContext("/sticker/", new HashedListEndpoint("sticker.php", "stickers.json"));
        server.createContext("/art/", new HashedListEndpoint("art.php", "art.json"));
        server.createContext("/images/", new ImageEndpoint());
        server.createContext("/push/", new PushEndpoints());
        server.createContext("/trend/", new TrendEndpoints());
        server.createContext("/sugg/", new SuggestEndpoints());
        server.createContext("/ad_random/", new HashedListEndpoint("themes.php", "themes.json"));
        server.createContext("/app_invite/", new HashedListEndpoint("getinvite2.php", "invite.json"));
        server.createContext("/tips/", new HashedListEndpoint("tips.php", "tips.json"));
    }

    /** Starts the server once per JVM (again after stop()); returns its loopback address. */
    public static InetAddress start() throws IOException {
        synchronized (GLOBAL) {
            HttpServer running = (HttpServer) GLOBAL.get(SERVER);
            if (running != null) {
                return running.getAddress().getAddress();
            }
            InetAddress address = (InetAddress) GLOBAL.get(ADDRESS);
            HttpServer server = null;
            if (address != null) {
                server = HttpServer.create(new InetSocketAddress(address, PORT), 0);
            } else {
                for (int i = 1; server == null; i++) {
                    address = InetAddress.getByAddress(new byte[] {127, 0, 0, (byte) i});
                    try {
                        server = HttpServer.create(new InetSocketAddress(address, PORT), 0);
                    } catch (BindException e) {
                        if (i == 250) {
                            throw e;
                        }
                    }
                }
                writeHostsFile(address);
                GLOBAL.put(ADDRESS, address);
            }
            registerEndpoints(server);
            // One thread per exchange, so a slow or abandoned client holds up no other request.
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            GLOBAL.put(SERVER, server);
            GiphyEndpoints.start(address);
            return address;
        }
    }

    /** Stops answering (the "server down" case); start() brings it back on the same address. */
    public static void stop() {
        synchronized (GLOBAL) {
            HttpServer server = (HttpServer) GLOBAL.remove(SERVER);
            if (server != null) {
                server.stop(0);
            }
            GiphyEndpoints.stop();
        }
    }

    public static InetAddress address() {
        return (InetAddress) GLOBAL.get(ADDRESS);
    }

    /** The folder the data files are read from, on every request. */
    public static void setDataDir(Path dir) {
        System.setProperty(DATA, dir.toString());
    }

    public static Path dataDir() {
        return Paths.get(System.getProperty(DATA, "stubs/server/data"));
    }

    private static void writeHostsFile(InetAddress address) throws IOException {
        String hostsFile = System.getProperty("jdk.net.hosts.file");
        if (hostsFile == null) {
            return;
        }
        StringBuilder hosts = new StringBuilder();
        File etcHosts = new File("/etc/hosts");
        if (etcHosts.isFile()) {
            hosts.append(new String(Files.readAllBytes(etcHosts.toPath()), StandardCharsets.UTF_8)).append('\n');
        } else {
            hosts.append("127.0.0.1 localhost\n");
        }
        hosts.append(address.getHostAddress());
        for (String line : Files.readAllLines(Paths.get("stubs/server/hostnames"), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                hosts.append(' ').append(line.trim());
            }
        }
        hosts.append('\n');
        Path path = Paths.get(hostsFile);
        if (path.getParent() != null) {
            Files.createDirectories(path.getParent());
        }
        Files.write(path, hosts.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---- helpers for the endpoint handlers ----

    /** The query parameters of the request, decoded; the last value of a repeated name wins. */
    public static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null || raw.isEmpty()) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    /** The text of a data file, or null when it is absent. */
    public static String readData(String name) throws IOException {
        Path file = dataDir().resolve(name);
        if (!Files.isRegularFile(file)) {
            return null;
        }
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }

    /** Hex MD5 of a text: the hash the hash endpoints answer, so it changes with the data. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void send(HttpExchange exchange, int status, String contentType, String body)
            throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void sendJson(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json", json);
    }

    public static void sendText(HttpExchange exchange, String text) throws IOException {
        send(exchange, 200, "text/plain", text);
    }

    public static void notFound(HttpExchange exchange) throws IOException {
        send(exchange, 404, "text/plain", "not found: " + exchange.getRequestURI());
    }

    /** The path after the handler's prefix, e.g. "themes.php" for /theme/themes.php. */
    public static String file(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        String prefix = exchange.getHttpContext().getPath();
        return path.startsWith(prefix) ? path.substring(prefix.length()) : path;
    }

    /** A base for handlers: answers 404 for an unknown file and 500 for an I/O fault. */
    public abstract static class Endpoint implements HttpHandler {
        @Override
        public final void handle(HttpExchange exchange) throws IOException {
            try {
                if (!answer(exchange, file(exchange), query(exchange))) {
                    notFound(exchange);
                }
            } catch (IOException | RuntimeException e) {
                send(exchange, 500, "text/plain", String.valueOf(e));
            } finally {
                exchange.close();
            }
        }

        /** Answers the request and returns true, or returns false for a file it does not serve. */
        protected abstract boolean answer(HttpExchange exchange, String file, Map<String, String> query)
                throws IOException;
    }
}
