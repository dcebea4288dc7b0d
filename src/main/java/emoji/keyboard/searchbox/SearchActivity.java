package emoji.keyboard.searchbox;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brinefen.keyboard.Util.remoteconfig.PreferenceHolder;
import com.torlato.emoji.keyboard.R;
import com.yahoo.search.yhssdk.data.SearchQuery;
import com.yahoo.search.yhssdk.ui.view.SearchResultWebView;

import emoji.keyboard.searchbox.ui.QueryTextView;
import emoji.keyboard.searchbox.ui.WebViewListener;
import emoji.keyboard.searchbox.ui.ad.facebook.AdFacebookViewContainer;
import emoji.keyboard.searchbox.ui.trending.TrendingAnotherStyleSearchView;
import emoji.keyboard.searchbox.ui.trending.TrendingSearchView;

/**
 * The search screen that the keyboard, the shuffle screen and the search pushes open. With a query (extra
 * "query") it shows the web results for it; without one it shows the trending words, in the style the remote
 * config's int_search_style picks ("2": the image tiles), and the search ads once one has loaded. A tapped word is
 * searched.
 */
public class SearchActivity extends AppCompatActivity implements WebViewListener {

    public static final String EXTRA_QUERY = "query";

    private QueryTextView queryView;
    private View trendingContainer;
    private TrendingSearchView trendingView;
    private TrendingAnotherStyleSearchView anotherStyleView;
    private AdFacebookViewContainer adView;
    private SearchResultWebView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The second-tab push opens the trending views on their second tab, which they read (and clear) from
        // these prefs.
        if (getIntent().getBooleanExtra("from_search_tab2_push", false)) {
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putBoolean("push_to_search_tab2", true)
                    .putBoolean("push_to_search_another_style_tab2", true).apply();
        }
        setContentView(R.layout.search_activity);

        queryView = (QueryTextView) findViewById(R.id.search_src_text);
        trendingContainer = findViewById(R.id.search_view);
        trendingView = (TrendingSearchView) findViewById(R.id.trending_search_view);
        anotherStyleView = (TrendingAnotherStyleSearchView) findViewById(R.id.trending_another_style_search_view);
        adView = (AdFacebookViewContainer) findViewById(R.id.search_ad_facebook_view_container);
        resultView = (SearchResultWebView) findViewById(R.id.search_result_container);

        // Any value other than "2", including a missing one, keeps the default trending view.
        boolean anotherStyle = "2".equals(PreferenceHolder.getInstance().getRemoteConfig().getString("int_search_style"));
        trendingView.setVisibility(anotherStyle ? View.GONE : View.VISIBLE);
        anotherStyleView.setVisibility(anotherStyle ? View.VISIBLE : View.GONE);
        trendingView.setWebViewListener(this);
        anotherStyleView.setWebViewListener(this);
        trendingView.setTrendingSearchListener(new TrendingSearchView.TrendingListener() {
            @Override
            public void onRefreshStart() {
            }

            @Override
            public void onWordShown(String word) {
            }

            @Override
            public void onWordClicked(String word) {
                search(word);
            }
        });
        anotherStyleView.setTrendingAnotherStyleSearchListener(new TrendingAnotherStyleSearchView.SearchListener() {
            @Override
            public void onWordsLoading() {
            }

            @Override
            public void onWordChanged(String word) {
            }

            @Override
            public void onWordSelected(String word) {
                search(word);
            }
        });

        queryView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions return false and get the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(queryView.getText().toString());
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.search_go_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(queryView.getText().toString());
            }
        });

        // The ad container stays hidden until an ad has loaded; then onAdReady shows it.
        adView.setWebViewListener(this);
        adView.loadAds();
        adView.setAdShown(true);

        String query = getIntent().getStringExtra(EXTRA_QUERY);
        // A missing or empty query leaves the trending words showing.
        if (!TextUtils.isEmpty(query)) {
            search(query);
        }
    }

    /**
     * Shows the results of the text in the web view; blank text leaves the trending words. The engine is the
     * one the trending data chose: "4" with its URL (the text appended), else the web search.
     */
    void search(String text) {
        // Blank text changes nothing, not even the field.
        if (text == null || text.trim().isEmpty()) {
            return;
        }
        // A tapped trending word shows in the field as if it were typed.
        queryView.setText(text);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String engineUrl = prefs.getString("pref_search_engine_url", "");
        // Engine "4" with an empty URL falls back to the web search. With URL "…?q=" and text "a
        // b", the search loads "…?q=a%20b".
        SearchQuery query = "4".equals(prefs.getString("pref_search_engine", "")) && !TextUtils.isEmpty(engineUrl)
                ? new SearchQuery(text, engineUrl + Uri.encode(text))
                : new SearchQuery(text);
        // The results replace the trending views until back is pressed.
        trendingContainer.setVisibility(View.GONE);
        resultView.setVisibility(View.VISIBLE);
        resultView.loadSearchResult(query);
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the web history, then closes the results and shows the trending
        // words, and only then leaves.
        if (resultView.getVisibility() == View.VISIBLE && resultView.canGoBack()) {
            resultView.goBack();
        } else if (resultView.getVisibility() == View.VISIBLE) {
            resultView.setVisibility(View.GONE);
            trendingContainer.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The ads are released before the activity is destroyed.
        adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onTrendingWordsChanged(TrendingSearchView view) {
    }

    @Override
    public void onViewChanged(TrendingAnotherStyleSearchView view) {
    }

    @Override
    public void onAdReady(AdFacebookViewContainer view) {
        view.setAdShown(true);
    }
}
