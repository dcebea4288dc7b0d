/*
 * Pages a fixed list of ready-made ImageViews, adding and removing the same instances as the pager
 * scrolls.
 */
package com.android.inputmethod.latin.kkuirearch.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * The banner images at the top of the sticker gallery, one page each.
 */
public class TopStickerPagerAdapter extends PagerAdapter {

    private final List<ImageView> mImages;

    public TopStickerPagerAdapter(Activity activity, List<ImageView> images) {
        mImages = images;
    }

    @Override
    public int getCount() {
        return mImages == null ? 0 : mImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the ImageView itself, so the match is by identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = mImages.get(position);
        // A view can have only one parent, so destroyItem must detach it before the page is
        // created again.
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
