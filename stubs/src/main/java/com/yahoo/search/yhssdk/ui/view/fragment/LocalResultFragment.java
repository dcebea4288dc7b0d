/* Stand-in for the Yahoo search SDK's local tab (com.yahoo.search.yhssdk.ui.view.fragment.LocalResultFragment). */
package com.yahoo.search.yhssdk.ui.view.fragment;

public class LocalResultFragment extends ResultFragment {

    @Override
    protected String getHostPrefix() {
        return "local.";
    }
}
