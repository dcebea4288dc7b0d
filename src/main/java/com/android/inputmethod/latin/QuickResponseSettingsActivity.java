/*
 * Loads the quick-response list from the default preferences, shows it in a ListView, and rewrites
 * the whole list as JSON after each removal or addition. mResponses is the one list the adapter
 * shows, so every change edits it in place and then calls save(), which both refreshes the view
 * and stores the list.
 */
package com.android.inputmethod.latin;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Edits the quick responses of the top menu: the JSON list of strings in
 * pref_quick_response_list, which starts from R.array.quick_response. A tap on an item removes
 * it; the field below adds one.
 */
public class QuickResponseSettingsActivity extends Activity {
    /** The list that TopMenuPopupViewPager and QuickResponseContainer read. */
    public static final String PREF_QUICK_RESPONSE_LIST = "pref_quick_response_list";

    /**
     * Backs the adapter directly; it is filled before the adapter is built and is never replaced,
     * only changed in place.
     */
    private final List<String> mResponses = new ArrayList<String>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.quick_response_settings_title);
        setContentView(R.layout.activity_quick_response_settings);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        final String json = prefs.getString(PREF_QUICK_RESPONSE_LIST, null);
        // Null or empty means nothing was saved yet, so the resource defaults are used; after
        // every item is removed the stored value is "[]", which is not empty, so the list stays
        // empty instead of going back to the defaults.
        if (TextUtils.isEmpty(json)) {
            mResponses.addAll(Arrays.asList(getResources().getStringArray(R.array.quick_response)));
        } else {
            final List<String> saved = new Gson().fromJson(json, new TypeToken<List<String>>() {
            }.getType());
            // Gson returns null for the JSON text "null"; the list then stays empty.
            if (saved != null) {
                mResponses.addAll(saved);
            }
        }

        final ListView list = (ListView) findViewById(R.id.quick_response_list);
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mResponses);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // position equals the index in mResponses because the adapter shows that list in
                // order; the item goes at once, with no confirmation.
                mResponses.remove(position);
                save();
            }
        });

        final EditText input = (EditText) findViewById(R.id.quick_response_input);
        findViewById(R.id.quick_response_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final String text = input.getText().toString().trim();
                // Text that is blank after trimming is ignored; duplicates are kept.
                if (!text.isEmpty()) {
                    mResponses.add(text);
                    input.setText("");
                    save();
                }
            }
        });
    }

    private void save() {
        mAdapter.notifyDataSetChanged();
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString(PREF_QUICK_RESPONSE_LIST, new Gson().toJson(mResponses))
                .apply();
    }
}
