package com.android.inputmethod.latin;

import com.android.inputmethod.keyboard.ProximityInfo;

import java.util.ArrayList;

/** A dictionary of words, of one type ("main", "user", ...). */
public abstract class Dictionary {
    /**
     * Set once by the subclass constructor and used to tell dictionaries apart by type.
     */
    public final String mDictType;

    public Dictionary(final String dictType) {
        mDictType = dictType;
    }

    public abstract ArrayList<SuggestionSet.Suggestion> getSuggestions(NgramContext ngramContext, String query,
            ProximityInfo proximityInfo, boolean blockOffensiveWords, int[] additionalFeaturesOptions);

    /**
     * Takes a plain string; ProximityInfo is not involved in this check.
     */
    public abstract boolean isValidWord(String word);

    /** Lets go of what the dictionary holds. */
    public void close() {
    }
}
