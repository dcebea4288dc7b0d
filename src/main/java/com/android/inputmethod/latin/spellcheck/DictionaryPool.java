/*
 * Keeps a bounded set of reusable dictionaries for one locale in a blocking queue, creating them
 * through the spell checker service on demand. Callers take one with acquire or acquireDefault and
 * return it with release. The queue's offer and timed poll are redirected to these, so the plain
 * queue API gets the same accounting. After shutdown, returned dictionaries are closed and
 * replaced in the queue by a placeholder that isValid rejects.
 */
package com.android.inputmethod.latin.spellcheck;

import android.util.Log;

import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.latin.NgramContext;
import com.android.inputmethod.latin.Dictionary;
import com.brinefen.keyboard.Util.CollectionFactory;
import com.android.inputmethod.latin.SuggestionSet;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

final public class DictionaryPool extends LinkedBlockingQueue<CachedDictionary> {
    private static final String TAG = DictionaryPool.class.getSimpleName();
    static final ArrayList<SuggestionSet.Suggestion> EMPTY_SUGGESTIONS = CollectionFactory.newArrayList();
    // Placeholder handed back once the pool has been shut down
    private static final CachedDictionary NULL_DICTIONARY = new CachedDictionary(new Dictionary("main") {
        @Override
        public ArrayList<SuggestionSet.Suggestion> getSuggestions(
                NgramContext ngramContext, String query, ProximityInfo proximityInfo,
                        boolean blockOffensiveWords, int[] additionalFeaturesOptions) {
            return EMPTY_SUGGESTIONS;
        }

        /** Whether this dictionary considers the word passed in as a valid word. */
        @Override
        public boolean isValidWord(final String word) {
            // Answering true means a placeholder handed out after shutdown treats every word as
            // valid.
            return true;
        }
    }, null);

    private final int maxSize;
    private final AndroidSpellCheckerService service;
    private final Locale locale;

    /**
     * Number of dictionaries created so far; changed only while holding this object's monitor.
     */
    private int dictionaryCount;
    /**
     * Volatile because release reads it without taking the monitor that shutdown writes it under.
     */
    private volatile boolean closed;

    @Override
    public boolean offer(CachedDictionary o) {
        return release(o);
    }

    @Override
    public CachedDictionary poll(long timeout, TimeUnit unit) throws InterruptedException {
        return acquire(timeout, unit);
    }

    /**
     * Rejects both null, which acquireDefault returns on interrupt, and the shutdown placeholder.
     */
    public static boolean isValid(CachedDictionary cachedDictionary) {
        return cachedDictionary != null && NULL_DICTIONARY != cachedDictionary;
    }

    public DictionaryPool(int maxSize, AndroidSpellCheckerService service, Locale locale) {
        this.maxSize = maxSize;
        this.service = service;
        this.locale = locale;
        this.dictionaryCount = 0;
        this.closed = false;
    }

    public CachedDictionary acquire(long timeout, TimeUnit unit) throws InterruptedException {
        // This plain poll is not overridden, so an idle dictionary is reused without touching the
        // counter.
        CachedDictionary cachedDictionary = poll();
        if (cachedDictionary == null) {
            synchronized (this) { // Protect against deadlock
                // Example with maxSize 2: the first two misses create dictionaries and raise the
                // count to 1, then 2; a third miss waits up to the timeout for a release.
                if (dictionaryCount >= maxSize) {
                    cachedDictionary = super.poll(timeout, unit); // Wait
                    if (cachedDictionary == null) { // Deadlock
                        Log.e(TAG, "Deadlock detected ! Resetting dictionary pool");
                        // On timeout the idle queue is emptied and the count restarts at 1 for the
                        // fresh dictionary returned here.
                        clear();
                        dictionaryCount = 1;
                        cachedDictionary = service.createDictionaryForLocale(locale);
                    }
                } else {
                    ++dictionaryCount;
                    cachedDictionary = service.createDictionaryForLocale(locale);
                }
            }
        }
        return cachedDictionary;
    }

    /**
     * Waits at most three seconds and returns null if interrupted, so callers must check with
     * isValid.
     */
    public CachedDictionary acquireDefault() {
        CachedDictionary cachedDictionary = null;
        try {
            cachedDictionary = acquire(3, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Bail out
        }
        return cachedDictionary;
    }

    public void shutdown() {
        synchronized (this) {
            closed = true;
            for(CachedDictionary dictionary : this) {
                dictionary.dictionary.close();
            }
            clear();
        }
    }

    public boolean release(CachedDictionary cachedDictionary) {
        boolean success;
        if (closed) {
            cachedDictionary.dictionary.close();
            // The placeholder takes the closed dictionary's place, so a caller blocked in acquire
            // wakes with something isValid rejects.
            success = super.offer(NULL_DICTIONARY);
        } else {
            success = super.offer(cachedDictionary);
        }
        return success;
    }
}
