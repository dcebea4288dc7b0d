/* Stand-in for the Yahoo search SDK (com.yahoo.search.yhssdk.interfaces.ISearchResultClickListener): the app's
 * callback for a chosen result. */
package com.yahoo.search.yhssdk.interfaces;

import com.yahoo.search.yhssdk.data.share.ImageSearchResult;
import com.yahoo.search.yhssdk.data.share.VideoSearchResult;
import com.yahoo.search.yhssdk.data.share.WebSearchResult;

public interface ISearchResultClickListener {
    void onWebResultClicked(WebSearchResult result);

    void onImageResultClicked(ImageSearchResult result);

    void onVideoResultClicked(VideoSearchResult result);
}
