/*
 * Keeps one DictionaryPool per locale. getPool makes each pool on first request, and onDestroy
 * shuts them all down; both are synchronized on the service, so sessions and teardown never touch
 * mPools at the same time. Each suggestion request turns the session's locale string into a
 * Locale, borrows a CachedDictionary from that pool, answers from the user's words and gives the
 * dictionary back in a finally block. UserWordsDictionary loads matching words and frequencies
 * once, in its constructor, and then answers only from that in-memory map.
 */
package com.android.inputmethod.latin.spellcheck;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.UserDictionary;
import android.service.textservice.SpellCheckerService;
import android.view.textservice.SuggestionsInfo;
import android.view.textservice.TextInfo;

import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.latin.Dictionary;
import com.android.inputmethod.latin.NgramContext;
import com.android.inputmethod.latin.SuggestionSet;
import com.android.inputmethod.latin.utils.BoundedTreeSet;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The spell checker: each session checks words against the words of the user dictionary for its
 * locale, taken from a DictionaryPool of that locale.
 */
public class AndroidSpellCheckerService extends SpellCheckerService {
    static final int POOL_SIZE = 2;
    /**
     * The bound handed to BoundedTreeSet in UserWordsDictionary.getSuggestions.
     */
    static final int MAX_SUGGESTIONS = 5;

    private final Map<Locale, DictionaryPool> mPools = new HashMap<Locale, DictionaryPool>();

    /** A new dictionary of the user's words for the locale. */
    public CachedDictionary createDictionaryForLocale(final Locale locale) {
        return new CachedDictionary(new UserWordsDictionary(getContentResolver(), locale), locale);
    }

    synchronized DictionaryPool getPool(final Locale locale) {
        DictionaryPool pool = mPools.get(locale);
        if (pool == null) {
            pool = new DictionaryPool(POOL_SIZE, this, locale);
            mPools.put(locale, pool);
        }
        return pool;
    }

    @Override
    public synchronized void onDestroy() {
        for (final DictionaryPool pool : mPools.values()) {
            pool.shutdown();
        }
        // Clearing the map lets a later getPool build a new pool instead of returning one already
        // shut down.
        mPools.clear();
        super.onDestroy();
    }

    @Override
    public Session createSession() {
        return new Session() {
            @Override
            public void onCreate() {
            }

            @Override
            public SuggestionsInfo onGetSuggestions(final TextInfo textInfo, final int suggestionsLimit) {
                final String word = textInfo.getText();
                final String localeName = getLocale();
                // Only the first two parts of the name are used: en_US gives language en and
                // country US, fr gives fr with an empty country, and a null name falls back to the
                // device default.
                final Locale locale = localeName == null ? Locale.getDefault()
                        : new Locale(localeName.split("_")[0], localeName.contains("_") ? localeName.split("_")[1] : "");
                final DictionaryPool pool = getPool(locale);
                final CachedDictionary cached = pool.acquireDefault();
                // The word gets no attributes and no suggestions; this return comes before the
                // try, so release is not called.
                if (!DictionaryPool.isValid(cached)) {
                    return new SuggestionsInfo(0, new String[0]);
                }
                try {
                    if (cached.dictionary.isValidWord(word)) {
                        // A known word is reported as correct, with an empty suggestion list.
                        return new SuggestionsInfo(SuggestionsInfo.RESULT_ATTR_IN_THE_DICTIONARY, new String[0]);
                    }
                    final ArrayList<SuggestionSet.Suggestion> found =
                            cached.dictionary.getSuggestions(null, word, null, true, null);
                    // Copies at most suggestionsLimit words in ranked order: 5 found with a limit
                    // of 3 gives the first 3.
                    final String[] words = new String[Math.min(found.size(), suggestionsLimit)];
                    for (int i = 0; i < words.length; i++) {
                        words[i] = found.get(i).mWord;
                    }
                    // The recommended flag is set only when at least one word is offered; a word
                    // with no candidates is still marked as a typo.
                    return new SuggestionsInfo(words.length > 0
                            ? SuggestionsInfo.RESULT_ATTR_LOOKS_LIKE_TYPO | SuggestionsInfo.RESULT_ATTR_HAS_RECOMMENDED_SUGGESTIONS
                            : SuggestionsInfo.RESULT_ATTR_LOOKS_LIKE_TYPO, words);
                } finally {
                    // Runs on every exit from the try, including an exception, so the pool always
                    // gets its dictionary back.
                    pool.release(cached);
                }
            }
        };
    }

    /** The words of the system user dictionary for a locale (and those for every locale). */
    static final class UserWordsDictionary extends Dictionary {
        private final HashMap<String, Integer> mWords = new HashMap<String, Integer>();

        UserWordsDictionary(final ContentResolver resolver, final Locale locale) {
            super("user");
            // Selects rows for the locale's string form (en_US for language en and country US) and
            // rows with no locale, which hold the words for all languages.
            final Cursor cursor = resolver.query(UserDictionary.Words.CONTENT_URI,
                    new String[] {UserDictionary.Words.WORD, UserDictionary.Words.FREQUENCY},
                    UserDictionary.Words.LOCALE + "=? OR " + UserDictionary.Words.LOCALE + " IS NULL",
                    new String[] {locale.toString()}, null);
            // Without a cursor the map stays empty and every word checks as unknown.
            if (cursor == null) {
                return;
            }
            try {
                while (cursor.moveToNext()) {
                    // A word stored both for the locale and for no locale comes back twice; the
                    // row read later overwrites the earlier frequency.
                    mWords.put(cursor.getString(0), cursor.getInt(1));
                }
            } finally {
                cursor.close();
            }
        }

        /** The user's words that begin as the query does, the most frequent first. */
        @Override
        public ArrayList<SuggestionSet.Suggestion> getSuggestions(final NgramContext ngramContext,
                final String query, final ProximityInfo proximityInfo, final boolean blockOffensiveWords,
                final int[] additionalFeaturesOptions) {
            final BoundedTreeSet best = new BoundedTreeSet(new Comparator<SuggestionSet.Suggestion>() {
                @Override
                public int compare(final SuggestionSet.Suggestion a, final SuggestionSet.Suggestion b) {
                    // Higher score first, with ties in alphabetical order.
                    return a.mScore != b.mScore ? b.mScore - a.mScore : a.mWord.compareTo(b.mWord);
                }
            }, MAX_SUGGESTIONS);
            // Only the first letter is matched, without regard to case: for Helo every word
            // starting with h or H is a candidate, and an empty query matches every word.
            final String prefix = query.isEmpty() ? "" : query.substring(0, 1).toLowerCase();
            for (final Map.Entry<String, Integer> e : mWords.entrySet()) {
                if (e.getKey().toLowerCase().startsWith(prefix) && !e.getKey().equals(query)) {
                    best.add(new SuggestionSet.Suggestion(e.getKey(), e.getValue()));
                }
            }
            return new ArrayList<SuggestionSet.Suggestion>(best);
        }

        @Override
        public boolean isValidWord(final String word) {
            // Accepts the exact word or its lowercase form: Paris matches a stored paris, but
            // paris does not match a stored Paris.
            return mWords.containsKey(word) || mWords.containsKey(word.toLowerCase());
        }

        @Override
        public void close() {
            mWords.clear();
        }
    }
}
