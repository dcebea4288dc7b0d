/* Stand-in for the Yahoo search SDK (com.yahoo.search.yhssdk.data.SuggestionController): drives the search bar and
 * its suggestion list. Typing shows the matching apps and contacts (when enabled) and the suggestions of the
 * suggestion server (the content-server stand-in in tests); an empty box shows the history and trending rows;
 * the keyboard's search key searches the text. */
package com.yahoo.search.yhssdk.data;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.yahoo.search.yhssdk.R;
import com.yahoo.search.yhssdk.interfaces.ISearchViewHolder;
import com.yahoo.search.yhssdk.interfaces.ISuggestionActionListener;
import com.yahoo.search.yhssdk.interfaces.ISuggestionVisibilityListener;
import com.yahoo.search.yhssdk.tasks.TrendingManager;
import com.yahoo.search.yhssdk.util.ContactsLoader;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import cz.msebera.android.httpclient.Header;

public class SuggestionController {

    static final String SUGGEST_URL = "http://search-sdk.example:7080/sugg/gossip.php?command=";

    private final Context context;
    private final SuggestionAdapter adapter;
    private final EditText edit;
    private final AsyncHttpClient client = new AsyncHttpClient();
    private ISuggestionActionListener actionListener;
    private boolean appSuggestions;
    private boolean contactSuggestions;
    private boolean settingText;

    public SuggestionController(Context context, ISearchViewHolder holder, SuggestionAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
        this.edit = holder.getSearchEditText();
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!settingText) {
                    onQueryChanged(s.toString());
                }
            }
        });
        edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    String text = edit.getText().toString().trim();
                    if (!text.isEmpty() && actionListener != null) {
                        actionListener.performSearch(new SearchQuery(text), "web");
                    }
                    return true;
                }
                return false;
            }
        });
    }

    public void setLocalHistoryLimit(int limit) {
        SearchHistory.setLimit(context, limit);
    }

    public void setSuggestionActionListener(ISuggestionActionListener listener) {
        actionListener = listener;
    }

    public void setAppSuggestionsEnabled(boolean enabled) {
        appSuggestions = enabled;
    }

    public void setContactSuggestionsEnabled(boolean enabled) {
        contactSuggestions = enabled;
    }

    public void setQueryText(String text) {
        settingText = true;
        edit.setText(text);
        edit.setSelection(edit.getText().length());
        settingText = false;
    }

    public IBinder getWindowToken() {
        return edit.getWindowToken();
    }

    public void clearSuggestions() {
        client.cancelAllRequests(true);
        adapter.setItems(new ArrayList<SearchAssistData>());
    }

    /** The history row (when there is history) and the trending row. */
    public void showInitialSuggestions() {
        show();
        List<SearchAssistData> rows = new ArrayList<>();
        if (!SearchHistory.get(context).isEmpty()) {
            rows.add(new SearchAssistData(SearchAssistData.TYPE_HISTORY, context.getString(R.string.yssdk_history), null));
        }
        rows.add(new SearchAssistData(SearchAssistData.TYPE_TRENDING, context.getString(R.string.yssdk_trending), null));
        adapter.setItems(rows);
    }

    /** The entries of the named lists: "history" (the local history) and "trending" (the trending words). */
    public void showSuggestionList(ArrayList<String> verticals, String label) {
        show();
        List<SearchAssistData> rows = new ArrayList<>();
        if (verticals.contains("history")) {
            for (String query : SearchHistory.get(context)) {
                rows.add(new SearchAssistData(SearchAssistData.TYPE_HISTORY_ITEM, query, null));
            }
        }
        if (verticals.contains("trending")) {
            for (String word : TrendingManager.getInstance(context).getWords()) {
                rows.add(new SearchAssistData(SearchAssistData.TYPE_TRENDING_ITEM, word, null));
            }
        }
        adapter.setItems(rows);
    }

    private void show() {
        if (actionListener instanceof ISuggestionVisibilityListener) {
            ((ISuggestionVisibilityListener) actionListener).showSuggestions();
        }
    }

    private void onQueryChanged(final String query) {
        client.cancelAllRequests(true);
        if (query.trim().isEmpty()) {
            showInitialSuggestions();
            return;
        }
        show();
        String lower = query.trim().toLowerCase(Locale.ROOT);
        List<SearchAssistData> rows = new ArrayList<>();
        if (appSuggestions) {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            for (ResolveInfo app : context.getPackageManager().queryIntentActivities(launcher, 0)) {
                String name = String.valueOf(app.loadLabel(context.getPackageManager()));
                if (name.toLowerCase(Locale.ROOT).contains(lower)) {
                    rows.add(new SearchAssistData(SearchAssistData.TYPE_APP, name,
                            app.activityInfo.packageName + "/" + app.activityInfo.name));
                }
            }
        }
        if (contactSuggestions) {
            for (String[] contact : ContactsLoader.getContacts()) {
                if (contact[0].toLowerCase(Locale.ROOT).contains(lower)) {
                    rows.add(new SearchAssistData(SearchAssistData.TYPE_CONTACT, contact[0], contact[1]));
                }
            }
        }
        adapter.setItems(rows);
        client.get(SUGGEST_URL + Uri.encode(query.trim()), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                List<SearchAssistData> suggestions = new ArrayList<>();
                try {
                    JSONArray words = new JSONArray(new String(body));
                    for (int i = 0; i < words.length(); i++) {
                        suggestions.add(new SearchAssistData(SearchAssistData.TYPE_WEB, words.getString(i), null));
                    }
                } catch (JSONException e) {
                    return;
                }
                if (edit.getText().toString().trim().equals(query.trim())) {
                    adapter.addItems(suggestions);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
            }
        });
    }
}
