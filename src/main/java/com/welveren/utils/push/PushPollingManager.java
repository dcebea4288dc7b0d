package com.welveren.utils.push;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

/**
 * Reports to the push server that a push arrived or that the user opened it: a GET of the given
 * endpoint with the push's hash. The report is fire-and-forget; a failure is not retried.
 */
public final class PushPollingManager {

    /**
     * One client serves every report, so the timeout set on it applies to all requests it sends.
     */
    private static final AsyncHttpClient sClient = new AsyncHttpClient();

    private PushPollingManager() {
    }

    /**
     * Sends the same request as the arrival report; only the url the caller passes tells the two
     * apart.
     */
    public static void uploadClicksNumberInfo(String url, String hash) {
        upload(url, hash);
    }

    public static void uploadArrivalNumberInfo(String url, String hash) {
        upload(url, hash);
    }

    private static void upload(String url, String hash) {
        RequestParams params = new RequestParams();
        params.put("hash", hash);
        // 7000 ms, the client's timeout for each request.
        sClient.setTimeout(7000);
        // Both callbacks are empty, so the outcome of the report is never looked at.
        sClient.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                    Throwable error) {
            }
        });
    }
}
