/* Stand-in for the Yahoo search SDK (com.yahoo.search.yhssdk.tasks.TrendingManager): the trending words of the
 * suggestion server (the content-server stand-in in tests), kept for the process. */
package com.yahoo.search.yhssdk.tasks;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;

public final class TrendingManager {

    static final String TRENDING_URL = "http://search-sdk.example:7080/sugg/trending.php";

    private static TrendingManager sInstance;

    private final AsyncHttpClient client = new AsyncHttpClient();
    private final List<String> words = new ArrayList<>();

    private TrendingManager() {
    }

    public static synchronized TrendingManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TrendingManager();
        }
        return sInstance;
    }

    public synchronized List<String> getWords() {
        return new ArrayList<>(words);
    }

    public void refresh() {
        client.get(TRENDING_URL, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                try {
                    JSONArray served = new JSONArray(new String(body));
                    synchronized (TrendingManager.this) {
                        words.clear();
                        for (int i = 0; i < served.length(); i++) {
                            words.add(served.getString(i));
                        }
                    }
                } catch (JSONException e) {
                    // keeps the words it had
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
            }
        });
    }
}
