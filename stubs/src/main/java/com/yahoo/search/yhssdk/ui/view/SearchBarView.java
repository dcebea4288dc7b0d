/* Part of the Yahoo search SDK stand-in: the default search bar (layout yssdk_search_bar), whose text box is the
 * view with id yssdk_search_query. */
package com.yahoo.search.yhssdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.yahoo.search.yhssdk.R;
import com.yahoo.search.yhssdk.interfaces.ISearchViewHolder;

public class SearchBarView extends LinearLayout implements ISearchViewHolder {

    public SearchBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public EditText getSearchEditText() {
        return (EditText) findViewById(R.id.yssdk_search_query);
    }
}
