/*
 * Binds a list of CategoryInfo to rows inflated from item_theme_category, reusing recycled rows.
 */
package com.android.inputmethod.latin.kkuirearch.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinefen.keyboard.entity.CategoryInfo;
import com.torlato.emoji.keyboard.R;

import java.util.List;

/**
 * One row per theme category: its name and description.
 */
public class CategoryInfoAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final List<CategoryInfo> mCategories;

    public CategoryInfoAdapter(Activity activity, List<CategoryInfo> categories) {
        mInflater = LayoutInflater.from(activity);
        mCategories = categories;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view never calls getItem or getView with it.
        return mCategories == null ? 0 : mCategories.size();
    }

    @Override
    public Object getItem(int position) {
        return mCategories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both texts are set on every bind, so a recycled row never keeps another category's name
        // or description.
        View view = convertView != null ? convertView
                : mInflater.inflate(R.layout.item_theme_category, parent, false);
        CategoryInfo category = mCategories.get(position);
        ((TextView) view.findViewById(R.id.category_name)).setText(category.getName());
        ((TextView) view.findViewById(R.id.category_des)).setText(category.getDes());
        return view;
    }
}
