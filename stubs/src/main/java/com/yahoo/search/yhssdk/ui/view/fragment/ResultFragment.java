/* Part of the Yahoo search SDK stand-in: a result tab, a web view that shows the results of its "search_query"
 * argument from the vertical's search host whenever the query changes (the search screen updates the argument and
 * resumes the tab). */
package com.yahoo.search.yhssdk.ui.view.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.yahoo.search.yhssdk.data.SearchQuery;
import com.yahoo.search.yhssdk.settings.SearchSettingsManager;
import com.yahoo.search.yhssdk.util.SearchUtils;

public abstract class ResultFragment extends Fragment {

    private WebView webView;
    private String shownQuery;

    /** The host part before search.yahoo.com ("images." for images). */
    protected abstract String getHostPrefix();

    /** A tapped link; true when the tab handled it. */
    protected boolean onResultClicked(String url) {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return onResultClicked(url);
            }
        });
        return webView;
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    public void onResume() {
        super.onResume();
        SearchQuery query = getArguments() == null ? null : (SearchQuery) getArguments().getParcelable("search_query");
        if (webView != null && query != null && !TextUtils.isEmpty(query.getText())
                && !query.getText().equals(shownQuery)) {
            shownQuery = query.getText();
            webView.loadUrl(buildUrl(query));
        }
    }

    String buildUrl(SearchQuery query) {
        if (!TextUtils.isEmpty(query.getUrl())) {
            return query.getUrl();
        }
        String domain = SearchUtils.getSearchDomain(getContext());
        return new Uri.Builder().scheme("https")
                .authority(getHostPrefix() + (TextUtils.isEmpty(domain) ? "" : domain + ".") + "search.yahoo.com")
                .path("/yhs/mobile/search")
                .appendQueryParameter("hspart", SearchSettingsManager.getHsPart())
                .appendQueryParameter("hsimp", SearchSettingsManager.getHsImp())
                .appendQueryParameter("p", query.getText())
                .build().toString();
    }
}
