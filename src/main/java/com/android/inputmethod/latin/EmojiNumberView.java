/*
 * Provides a numeric keypad that builds a count of up to 1000, one decimal digit at a time, and
 * reports it to an OnItemClickListener. onFinishInflate routes the ten digit views, the delete
 * view and the send view to onClick, which updates the single mValue and then notifies the
 * listener. The value persists across sends until the owner calls reset.
 */
package com.android.inputmethod.latin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlato.emoji.keyboard.R;


public class EmojiNumberView extends LinearLayout implements View.OnClickListener {
    
    /**
     * The cap is inclusive: 1000 is accepted, and any larger value is rolled back.
     */
    private final static int EMOJI_MAXIMUM_LIMIT = 1000;
    /**
     * The number typed so far; it starts at 0, and onClick keeps it within 0 to 1000.
     */
    private int mValue;
    
    /**
     * Callbacks receive the value after the change: the new number on a digit, the shortened
     * number on delete, and the current number on send.
     */
    public interface OnItemClickListener {
        void onNumberClicked(int number);
        void onDeleteClicked(int value);
        void onSendClicked(int value);
    }

    private OnItemClickListener mOnItemClickListener;

    public EmojiNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiNumberView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Every digit view and both action views share this view's click handler; onClick tells
        // them apart by id.
        TextView numberView0 = (TextView)findViewById(R.id.number_0);
        TextView numberView1 = (TextView)findViewById(R.id.number_1);
        TextView numberView2 = (TextView)findViewById(R.id.number_2);
        TextView numberView3 = (TextView)findViewById(R.id.number_3);
        TextView numberView4 = (TextView)findViewById(R.id.number_4);
        TextView numberView5 = (TextView)findViewById(R.id.number_5);
        TextView numberView6 = (TextView)findViewById(R.id.number_6);
        TextView numberView7 = (TextView)findViewById(R.id.number_7);
        TextView numberView8 = (TextView)findViewById(R.id.number_8);
        TextView numberView9 = (TextView)findViewById(R.id.number_9);
        ImageView deleteView = (ImageView)findViewById(R.id.emoji_number_delete);
        TextView sendView = (TextView)findViewById(R.id.emoji_number_send);
        
        numberView0.setOnClickListener(this);
        numberView1.setOnClickListener(this);
        numberView2.setOnClickListener(this);
        numberView3.setOnClickListener(this);
        numberView4.setOnClickListener(this);
        numberView5.setOnClickListener(this);
        numberView6.setOnClickListener(this);
        numberView7.setOnClickListener(this);
        numberView8.setOnClickListener(this);
        numberView9.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        sendView.setOnClickListener(this);
    }

    /**
     * Only clears the number; no callback fires, so the owner must refresh any display itself.
     */
    public void reset() {
        mValue = 0;
    }

    @Override
    public void onClick(View view) {
        // Each digit case appends its digit as value * 10 + digit and then checks the cap.
        switch(view.getId()) {
        case R.id.number_0:
        	// Trace: 100 followed by 0 gives 1000, which is allowed and reported.
        	mValue *= 10;
        	if(mValue <= EMOJI_MAXIMUM_LIMIT) {
        		// With no listener the value still changes; only the notification is skipped.
        		if(mOnItemClickListener != null)
	                mOnItemClickListener.onNumberClicked(mValue);
        	} else {
        		// Integer division removes the appended digit, since (10 * v + d) / 10 is v for
        		// any digit d. The value returns to its prior state and only a toast is shown.
        		mValue /= 10;
        		Toast.makeText(getContext(), R.string.emoji_number_max, Toast.LENGTH_SHORT).show();
        	}
            break;
        case R.id.number_1:
        	// Trace: 99 followed by 1 gives 991, which is reported; 100 followed by 1 gives 1001,
        	// so the value falls back to 100.
        	mValue *= 10; mValue += 1;
        	if(mValue <= EMOJI_MAXIMUM_LIMIT) {
	            if(mOnItemClickListener != null)
	                mOnItemClickListener.onNumberClicked(mValue);
        	} else {
        		mValue /= 10;
        		Toast.makeText(getContext(), R.string.emoji_number_max, Toast.LENGTH_SHORT).show();
        	}
            break;
        case R.id.number_2:
        	mValue *= 10; mValue += 2;
        	if(mValue <= EMOJI_MAXIMUM_LIMIT) {
	            if(mOnItemClickListener != null)
	                mOnItemClickListener.onNumberClicked(mValue);
        	} else {
        		mValue /= 10;
        		Toast.makeText(getContext(), R.string.emoji_number_max, Toast.LENGTH_SHORT).show();
        	}
            break;
        case R.id.number_3:
        	mValue *= 10; mValue += 3;
        	if(mValue <= EMOJI_MAXIMUM_LIMIT) {
	            if(mOnItemClickListener != null)
	                mOnItemClickListener.onNumberClicked(mValue);
        	} else {
        		mValue /= 10;
        		Toast.makeText(getContext(), R.string.emoji_number_max, Toast.LENGTH_SHORT).show();
        	}
            break;
        case R.id.number_4:
        	mValue *= 10; mValue += 4;
        	if(mValue <= EMOJI_MAXIMUM_LIMIT) {
	            if(mOnItemClickListener != null)
	                mOnItemClickListener.onNumberClicked(mValue);
        	} else {
        		mValue /= 10;
        		Toast.makeText(getContext(), R.string.emoji_number_max, Toast.LENGTH_SHORT).show();
        	}
            break;
        case R.id.number_5:
        	mValue *= 10; mValue += 5;
        	if(mValue <= EMOJI_MAXIMUM_LIMIT) {
	            if(mOnItemClickListener != null)
	                mOnItemClickListener.onNumberClicked(mValue);
        	} else {
        		mValue /= 10;
        		Toast.makeText(getContext(), R.string.emoji_number_max, Toast.LENGTH_SHORT).show();
        	}
            break;
        case R.id.number_6:
        	mValue *= 10; mValue += 6;
        	if(mValue <= EMOJI_MAXIMUM_LIMIT) {
	            if(mOnItemClickListener != null)
	                mOnItemClickListener.onNumberClicked(mValue);
        	} else {
        		mValue /= 10;
        		Toast.makeText(getContext(), R.string.emoji_number_max, Toast.LENGTH_SHORT).show();
        	}
            break;
        case R.id.number_7:
        	mValue *= 10; mValue += 7;
        	if(mValue <= EMOJI_MAXIMUM_LIMIT) {
	            if(mOnItemClickListener != null)
	                mOnItemClickListener.onNumberClicked(mValue);
        	} else {
        		mValue /= 10;
        		Toast.makeText(getContext(), R.string.emoji_number_max, Toast.LENGTH_SHORT).show();
        	}
            break;
        case R.id.number_8:
        	mValue *= 10; mValue += 8;
        	if(mValue <= EMOJI_MAXIMUM_LIMIT) {
	            if(mOnItemClickListener != null)
	                mOnItemClickListener.onNumberClicked(mValue);
        	} else {
        		mValue /= 10;
        		Toast.makeText(getContext(), R.string.emoji_number_max, Toast.LENGTH_SHORT).show();
        	}
            break;
        case R.id.number_9:
        	mValue *= 10; mValue += 9;
        	if(mValue <= EMOJI_MAXIMUM_LIMIT) {
	            if(mOnItemClickListener != null)
	                mOnItemClickListener.onNumberClicked(mValue);
        	} else {
        		mValue /= 10;
        		Toast.makeText(getContext(), R.string.emoji_number_max, Toast.LENGTH_SHORT).show();
        	}
            break;
        case R.id.emoji_number_delete:
            // Drops the last digit, so 123 becomes 12 and 0 stays 0; the listener is told even
            // when the value did not change.
            mValue /= 10;
            if(mOnItemClickListener != null) {
                if(mValue <= EMOJI_MAXIMUM_LIMIT) {
                    mOnItemClickListener.onDeleteClicked(mValue);
                }
            }
            break;
        // Send reports the value but keeps it, so further digits extend the same number until
        // reset is called.
        case R.id.emoji_number_send:
            if(mOnItemClickListener != null) {
            	mOnItemClickListener.onSendClicked(mValue);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Replaces any earlier listener; with null, notifications stop while digits keep updating the
     * value.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

}
