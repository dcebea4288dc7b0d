/* Stand-in for the Yahoo search SDK (com.yahoo.search.yhssdk.interfaces.ISuggestionActionListener): what the
 * suggestion list asks its screen to do. */
package com.yahoo.search.yhssdk.interfaces;

import android.text.SpannableString;

import com.yahoo.search.yhssdk.data.SearchQuery;

public interface ISuggestionActionListener {
    void performSearch(SearchQuery query, String categoryName);

    void onAppendSuggestionItem(SpannableString text);
}
