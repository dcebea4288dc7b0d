/* Stand-in for the Yahoo search SDK (com.yahoo.search.yhssdk.tasks.SearchQueryTask): records a search (query,
 * category) in the local history, unless it opened an app or a contact. */
package com.yahoo.search.yhssdk.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.yahoo.search.yhssdk.data.SearchAssistData;
import com.yahoo.search.yhssdk.data.SearchHistory;

public class SearchQueryTask extends AsyncTask<String, Void, Void> {

    private final Context context;
    private SearchAssistData assistData;

    public SearchQueryTask(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setAssistData(SearchAssistData data) {
        assistData = data;
    }

    @Override
    protected Void doInBackground(String... params) {
        boolean opensTarget = assistData != null && (assistData.getType() == SearchAssistData.TYPE_APP
                || assistData.getType() == SearchAssistData.TYPE_CONTACT);
        if (!opensTarget && params.length > 0) {
            SearchHistory.add(context, params[0]);
        }
        return null;
    }
}
