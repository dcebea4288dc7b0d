/*
 * Shows web search results in a WebView that has JavaScript enabled from both constructors.
 * loadSearchResult loads the query's own URL when it has one, and otherwise builds an https search
 * URL on a possibly region-prefixed domain, carrying the hspart, hsimp and query text parameters.
 */
package com.yahoo.search.yhssdk.ui.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.yahoo.search.yhssdk.data.SearchQuery;
import com.yahoo.search.yhssdk.settings.SearchSettingsManager;
import com.yahoo.search.yhssdk.util.SearchUtils;

/**
Custom webview subclass for loading web search result urls
 */
public class SearchResultWebView extends WebView {
    public static final String TAG = "SearchResultWebView";

    public SearchResultWebView (Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public SearchResultWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSettings();

    }

    private void initSettings() {
        WebSettings webSettings = getSettings();
        // Runs in both constructors, so every instance has JavaScript on before any URL loads.
        webSettings.setJavaScriptEnabled(true);
    }

    /**
     Loads the query's own url, or a search results url built from the query text.
     */
    public void loadSearchResult(SearchQuery query) {
        Uri.Builder searchUrlBuilder = buildSearchUrl(query);
        String searchUrl = searchUrlBuilder.build().toString();
        loadUrl(searchUrl);
    }

    private Uri.Builder buildSearchUrl(SearchQuery query) {
        Uri.Builder searchUrlBuilder;

        if (TextUtils.isEmpty(query.getUrl())) {
            searchUrlBuilder = new Uri.Builder();
            searchUrlBuilder.scheme("https");
            String searchDomain = SearchUtils.getSearchDomain(getContext());

            if (!TextUtils.isEmpty(searchDomain)) {
                searchDomain = searchDomain + ".search.yahoo.com";
            } else {
                searchDomain = "search.yahoo.com";
            }

            searchUrlBuilder.authority(searchDomain);
            searchUrlBuilder.path("/yhs/mobile/search");
            searchUrlBuilder.appendQueryParameter("hspart", SearchSettingsManager.getHsPart());
            searchUrlBuilder.appendQueryParameter("hsimp", SearchSettingsManager.getHsImp());
            searchUrlBuilder.appendQueryParameter("p", query.getText());
        } else {
            // A non-empty URL is parsed and used unchanged.
            searchUrlBuilder = Uri.parse(query.getUrl()).buildUpon();
        }

        return searchUrlBuilder;
    }
}
