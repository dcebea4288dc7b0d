/*
 * Shows the titles of a list the caller owns and edits that same list in place, so the order the
 * caller later saves is the order shown.
 */
package com.android.inputmethod.latin.kkuirearch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinefen.keyboard.entity.StickerInfo;
import com.torlato.emoji.keyboard.R;

import java.util.List;

/**
 * The installed sticker packs in their keyboard order; the sort screen moves items by drag.
 */
public class StickerSortAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<StickerInfo> mStickers;

    public StickerSortAdapter(Context context, List<StickerInfo> stickers) {
        mContext = context;
        mStickers = stickers;
    }

    @Override
    public int getCount() {
        // The list must not be null.
        return mStickers.size();
    }

    @Override
    public Object getItem(int position) {
        return mStickers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Moving an item is a removal followed by an insert: in [A, B, C], removeItem(0) then
     * insertItem(2, A) gives [B, C, A], since the insert index counts positions after the removal.
     */
    public void removeItem(int position) {
        mStickers.remove(position);
        notifyDataSetChanged();
    }

    /**
     * position may equal the size to append; each call redraws the list.
     */
    public void insertItem(int position, StickerInfo sticker) {
        mStickers.add(position, sticker);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(mContext)
                .inflate(R.layout.item_sticker_sort, parent, false);
        ((TextView) view.findViewById(R.id.sticker_title)).setText(mStickers.get(position).getTitle());
        return view;
    }
}
