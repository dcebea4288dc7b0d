package com.brinefen.keyboard.views;

import android.view.View;
import android.view.ViewGroup;

/**
 * Gives an {@link EasyLinearLayout} its rows: how many there are and the view of each.
 */
public abstract class EasyListAdapter {
    public abstract int getItemCount();

    /**
     * Called once per position on each setAdapter. The view returned must have no parent, because
     * it is added to the container.
     */
    public abstract View getView(int position, ViewGroup container);
}
