/*
 * Stand-in for the Yahoo search SDK's suggestion server (search-sdk.example), from suggest.json:
 *   /sugg/gossip.php?command=<text>  the suggestions that start with the text, or have a word that does (10 at most)
 *   /sugg/trending.php               the trending searches
 * Both answer a JSON array of strings.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

final class SuggestEndpoints extends ContentServer.Endpoint {

    private static final int LIMIT = 10;

    @Override
    protected boolean answer(HttpExchange exchange, String file, Map<String, String> query)
            throws IOException {
        String data = ContentServer.readData("suggest.json");
        if (data == null) {
            return false;
        }
        JsonObject all = JsonParser.parseString(data).getAsJsonObject();
        switch (file) {
            case "trending.php":
                ContentServer.sendJson(exchange, all.get("trending").toString());
                return true;
            case "gossip.php": {
                String text = query.getOrDefault("command", "").trim().toLowerCase(Locale.ROOT);
                JsonArray matches = new JsonArray();
                for (JsonElement suggestion : all.getAsJsonArray("suggestions")) {
                    String s = suggestion.getAsString().toLowerCase(Locale.ROOT);
                    if (!text.isEmpty() && matches.size() < LIMIT && (s.startsWith(text) || s.contains(" " + text))) {
                        matches.add(suggestion);
                    }
                }
                ContentServer.sendJson(exchange, matches.toString());
                return true;
            }
            default:
                return false;
        }
    }
}
