/*
 * Base list adapter that keeps a context, an inflater made from it and the item list, and hands
 * view building to subclasses through getView2. The count is the list size, or 0 for a null or
 * empty list, and each item's id is its position.
 */
package com.brinefen.keyboard.app.theme;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseThemeAdapter<T> extends BaseAdapter {

    public Context context;
    public LayoutInflater inflater;
    public List<T> items;
    /**
     * Scratch list for subclasses to fill per call; one instance serves every call, so its
     * contents last only until the next fill.
     */
    public List<T> displayItems = new ArrayList<T>();

    public BaseThemeAdapter(Context context, List<T> items) {
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        if (items != null && !items.isEmpty()) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getView2(position, convertView, parent);
    }

    public abstract View getView2(int position, View convertView, ViewGroup parent);
}
