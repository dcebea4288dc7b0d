/*
 * Lists the user dictionary rows of one locale, sorted by word, through a SimpleCursorAdapter that
 * shows each word with its shortcut. The cursor is queried again in every onResume, so changes
 * made in the editor appear on return. Each replaced cursor is closed, and the last one is closed
 * in onDestroyView. Tapping a row and the add button both start UserDictionaryAddWordActivity with
 * the locale, plus the tapped word and shortcut or none.
 */
package com.android.inputmethod.latin.userdictionary;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.UserDictionary;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import androidx.fragment.app.Fragment;

import com.android.inputmethod.latin.kkuirearch.UserDictionaryAddWordActivity;
import com.torlato.emoji.keyboard.R;

/**
 * The words of the system user dictionary for the locale of the "locale" argument (none: the
 * words for all languages). A tap edits a word; the add button adds one.
 */
public class UserDictionaryFragment extends Fragment {
    /**
     * _ID is required by the cursor adapter; WORD and SHORTCUT sit at indexes 1 and 2, which the
     * item click reads.
     */
    private static final String[] COLUMNS = {UserDictionary.Words._ID, UserDictionary.Words.WORD,
            UserDictionary.Words.SHORTCUT};

    private String mLocale;
    private ListView mListView;
    private SimpleCursorAdapter mAdapter;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Null or empty selects the rows whose locale is null.
        mLocale = getArguments() == null ? null : getArguments().getString("locale");
        final View view = inflater.inflate(R.layout.user_dictionary_list, container, false);
        mListView = (ListView) view.findViewById(R.id.user_dict_list);
        mListView.setEmptyView(view.findViewById(R.id.user_dict_empty));
        // Starts with no cursor; onResume supplies one.
        mAdapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_2, null,
                new String[] {UserDictionary.Words.WORD, UserDictionary.Words.SHORTCUT},
                new int[] {android.R.id.text1, android.R.id.text2}, 0);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
                // The adapter item is the cursor moved to the tapped row.
                final Cursor cursor = (Cursor) mAdapter.getItem(position);
                openEditor(cursor.getString(1), cursor.getString(2));
            }
        });
        view.findViewById(R.id.user_dict_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                openEditor(null, null);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        final Cursor cursor = TextUtils.isEmpty(mLocale)
                ? getActivity().getContentResolver().query(UserDictionary.Words.CONTENT_URI, COLUMNS,
                        UserDictionary.Words.LOCALE + " IS NULL", null, UserDictionary.Words.WORD)
                : getActivity().getContentResolver().query(UserDictionary.Words.CONTENT_URI, COLUMNS,
                        UserDictionary.Words.LOCALE + "=?", new String[] {mLocale}, UserDictionary.Words.WORD);
        // swapCursor returns the previous cursor without closing it, so it is closed here.
        final Cursor old = mAdapter.swapCursor(cursor);
        if (old != null) {
            old.close();
        }
    }

    @Override
    public void onDestroyView() {
        // Detaches and closes the last cursor when the list view goes away.
        final Cursor old = mAdapter.swapCursor(null);
        if (old != null) {
            old.close();
        }
        super.onDestroyView();
    }

    private void openEditor(final String word, final String shortcut) {
        final Intent intent = new Intent(getActivity(), UserDictionaryAddWordActivity.class);
        // The same keys UserDictionaryAddWordFragment reads from its arguments, where a null word
        // means a new entry.
        intent.putExtra("locale", mLocale);
        intent.putExtra("word", word);
        intent.putExtra("shortcut", shortcut);
        startActivity(intent);
    }
}
