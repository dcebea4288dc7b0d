/*
 * Stand-in for the Giphy API (https://api.giphy.com, the host com.brinefen.keyboard.Util.GifApi
 * calls) and its media host (https://media.giphy.com), answering from the catalogue
 * stubs/server/data/giphy.json and the GIF files in stubs/server/data/giphy/:
 *   /v1/gifs/search?q=<words>&limit=&offset=      the GIFs whose slug or tags hold every word
 *   /v1/gifs/trending?limit=&offset=              the GIFs with a trending rank, by rank
 *   /v1/stickers/packs/<id>/children               the sticker packs under that pack ("trending")
 *   /v1/stickers/packs/<id>/stickers?limit=&offset= the stickers of that pack (404 if unknown)
 *   /media/<id>/<rendition>.gif                   the GIF file of that entry
 * Answers are in Giphy's JSON shape (data, pagination, meta; images.fixed_width_downsampled,
 * fixed_width with mp4, fixed_height_small). Like Giphy, a request without api_key gets 401, and
 * limit is capped at 50.
 *
 * TLS: start() binds an HttpsServer on the content server's loopback address, port 443, with the
 * test key store stubs/server/giphy-server.p12 (certificate for api.giphy.com and media.giphy.com);
 * the test JVM trusts it through -Djavax.net.ssl.trustStore=stubs/server/giphy-trust.p12 (pom.xml)
 * and reaches it through the hosts file (stubs/server/hostnames). Both stores: password changeit.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

final class GiphyEndpoints extends ContentServer.Endpoint {

    static final int PORT = 443;
    static final String MEDIA = "https://media.giphy.com/media/";
    private static final int MAX_LIMIT = 50;
    private static final int DEFAULT_LIMIT = 25;

    private static HttpsServer sServer;

    /** Starts the TLS server on the given loopback address (once; again after stop()). */
    static synchronized void start(InetAddress address) throws IOException {
        if (sServer != null) {
            return;
        }
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(
                    System.getProperty("stubs.server.keystore", "stubs/server/giphy-server.p12"))) {
                keyStore.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, "changeit".toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keys.getKeyManagers(), null, null);
            sServer = HttpsServer.create(new InetSocketAddress(address, PORT), 0);
            sServer.setHttpsConfigurator(new HttpsConfigurator(tls));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
        GiphyEndpoints handler = new GiphyEndpoints();
        sServer.createContext("/v1/", handler);
        sServer.createContext("/media/", handler);
        // the app asks for a page and its GIFs at once: answer them side by side
        sServer.setExecutor(Executors.newCachedThreadPool());
        sServer.start();
    }

    static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sServer = null;
        }
    }

    @Override
    protected boolean answer(HttpExchange exchange, String file, Map<String, String> query)
            throws IOException {
        String data = ContentServer.readData("giphy.json");
        if (data == null) {
            return false;
        }
        JsonObject catalogue = JsonParser.parseString(data).getAsJsonObject();
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        if ("media".equals(path[0])) {
            return sendMedia(exchange, catalogue, path);
        }
        String key = query.get("api_key");
        if (key == null || key.isEmpty()) {
            ContentServer.send(exchange, 401, "application/json", "{\"message\":\"No API key found in request\"}");
            return true;
        }
        // path: v1, gifs|stickers, ...
        if (path.length == 3 && "gifs".equals(path[1]) && "search".equals(path[2])) {
            String q = query.get("q");
            List<JsonObject> found = new ArrayList<>();
            if (q != null && !q.trim().isEmpty()) {
                for (JsonElement gif : catalogue.getAsJsonArray("gifs")) {
                    if (matches(gif.getAsJsonObject(), q)) {
                        found.add(gif.getAsJsonObject());
                    }
                }
            }
            sendPage(exchange, found, query);
            return true;
        }
        if (path.length == 3 && "gifs".equals(path[1]) && "trending".equals(path[2])) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement gif : catalogue.getAsJsonArray("gifs")) {
                if (gif.getAsJsonObject().get("trending").getAsInt() > 0) {
                    found.add(gif.getAsJsonObject());
                }
            }
            found.sort(Comparator.comparingInt(g -> g.get("trending").getAsInt()));
            sendPage(exchange, found, query);
            return true;
        }
        if (path.length == 5 && "stickers".equals(path[1]) && "packs".equals(path[2])) {
            if ("children".equals(path[4])) {
                JsonArray children = new JsonArray();
                for (JsonElement pack : catalogue.getAsJsonArray("packs")) {
                    JsonObject p = pack.getAsJsonObject();
                    if (path[3].equals(p.get("parent").getAsString())) {
                        JsonObject child = new JsonObject();
                        child.addProperty("id", p.get("id").getAsInt());
                        child.addProperty("display_name", p.get("display_name").getAsString());
                        child.add("featured_gif", gifJson(find(catalogue, p.get("featured").getAsString())));
                        children.add(child);
                    }
                }
                ContentServer.sendJson(exchange, envelope(children, children.size(), 0).toString());
                return true;
            }
            if ("stickers".equals(path[4])) {
                for (JsonElement pack : catalogue.getAsJsonArray("packs")) {
                    JsonObject p = pack.getAsJsonObject();
                    if (path[3].equals(p.get("id").getAsString())) {
                        List<JsonObject> stickers = new ArrayList<>();
                        for (JsonElement id : p.getAsJsonArray("stickers")) {
                            stickers.add(find(catalogue, id.getAsString()));
                        }
                        sendPage(exchange, stickers, query);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Every word of the query is a tag or a word of the slug. */
    private static boolean matches(JsonObject gif, String q) {
        List<String> words = new ArrayList<>();
        for (String w : gif.get("slug").getAsString().split("-")) {
            words.add(w);
        }
        for (JsonElement tag : gif.getAsJsonArray("tags")) {
            words.add(tag.getAsString());
        }
        for (String w : q.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (!words.contains(w)) {
                return false;
            }
        }
        return true;
    }

    private static JsonObject find(JsonObject catalogue, String id) {
        for (JsonElement gif : catalogue.getAsJsonArray("gifs")) {
            if (id.equals(gif.getAsJsonObject().get("id").getAsString())) {
                return gif.getAsJsonObject();
            }
        }
        throw new IllegalStateException("no gif " + id + " in giphy.json");
    }

    private static int param(Map<String, String> query, String name, int def) {
        try {
            return Integer.parseInt(query.get(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static void sendPage(HttpExchange exchange, List<JsonObject> found, Map<String, String> query)
            throws IOException {
        int limit = Math.min(MAX_LIMIT, Math.max(1, param(query, "limit", DEFAULT_LIMIT)));
        int offset = Math.max(0, param(query, "offset", 0));
        JsonArray page = new JsonArray();
        for (int i = offset; i < found.size() && i < offset + limit; i++) {
            page.add(gifJson(found.get(i)));
        }
        ContentServer.sendJson(exchange, envelope(page, found.size(), offset).toString());
    }

    private static JsonObject envelope(JsonArray data, int total, int offset) {
        JsonObject pagination = new JsonObject();
        pagination.addProperty("total_count", total);
        pagination.addProperty("count", data.size());
        pagination.addProperty("offset", offset);
        JsonObject meta = new JsonObject();
        meta.addProperty("status", 200);
        meta.addProperty("msg", "OK");
        JsonObject body = new JsonObject();
        body.add("data", data);
        body.add("pagination", pagination);
        body.add("meta", meta);
        return body;
    }

    /** One GIF in Giphy's shape; every rendition is the entry's file, at its real size. */
    private static JsonObject gifJson(JsonObject gif) throws IOException {
        String id = gif.get("id").getAsString();
        String slug = gif.get("slug").getAsString();
        Path file = ContentServer.dataDir().resolve("giphy").resolve(gif.get("file").getAsString());
        byte[] bytes = Files.readAllBytes(file);
        // GIF logical screen size: little-endian shorts at bytes 6 and 8
        String width = String.valueOf((bytes[6] & 0xff) | (bytes[7] & 0xff) << 8);
        String height = String.valueOf((bytes[8] & 0xff) | (bytes[9] & 0xff) << 8);
        JsonObject images = new JsonObject();
        // Every rendition reports the file's own width and height, while Giphy scales fixed_width
        // to 200 pixels wide and fixed_height_small to 100 pixels high.
        String[][] renditions = {
                {"fixed_width_downsampled", "200w_d"}, {"fixed_width", "200w"},
                {"fixed_height_small", "100"}, {"original", "giphy"}};
        for (String[] r : renditions) {
            JsonObject image = new JsonObject();
            image.addProperty("url", MEDIA + id + "/" + r[1] + ".gif");
            image.addProperty("width", width);
            image.addProperty("height", height);
            image.addProperty("size", String.valueOf(bytes.length));
            if (!"fixed_width_downsampled".equals(r[0])) {
                image.addProperty("mp4", MEDIA + id + "/" + r[1] + ".mp4");
            }
            images.add(r[0], image);
        }
        // The object holds only type, id, slug, url, title and images, while a Giphy GIF object
        // also carries fields such as rating and username.
        JsonObject out = new JsonObject();
        out.addProperty("type", "gif");
        out.addProperty("id", id);
        out.addProperty("slug", slug + "-" + id);
        out.addProperty("url", "https://giphy.com/gifs/" + slug + "-" + id);
        out.addProperty("title", slug.replace('-', ' ') + " GIF");
        out.add("images", images);
        return out;
    }

    /** /media/<id>/<rendition>.gif: the entry's GIF file; anything else (mp4) is not served. */
    private static boolean sendMedia(HttpExchange exchange, JsonObject catalogue, String[] path)
            throws IOException {
        // The mp4 URLs that gifJson lists get 404 here, whereas Giphy serves those files.
        if (path.length != 3 || !path[2].endsWith(".gif")) {
            return false;
        }
        for (JsonElement gif : catalogue.getAsJsonArray("gifs")) {
            JsonObject g = gif.getAsJsonObject();
            if (path[1].equals(g.get("id").getAsString())) {
                byte[] bytes = Files.readAllBytes(
                        ContentServer.dataDir().resolve("giphy").resolve(g.get("file").getAsString()));
                exchange.getResponseHeaders().set("Content-Type", "image/gif");
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
                return true;
            }
        }
        return false;
    }
}
