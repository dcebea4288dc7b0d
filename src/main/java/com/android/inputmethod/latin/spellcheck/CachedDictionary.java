package com.android.inputmethod.latin.spellcheck;

import com.android.inputmethod.latin.Dictionary;

/** A dictionary handed out by DictionaryPool, with the locale it was made for. */
public final class CachedDictionary {
    public final Dictionary dictionary;
    /**
     * Typed as Object; the spell checker service stores the Locale the dictionary was made for.
     */
    public final Object locale;

    public CachedDictionary(final Dictionary dictionary, final Object locale) {
        this.dictionary = dictionary;
        this.locale = locale;
    }
}
