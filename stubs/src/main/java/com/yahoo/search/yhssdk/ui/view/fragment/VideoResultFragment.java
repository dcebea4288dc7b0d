/* Stand-in for the Yahoo search SDK's video tab (com.yahoo.search.yhssdk.ui.view.fragment.VideoResultFragment): a
 * tapped result goes to the preview listener when one is set. */
package com.yahoo.search.yhssdk.ui.view.fragment;

import com.yahoo.search.yhssdk.data.share.VideoSearchResult;
import com.yahoo.search.yhssdk.interfaces.IResultPreviewListener;

public class VideoResultFragment extends ResultFragment {

    private IResultPreviewListener previewListener;

    public void setPreviewListener(IResultPreviewListener listener) {
        previewListener = listener;
    }

    @Override
    protected String getHostPrefix() {
        return "video.";
    }

    @Override
    protected boolean onResultClicked(String url) {
        if (previewListener == null) {
            return false;
        }
        previewListener.notifyVideoResultClicked(new VideoSearchResult(url));
        return true;
    }
}
