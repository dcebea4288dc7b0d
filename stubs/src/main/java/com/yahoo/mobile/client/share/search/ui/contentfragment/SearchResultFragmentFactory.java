/* Stand-in for the older Yahoo search SDK (com.yahoo.mobile.client.share.search.ui.contentfragment.
 * SearchResultFragmentFactory): one result page per argument bundle, in order. */
package com.yahoo.mobile.client.share.search.ui.contentfragment;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class SearchResultFragmentFactory {

    private SearchResultFragmentFactory() {
    }

    public static List<SearchResultFragment> createFragments(List<Bundle> args) {
        List<SearchResultFragment> fragments = new ArrayList<>();
        if (args != null) {
            for (Bundle bundle : args) {
                SearchResultFragment fragment = new SearchResultFragment();
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
        }
        return fragments;
    }
}
