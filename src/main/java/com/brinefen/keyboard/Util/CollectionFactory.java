package com.brinefen.keyboard.Util;

import java.util.ArrayDeque;
import java.util.ArrayList;

/** Typed empty collections. */
public final class CollectionFactory {

    private CollectionFactory() {
    }

    public static <E> ArrayDeque<E> newArrayDeque() {
        return new ArrayDeque<>();
    }

    public static <E> ArrayList<E> newArrayList() {
        return new ArrayList<>();
    }
}
