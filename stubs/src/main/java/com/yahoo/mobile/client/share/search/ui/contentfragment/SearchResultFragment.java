/* Stand-in for the older Yahoo search SDK's result page (com.yahoo.mobile.client.share.search.ui.contentfragment.
 * SearchResultFragment): a fragment whose tab label is its "label" argument. */
package com.yahoo.mobile.client.share.search.ui.contentfragment;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class SearchResultFragment extends Fragment {

    public static final String ARG_LABEL = "label";

    public String getLabel(Context context) {
        Bundle args = getArguments();
        return args == null ? null : args.getString(ARG_LABEL);
    }
}
