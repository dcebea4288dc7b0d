/*
 * Stand-in for the list endpoints that answer one data file and its hash:
 *   /sticker/sticker.php (www.stickers-server.example, www.update-server.example) from stickers.json
 *   /art/art.php (string resources online_art_info_api, online_art_hash_api) from art.json
 * <file>            the data file's JSON
 * <file>?hash=true  hash of the data file (changes when the data changes)
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

final class HashedListEndpoint extends ContentServer.Endpoint {

    private final String mFile;
    private final String mDataFile;

    HashedListEndpoint(String file, String dataFile) {
        mFile = file;
        mDataFile = dataFile;
    }

    @Override
    protected boolean answer(HttpExchange exchange, String file, Map<String, String> query)
            throws IOException {
        String data = ContentServer.readData(mDataFile);
        if (data == null || !mFile.equals(file)) {
            return false;
        }
        if ("true".equals(query.get("hash"))) {
            ContentServer.sendText(exchange, ContentServer.md5(data));
        } else {
            ContentServer.sendJson(exchange, data);
        }
        return true;
    }
}
