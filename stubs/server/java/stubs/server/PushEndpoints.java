/*
 * Stand-in for the push server: the push and its hash, and the counts of pushes shown and opened
 *   /push/click.php?hash=<push hash>   counts one opened push with that hash; answers the new count
 *   /push/clicks.php?hash=<push hash>  the number of clicks counted for that hash
 *   /push/push.php                     the push, push.json (string resource push_api)
 *   /push/hash.php                     its hash, as a JSON string (push_hash_api)
 *   /push/arrival.php?hash=<push hash> counts one push shown (upload_arrival_number_api); arrivals.php answers the count
 * The counts live for the JVM's life, shared by every Robolectric sandbox.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

final class PushEndpoints extends ContentServer.Endpoint {

    private static final String CLICKS = "stubs.server.push.clicks";

    @SuppressWarnings("unchecked")
    private static ConcurrentMap<String, Integer> clicks() {
        synchronized (System.getProperties()) {
            Object map = System.getProperties().get(CLICKS);
            if (map == null) {
                map = new ConcurrentHashMap<String, Integer>();
                System.getProperties().put(CLICKS, map);
            }
            return (ConcurrentMap<String, Integer>) map;
        }
    }

    @Override
    protected boolean answer(HttpExchange exchange, String file, Map<String, String> query)
            throws IOException {
        if ("push.php".equals(file) || "hash.php".equals(file)) {
            String push = ContentServer.readData("push.json");
            if (push == null) {
                return false;
            }
            ContentServer.sendJson(exchange, "push.php".equals(file) ? push : "\"" + ContentServer.md5(push) + "\"");
            return true;
        }
        String hash = query.get("hash");
        if (hash == null || hash.isEmpty()) {
            return false;
        }
        switch (file) {
            case "click.php":
                ContentServer.sendText(exchange, String.valueOf(clicks().merge(hash, 1, Integer::sum)));
                return true;
            case "clicks.php":
                ContentServer.sendText(exchange, String.valueOf(clicks().getOrDefault(hash, 0)));
                return true;
            case "arrival.php":
                ContentServer.sendText(exchange, String.valueOf(clicks().merge("arrival:" + hash, 1, Integer::sum)));
                return true;
            case "arrivals.php":
                ContentServer.sendText(exchange, String.valueOf(clicks().getOrDefault("arrival:" + hash, 0)));
                return true;
            default:
                return false;
        }
    }
}
