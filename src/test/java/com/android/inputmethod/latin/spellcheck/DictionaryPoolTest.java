/*
 * Exercises the spell checker's dictionary pool, whose dictionaries are built by the service and
 * include the user dictionary. setUp installs an in-memory user dictionary provider and adds
 * "torlato" before creating the service. That lets the pooled dictionaries accept the word and
 * suggest it for a near miss. The last test checks BoundedTreeSet, which keeps a fixed number of
 * the best entries by a comparator.
 */
package com.android.inputmethod.latin.spellcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.provider.UserDictionary;

import com.android.inputmethod.latin.SuggestionSet;
import com.android.inputmethod.latin.userdictionary.UserDictionaryTestProvider;
import com.android.inputmethod.latin.utils.BoundedTreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** The spell checker's dictionary pool hands out, waits for and takes back dictionaries. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryPoolTest {
    private AndroidSpellCheckerService service;

    @Before
    public void setUp() {
        UserDictionaryTestProvider.install();
        UserDictionary.Words.addWord(RuntimeEnvironment.getApplication(), "torlato", 200, null, Locale.US);
        service = Robolectric.buildService(AndroidSpellCheckerService.class).create().get();
    }

    @Test
    public void handsOutUpToItsSizeThenWaitsAndTakesBack() throws Exception {
        // The US pool hands out two distinct dictionaries here, so its size is at least two.
        DictionaryPool pool = service.getPool(Locale.US);
        CachedDictionary first = pool.acquireDefault();
        CachedDictionary second = pool.acquireDefault();
        assertNotSame(first, second);
        assertTrue(first.dictionary.isValidWord("torlato"));
        assertFalse(first.dictionary.isValidWord("torlatoo"));
        // "torlatoo" has one letter more than the user word, which comes first among the
        // suggestions.
        assertEquals("torlato", first.dictionary.getSuggestions(null, "torlatoo", null, true, null).get(0).mWord);

        // Both taken: a released one is handed out again.
        pool.release(first);
        assertSame(first, pool.acquire(1, TimeUnit.SECONDS));

        // Both taken and none comes back: the pool is reset and makes a new one.
        CachedDictionary third = pool.acquire(50, TimeUnit.MILLISECONDS);
        assertNotNull(third);
        assertNotSame(first, third);
        assertNotSame(second, third);
    }

    @Test
    public void afterShutdownAReleasedDictionaryIsClosed() {
        // A pool of size one, built directly, is shut down while its only dictionary is out.
        DictionaryPool pool = new DictionaryPool(1, service, Locale.US);
        CachedDictionary taken = pool.acquireDefault();
        pool.shutdown();
        pool.release(taken);
        // Releasing into a shut-down pool closes the dictionary rather than keeping it, so it no
        // longer knows the user word. A later acquire yields one that isValid rejects.
        assertFalse(taken.dictionary.isValidWord("torlato"));
        assertFalse(DictionaryPool.isValid(pool.acquireDefault()));
    }

    @Test
    public void boundedTreeSetKeepsOnlyTheBest() {
        // b minus a puts higher scores first, and the capacity is 2.
        BoundedTreeSet set = new BoundedTreeSet(new Comparator<SuggestionSet.Suggestion>() {
            @Override
            public int compare(SuggestionSet.Suggestion a, SuggestionSet.Suggestion b) {
                return b.mScore - a.mScore;
            }
        }, 2);
        set.add(new SuggestionSet.Suggestion("low", 1));
        set.add(new SuggestionSet.Suggestion("high", 9));
        // Adding "mid" (5) to {high 9, low 1} pushes out "low" and returns true. "lowest" (0)
        // ranks below both kept entries, so it is refused and add returns false.
        assertTrue(set.add(new SuggestionSet.Suggestion("mid", 5)));
        assertFalse(set.add(new SuggestionSet.Suggestion("lowest", 0)));
        List<String> words = new ArrayList<String>();
        for (SuggestionSet.Suggestion s : set) {
            words.add(s.mWord);
        }
        assertEquals("[high, mid]", words.toString());
    }
}
