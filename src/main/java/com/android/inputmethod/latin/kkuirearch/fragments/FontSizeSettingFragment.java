/*
 * Lets the user pick one of three keyboard font scales (75, 100 or 125 percent) from a grid and
 * stores the choice as an int under the portrait font-size preference key. The five arrays are
 * index-aligned, so a given position means the same scale in each of them. The grid adapter
 * re-reads the stored scale every time it builds a cell, highlights the cell that matches, and
 * sets the shared preview image. The click listener writes a new scale and then calls
 * notifyDataSetChanged, so the adapter redraws the highlight and the preview. Page start and end
 * are reported to the analytics SDK on resume and pause.
 */
package com.android.inputmethod.latin.kkuirearch.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlato.emoji.keyboard.R;
import com.umeng.analytics.MobclickAgent;

public class FontSizeSettingFragment extends BaseFragment {
    private GridView mFontSizeGridView;

    private ImageView mPreviewImage;
    /**
     * Scale percentages indexed by grid position. These must keep the same length and order as the
     * four resource-id arrays below, since getView and onItemClick index all five with the same
     * position.
     */
    private int[] mFontScales = {
            SMALL_SCALE, DEFAULT_FONT_SIZE_SCALE, LARGE_SCALE
    };
    private int[] mFontSizeNameResId = new int[] {R.string.font_size_samll, R.string.font_size_default, R.string.font_size_large};
    private int[] mFontSizeImageResId = new int[] {R.drawable.font_size_small_selector, R.drawable.font_size_default_selector, R.drawable.font_size_large_selector};
    private int[] mFontSizeImageOnResId = new int[] {R.drawable.font_size_small_on, R.drawable.font_size_default_on, R.drawable.font_size_large_on};
    private int[] mFontSizePreviewResId = new int[] {R.drawable.font_size_preview_small, R.drawable.font_size_preview_default, R.drawable.font_size_preview_large};

    /**
     * These are the percent values kept in the preference. A stored value that matches none of
     * mFontScales leaves every cell unhighlighted and the preview image unchanged.
     */
    public static final int SMALL_SCALE = 75;
    public static final int DEFAULT_SCALE = 100;
    public static final int LARGE_SCALE = 125;

    public static final String PREF_KEY_FONT_SIZE_PORTRAIT = "pref_key_font_size_portrait";
    /**
     * Fallback used when the preference is unset. It equals DEFAULT_SCALE, so with no saved value
     * the middle cell shows as selected.
     */
    public static final int DEFAULT_FONT_SIZE_SCALE = 100;


    private FontSizeGridViewAdapter mGridViewAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_font_size_setting, container, false);
        mPreviewImage = (ImageView) v.findViewById(R.id.preview);
        mFontSizeGridView = (GridView) v.findViewById(R.id.font_size_gridview);
        // The adapter and the listener read mPreviewImage and mGridViewAdapter, so both fields are
        // set before the grid can build cells or take clicks.
        mGridViewAdapter = new FontSizeGridViewAdapter();
        mFontSizeGridView.setAdapter(mGridViewAdapter);
        mFontSizeGridView.setOnItemClickListener(new FontSizeItemClickListener());

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getString(R.string.font_size_tab));
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getString(R.string.font_size_tab));
    }

    final class FontSizeGridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count comes from the name array, so every other array needs at least this many
            // entries.
            return mFontSizeNameResId.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The stored scale is read again for each cell instead of being cached. After a click
            // writes the preference, notifyDataSetChanged alone is enough to move the highlight.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            int currentScale = preferences.getInt(PREF_KEY_FONT_SIZE_PORTRAIT, DEFAULT_FONT_SIZE_SCALE);
            if(convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.griditem_font_size_setting, null);
            }

            ImageView image = (ImageView) convertView.findViewById(R.id.font_size_img);
            // Only the matching cell sets the preview. For example, a stored 125 matches position
            // 2, which gets the large "on" icon and the large preview.
            if(currentScale == mFontScales[position]) {
                image.setImageResource(mFontSizeImageOnResId[position]);
                mPreviewImage.setImageResource(mFontSizePreviewResId[position]);
            } else {
                image.setImageResource(mFontSizeImageResId[position]);
            }

            TextView name = (TextView) convertView.findViewById(R.id.font_size_name);
            name.setText(mFontSizeNameResId[position]);
            return convertView;
        }
    }

    final class FontSizeItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mLogger.logEvent("FONT_SIZE_SET");
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // The fallback here is DEFAULT_SCALE (100). Tapping the middle cell while the
            // preference is unset therefore writes nothing and skips the redraw.
            if(preferences.getInt(PREF_KEY_FONT_SIZE_PORTRAIT, DEFAULT_SCALE) != mFontScales[position]) {
                // commit writes synchronously, so the getView calls triggered by the next line
                // already read the new scale.
                preferences.edit().putInt(PREF_KEY_FONT_SIZE_PORTRAIT, mFontScales[position]).commit();
                mGridViewAdapter.notifyDataSetChanged();
            }
        }
    }
}
