/*
 * Sorted set of suggestions that holds at most capacity entries and drops the greatest by the
 * comparator when full; add routes every single insert through that limit.
 */
package com.android.inputmethod.latin.utils;

import com.android.inputmethod.latin.SuggestionSet;

import java.util.Collection;
import java.util.Comparator;
import java.util.TreeSet;

@SuppressWarnings("serial")
final public class BoundedTreeSet extends TreeSet<SuggestionSet.Suggestion> {
    private final int capacity;

    public BoundedTreeSet(final Comparator<SuggestionSet.Suggestion> comparator, final int capacity) {
        super(comparator);
        this.capacity = capacity;
    }

    public boolean addBounded(final SuggestionSet.Suggestion suggestion) {
        if (size() < capacity) {
            return super.add(suggestion);
        } else {
            // At capacity, a suggestion ordering after the current greatest is rejected; otherwise
            // it is inserted and the greatest is removed. For example, capacity 2 holding a<c plus
            // b gives a,b.
            if (comparator().compare(suggestion, last()) > 0) return false;
            super.add(suggestion);
            pollLast();
            return true;
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public boolean addAll(final Collection e) {
        // A null collection returns false instead of throwing.
        if (e == null) return false;
        return super.addAll(e);
    }

    @Override
    public boolean add(SuggestionSet.Suggestion o) {
        return addBounded(o);
    }
}
