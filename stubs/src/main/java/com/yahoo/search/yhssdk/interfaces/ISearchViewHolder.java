/* Stand-in for the Yahoo search SDK's search bar contract (com.yahoo.search.yhssdk.interfaces.ISearchViewHolder):
 * the root of a search bar layout, which holds the query's text box. */
package com.yahoo.search.yhssdk.interfaces;

import android.widget.EditText;

public interface ISearchViewHolder {
    EditText getSearchEditText();
}
