/*
 * Reads the locale, word and shortcut from the fragment arguments. A null word means a new entry;
 * a non-null word opens the screen for editing and shows the delete button. Saving first deletes
 * the old entry and then adds the edited one, so an edit replaces the entry instead of duplicating
 * it. Both save and delete finish the host activity, and every delete uses the same locale clause,
 * where an empty locale stands for the words of all languages.
 */
package com.android.inputmethod.latin.userdictionary;

import android.content.ContentResolver;
import android.os.Bundle;
import android.provider.UserDictionary;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.torlato.emoji.keyboard.R;

/**
 * Adds a word with its shortcut to the system user dictionary, or, when started with a "word",
 * edits or deletes that word.
 */
public class UserDictionaryAddWordFragment extends Fragment {
    /** The frequency the system settings give a word the user adds. */
    static final int FREQUENCY_FOR_USER_WORDS = 250;

    /**
     * The locale string as the user dictionary stores it; null or empty selects the all-languages
     * rows.
     */
    private String mLocale;
    private String mOldWord;
    private String mOldShortcut;
    private EditText mWordEditText;
    private EditText mShortcutEditText;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Missing arguments act like an empty bundle, so all three fields are null and the screen
        // adds a new word.
        final Bundle args = getArguments() == null ? new Bundle() : getArguments();
        mLocale = args.getString("locale");
        mOldWord = args.getString("word");
        mOldShortcut = args.getString("shortcut");
        final View view = inflater.inflate(R.layout.user_dictionary_add_word, container, false);
        mWordEditText = (EditText) view.findViewById(R.id.user_dictionary_add_word_text);
        mShortcutEditText = (EditText) view.findViewById(R.id.user_dictionary_add_shortcut);
        mWordEditText.setText(mOldWord);
        mShortcutEditText.setText(mOldShortcut);
        view.findViewById(R.id.user_dictionary_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                save();
                getActivity().finish();
            }
        });
        final View delete = view.findViewById(R.id.user_dictionary_delete);
        delete.setVisibility(mOldWord == null ? View.GONE : View.VISIBLE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                deleteWord(mOldWord, mOldShortcut);
                getActivity().finish();
            }
        });
        return view;
    }

    private void save() {
        final String word = mWordEditText.getText().toString().trim();
        final String shortcut = mShortcutEditText.getText().toString().trim();
        // Removes the entry being edited first, so clearing the word field and saving deletes it.
        if (mOldWord != null) {
            deleteWord(mOldWord, mOldShortcut);
        }
        if (TextUtils.isEmpty(word)) {
            return;
        }
        // A word is kept once per locale: the new entry replaces one of the same word.
        deleteWord(word, null);
        // An empty shortcut is stored as null, and an empty locale as a null Locale, which
        // UserDictionary.Words.addWord treats as all locales.
        UserDictionary.Words.addWord(getActivity(), word, FREQUENCY_FOR_USER_WORDS,
                TextUtils.isEmpty(shortcut) ? null : shortcut,
                TextUtils.isEmpty(mLocale) ? null : UserDictionaryUtils.toLocale(mLocale));
    }

    /** Deletes the word of this locale; with a shortcut, only the entry with that shortcut. */
    private void deleteWord(final String word, final String shortcut) {
        final ContentResolver resolver = getActivity().getContentResolver();
        // The locale clause and the argument array stay in step: with a locale the last ? receives
        // mLocale, as in {word, shortcut, mLocale}; IS NULL needs no argument.
        final String localeClause = TextUtils.isEmpty(mLocale)
                ? UserDictionary.Words.LOCALE + " IS NULL" : UserDictionary.Words.LOCALE + "=?";
        // A null or empty shortcut deletes the word whatever its shortcut is.
        if (TextUtils.isEmpty(shortcut)) {
            resolver.delete(UserDictionary.Words.CONTENT_URI, UserDictionary.Words.WORD + "=? AND " + localeClause,
                    TextUtils.isEmpty(mLocale) ? new String[] {word} : new String[] {word, mLocale});
        } else {
            resolver.delete(UserDictionary.Words.CONTENT_URI, UserDictionary.Words.WORD + "=? AND "
                    + UserDictionary.Words.SHORTCUT + "=? AND " + localeClause,
                    TextUtils.isEmpty(mLocale) ? new String[] {word, shortcut} : new String[] {word, shortcut, mLocale});
        }
    }
}
