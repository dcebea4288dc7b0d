/*
 * Stand-in for the image files the content servers host (theme, sticker and art previews):
 * /images/<name> answers stubs/server/data/images/<name>.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

final class ImageEndpoint extends ContentServer.Endpoint {

    @Override
    protected boolean answer(HttpExchange exchange, String file, Map<String, String> query)
            throws IOException {
        Path image = ContentServer.dataDir().resolve("images").resolve(file).normalize();
        if (file.contains("..") || !Files.isRegularFile(image)) {
            return false;
        }
        byte[] bytes = Files.readAllBytes(image);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        return true;
    }
}
