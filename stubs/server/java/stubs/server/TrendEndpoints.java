/*
 * Stand-in for the trending-words server (www.keyboard-server.example, trends.example and www.update-server.example):
 *   /trend/keywords.php?key=<country code>  the words of that country in trend_keywords.json (else its "default")
 *   /trend/imags.php                        the words' images, trend_images.json
 *   /trend/trendall.php                     the words with their tiles, trendall.json; ?hash=true its hash
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

final class TrendEndpoints extends ContentServer.Endpoint {

    @Override
    protected boolean answer(HttpExchange exchange, String file, Map<String, String> query)
            throws IOException {
        switch (file) {
            case "keywords.php": {
                String data = ContentServer.readData("trend_keywords.json");
                if (data == null) {
                    return false;
                }
                JsonObject byCountry = JsonParser.parseString(data).getAsJsonObject();
                JsonElement words = byCountry.get(String.valueOf(query.get("key")));
                ContentServer.sendJson(exchange, (words != null ? words : byCountry.get("default")).toString());
                return true;
            }
            case "imags.php":
                return sendFile(exchange, "trend_images.json", false);
            case "trendall.php":
                return sendFile(exchange, "trendall.json", "true".equals(query.get("hash")));
            default:
                return false;
        }
    }

    private static boolean sendFile(HttpExchange exchange, String name, boolean hash) throws IOException {
        String data = ContentServer.readData(name);
        if (data == null) {
            return false;
        }
        if (hash) {
            ContentServer.sendText(exchange, ContentServer.md5(data));
        } else {
            ContentServer.sendJson(exchange, data);
        }
        return true;
    }
}
