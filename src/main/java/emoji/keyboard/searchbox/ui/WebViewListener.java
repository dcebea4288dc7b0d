package emoji.keyboard.searchbox.ui;

import emoji.keyboard.searchbox.ui.ad.facebook.AdFacebookViewContainer;
import emoji.keyboard.searchbox.ui.trending.TrendingAnotherStyleSearchView;
import emoji.keyboard.searchbox.ui.trending.TrendingSearchView;

/**
 * The search screen's callbacks from its trending views and its ad container, when their content changes.
 */
public interface WebViewListener {
    /**
     * Each callback passes the view that changed, so one listener can serve several views of each
     * kind.
     */
    void onTrendingWordsChanged(TrendingSearchView view);

    void onViewChanged(TrendingAnotherStyleSearchView view);

    void onAdReady(AdFacebookViewContainer view);
}
