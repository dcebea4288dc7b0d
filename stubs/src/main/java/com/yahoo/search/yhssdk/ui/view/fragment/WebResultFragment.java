/* Stand-in for the Yahoo search SDK's web tab (com.yahoo.search.yhssdk.ui.view.fragment.WebResultFragment): a tapped
 * result opens in the web preview screen when preview is on. */
package com.yahoo.search.yhssdk.ui.view.fragment;

import android.content.Intent;

import com.yahoo.search.yhssdk.ui.view.WebPreviewActivity;
import com.yahoo.search.yhssdk.util.SearchUtils;

public class WebResultFragment extends ResultFragment {

    @Override
    protected String getHostPrefix() {
        return "";
    }

    @Override
    protected boolean onResultClicked(String url) {
        if (getActivity() == null || !SearchUtils.isWebPreviewEnabled(getActivity())) {
            return false;
        }
        startActivity(new Intent(getActivity(), WebPreviewActivity.class).putExtra("com.yahoo.search.yhssdk.weburl", url));
        return true;
    }
}
