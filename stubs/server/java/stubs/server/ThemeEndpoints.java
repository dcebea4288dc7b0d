/*
 * Stand-in for the theme server's endpoints (string resources online_theme_*_api), answering from
 * stubs/server/data/themes.json and categories.json:
 *   /theme/themes.php?type=featured   the themes marked featured, in file order
 *   /theme/themes.php?type=popular    all themes, most downloads first
 *   /theme/themes.php?name=<category> the themes of that category
 *   /theme/themes.php?hash=true       hash of the theme data (changes when the data changes)
 *   /theme/category.php               the categories that hold at least one theme
 *   /theme/detail.php?package=<pkg>   JSON array of that theme's preview image URLs (404 if unknown)
 * A theme answers with the fields the app reads; the server-only fields (featured, downloads,
 * previews) stay here.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ThemeEndpoints extends ContentServer.Endpoint {

    private static final String[] SERVER_FIELDS = {"featured", "downloads", "previews"};

    @Override
    protected boolean answer(HttpExchange exchange, String file, Map<String, String> query)
            throws IOException {
        String data = ContentServer.readData("themes.json");
        if (data == null) {
            return false;
        }
        switch (file) {
            case "themes.php":
                if ("true".equals(query.get("hash"))) {
                    ContentServer.sendText(exchange, ContentServer.md5(data));
                } else {
                    ContentServer.sendJson(exchange, themes(data, query.get("type"), query.get("name")));
                }
                return true;
            case "category.php":
                ContentServer.sendJson(exchange, categories(data));
                return true;
            case "detail.php":
                for (JsonElement theme : all(data)) {
                    JsonObject object = theme.getAsJsonObject();
                    if (object.get("package_name").getAsString().equals(query.get("package"))) {
                        JsonElement previews = object.get("previews");
                        ContentServer.sendJson(exchange, previews == null ? "[]" : previews.toString());
                        return true;
                    }
                }
                return false;
            default:
                return false;
        }
    }

    private static JsonArray all(String data) {
        return JsonParser.parseString(data).getAsJsonObject().getAsJsonArray("themes");
    }

    private static String themes(String data, String type, String category) {
        List<JsonObject> picked = new ArrayList<>();
        for (JsonElement element : all(data)) {
            JsonObject theme = element.getAsJsonObject();
            if (category != null) {
                if (category.equals(theme.get("category").getAsString())) {
                    picked.add(theme);
                }
            } else if ("featured".equals(type)) {
                if (theme.has("featured") && theme.get("featured").getAsBoolean()) {
                    picked.add(theme);
                }
            } else if ("popular".equals(type)) {
                picked.add(theme);
            }
        }
        if (category == null && "popular".equals(type)) {
            picked.sort((a, b) -> Long.compare(downloads(b), downloads(a)));
        }
        JsonArray out = new JsonArray();
        for (JsonObject theme : picked) {
            JsonObject copy = theme.deepCopy();
            for (String field : SERVER_FIELDS) {
                copy.remove(field);
            }
            out.add(copy);
        }
        JsonObject result = new JsonObject();
        result.add("themes", out);
        return result.toString();
    }

    private static long downloads(JsonObject theme) {
        return theme.has("downloads") ? theme.get("downloads").getAsLong() : 0;
    }

    private static String categories(String data) throws IOException {
        Set<String> used = new HashSet<>();
        for (JsonElement theme : all(data)) {
            used.add(theme.getAsJsonObject().get("category").getAsString());
        }
        String text = ContentServer.readData("categories.json");
        JsonArray out = new JsonArray();
        if (text != null) {
            for (JsonElement element : JsonParser.parseString(text).getAsJsonObject().getAsJsonArray("category")) {
                if (used.contains(element.getAsJsonObject().get("name").getAsString())) {
                    out.add(element);
                }
            }
        }
        JsonObject result = new JsonObject();
        result.add("category", out);
        return result.toString();
    }
}
