/*
 * Binds a list of StickerInfo to gallery rows in recycled views, loading each icon by URL through
 * Glide.
 */
package com.android.inputmethod.latin.kkuirearch.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinefen.keyboard.entity.StickerInfo;
import com.bumptech.glide.Glide;
import com.torlato.emoji.keyboard.R;

import java.util.List;

/**
 * The sticker packs of the gallery: icon, title, downloads, and whether the pack is installed.
 */
public class StickerListAdapter extends BaseAdapter {

    private final Activity mActivity;
    private final List<StickerInfo> mStickers;

    public StickerListAdapter(Activity activity, List<StickerInfo> stickers) {
        mActivity = activity;
        mStickers = stickers;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are not reached with it.
        return mStickers == null ? 0 : mStickers.size();
    }

    @Override
    public Object getItem(int position) {
        return mStickers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; everything it shows is overwritten below.
        View view = convertView != null ? convertView : LayoutInflater.from(mActivity)
                .inflate(R.layout.item_sticker_gallery, parent, false);
        StickerInfo sticker = mStickers.get(position);
        ((TextView) view.findViewById(R.id.sticker_title)).setText(sticker.getTitle());
        ((TextView) view.findViewById(R.id.sticker_downloads)).setText(sticker.getDownloads());
        // Visibility is set both ways because the row may be recycled from an installed pack.
        view.findViewById(R.id.sticker_installed)
                .setVisibility(sticker.isInstalled ? View.VISIBLE : View.GONE);
        // Glide ties the request to the ImageView, so a recycled row's earlier load is replaced;
        // the default image shows while loading and when the load fails.
        Glide.with(mActivity).load(sticker.getIcon_url())
                .placeholder(R.drawable.image_loaded_by_default)
                .error(R.drawable.image_loaded_by_default)
                .into((ImageView) view.findViewById(R.id.sticker_icon));
        return view;
    }
}
