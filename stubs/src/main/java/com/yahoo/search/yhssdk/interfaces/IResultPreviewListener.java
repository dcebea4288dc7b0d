/* Stand-in for the Yahoo search SDK (com.yahoo.search.yhssdk.interfaces.IResultPreviewListener): an image or video
 * result tapped in its tab. */
package com.yahoo.search.yhssdk.interfaces;

import com.yahoo.search.yhssdk.data.share.ImageSearchResult;
import com.yahoo.search.yhssdk.data.share.VideoSearchResult;

public interface IResultPreviewListener {
    void notifyImageResultClicked(ImageSearchResult result);

    void notifyVideoResultClicked(VideoSearchResult result);
}
