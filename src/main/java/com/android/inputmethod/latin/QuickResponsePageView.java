/*
 * Shows a category's quick-response phrases as a list and types the tapped phrase into the editor
 * through the keyboard action listener. The phrase array comes in through setQRArray, or through
 * update when QuickResponseContainer calls it as a ListUpdateListener. The inner adapter reads
 * that array on every bind, so a new array appears once notifyDataSetChanged runs. The page type
 * is only stored for callers to read back and does not change how the list draws.
 */
package com.android.inputmethod.latin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.inputmethod.keyboard.KeyboardActionListener;

/**
 * One page of QuickResponseContainer: the phrases of a category; a tap types the phrase.
 */
public class QuickResponsePageView extends ListView implements QuickResponseContainer.ListUpdateListener {
    /**
     * Starts as KeyboardActionListener.EMPTY_LISTENER, so the field is not null before
     * setKeyboardActionListener runs.
     */
    private KeyboardActionListener mKeyboardActionListener = KeyboardActionListener.EMPTY_LISTENER;
    private int mPageType;
    /**
     * setQRArray turns null into an empty array, so the adapter's count is 0 in that case.
     */
    private String[] mQrArray = new String[0];
    private final PhraseAdapter mAdapter = new PhraseAdapter();

    public QuickResponsePageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setAdapter(mAdapter);
    }

    public void setKeyboardActionListener(final KeyboardActionListener listener) {
        mKeyboardActionListener = listener;
    }

    /** 0 the default list, 1 favourites, 2 any other category. */
    public void setPageType(final int pageType) {
        mPageType = pageType;
    }

    public int getPageType() {
        return mPageType;
    }

    public void setQRArray(final String[] qrs) {
        mQrArray = qrs == null ? new String[0] : qrs;
        // Tells the list to read the count and the rows again from the new array.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void update(final String[] qrs) {
        setQRArray(qrs);
    }

    private class PhraseAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mQrArray.length;
        }

        @Override
        public Object getItem(final int position) {
            return mQrArray[position];
        }

        @Override
        public long getItemId(final int position) {
            // The position serves as the id, as the phrases carry no ids of their own.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            if (convertView == null) {
                // Rows are inflated only when the list has none to reuse.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.popup_list_item, parent, false);
            }
            final String phrase = mQrArray[position];
            ((TextView) convertView.findViewById(R.id.tv_response)).setText(phrase);
            // The click listener is set on every bind, so a reused row types the phrase of its
            // current position, not the one it first showed.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    mKeyboardActionListener.onTextInput(phrase);
                }
            });
            return convertView;
        }
    }
}
