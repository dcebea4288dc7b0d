package com.android.inputmethod.latin;

/** Suggestions of the dictionaries. */
public final class SuggestionSet {
    /**
     * Only holds nested types.
     */
    private SuggestionSet() {
    }

    /** A suggested word and its score (higher is better). */
    public static class Suggestion {
        public final String mWord;
        public final int mScore;

        public Suggestion(final String word, final int score) {
            mWord = word;
            mScore = score;
        }

        @Override
        public String toString() {
            // The word alone, so anything that shows the suggestion through toString shows just
            // the word.
            return mWord;
        }
    }
}
