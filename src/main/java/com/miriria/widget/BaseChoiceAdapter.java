package com.miriria.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the items of a SingleChoice row: one view per position, and whether a tap on it makes
 * it the choice (TYPE_CHOICE) or is only reported as a normal click (TYPE_NORMAL).
 */
public abstract class BaseChoiceAdapter {
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_CHOICE = 1;

    public abstract int getCount();

    public abstract Object getItem(int position);

    /**
     * SingleChoice calls this once per position in setAdapter, and the views are kept for as long
     * as that adapter is set.
     */
    public abstract View getView(int position, ViewGroup parent);

    /**
     * By default every item is a choice. Return TYPE_NORMAL for items that should only report
     * clicks.
     */
    public int getItemViewType(int position) {
        return TYPE_CHOICE;
    }
}
