package com.miriria.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of items of which at most one is chosen. Tapping a choice item selects it and reports it;
 * tapping a normal item only reports the click.
 */
public class SingleChoice extends LinearLayout {

    public interface OnChoiceChangedListener {
        void onChoiceChanged(int position, Object item, boolean checked);
    }

    public interface OnNormalClickedListener {
        void onNormalClicked(int position, Object item);
    }

    private BaseChoiceAdapter adapter;
    private OnChoiceChangedListener choiceListener;
    private OnNormalClickedListener normalListener;
    /**
     * -1 means nothing is chosen.
     */
    private int currentChoice = -1;

    public SingleChoice(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(BaseChoiceAdapter adapter) {
        this.adapter = adapter;
        // Old items and the old choice are dropped without notifying the choice listener.
        removeAllViews();
        currentChoice = -1;
        // Item views are built only here. Later changes to the adapter's data show up only after
        // setAdapter is called again.
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View item = adapter.getView(i, this);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The type is read at tap time, so it follows the adapter's current answer.
                    if (SingleChoice.this.adapter.getItemViewType(position) == BaseChoiceAdapter.TYPE_NORMAL) {
                        if (normalListener != null) {
                            normalListener.onNormalClicked(position, SingleChoice.this.adapter.getItem(position));
                        }
                    } else {
                        // Tapping the item already chosen reports it again.
                        setCurrentChoice(position);
                    }
                }
            });
            // Zero width with weight 1 splits the row's width equally among the items.
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setOnChoiceChangedListener(OnChoiceChangedListener listener) {
        choiceListener = listener;
    }

    public void setOnNormalClickedListener(OnNormalClickedListener listener) {
        normalListener = listener;
    }

    /**
     * Marks the item at position as chosen and reports it; -1 (or any position outside the items)
     * leaves nothing chosen and reports nothing.
     */
    public void setCurrentChoice(int position) {
        int count = getChildCount();
        // The range is bounded by the child count, which setAdapter makes equal to the adapter's
        // count.
        currentChoice = (position >= 0 && position < count) ? position : -1;
        for (int i = 0; i < count; i++) {
            getChildAt(i).setSelected(i == currentChoice);
        }
        if (currentChoice != -1 && choiceListener != null) {
            // Only a new choice is reported, always with checked true. Clearing the choice is
            // never reported.
            choiceListener.onChoiceChanged(currentChoice, adapter.getItem(currentChoice), true);
        }
    }
}
