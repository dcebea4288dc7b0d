/* Stand-in for the Yahoo search SDK's image tab (com.yahoo.search.yhssdk.ui.view.fragment.ImageResultFragment): a
 * tapped result goes to the preview listener when one is set. */
package com.yahoo.search.yhssdk.ui.view.fragment;

import com.yahoo.search.yhssdk.data.share.ImageSearchResult;
import com.yahoo.search.yhssdk.interfaces.IResultPreviewListener;

public class ImageResultFragment extends ResultFragment {

    private IResultPreviewListener previewListener;

    public void setPreviewListener(IResultPreviewListener listener) {
        previewListener = listener;
    }

    @Override
    protected String getHostPrefix() {
        return "images.";
    }

    @Override
    protected boolean onResultClicked(String url) {
        if (previewListener == null) {
            return false;
        }
        previewListener.notifyImageResultClicked(new ImageSearchResult(url));
        return true;
    }
}
