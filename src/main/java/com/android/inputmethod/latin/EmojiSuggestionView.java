/*
 * Shows a single emoji in four tappable tiles, and each tile sends a run of copies of it through
 * the KeyboardActionListener. The runs are two or three copies, four or five, ninety-nine or a
 * hundred, or a count picked on a separate number panel. setEmoji must run before any tap, since
 * it fills mText, the text to repeat, and resets mPreText, the last text sent. Each tap compares
 * the two and uses the smaller count only while mPreText still equals the single emoji. The custom
 * tile works only after setOnEmojiCustomListener receives an EmojiContainerView, whose number
 * panel then reports picks back through the OnItemClickListener methods.
 */
package com.android.inputmethod.latin;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.internal.CodesArrayParser;
import com.torlato.emoji.keyboard.R;
import com.brinefen.keyboard.Util.Utils;
import com.brinefen.keyboard.views.emojicion.EmojiconView;

public class EmojiSuggestionView extends LinearLayout implements View.OnClickListener, EmojiNumberView.OnItemClickListener{

    /**
     * Alpha passed to Utils.withAlpha for the two image backgrounds in setColor.
     */
    public static final int ALPHA_INT = 100;

    private EmojiconView mEmojiconView1;
    private EmojiconView mEmojiconView2;
    private EmojiconView mEmojiconView3;
    private EmojiconView mEmojiconViewCustom;

    private View mView1, mView2, mView3, mViewCustom;
    private TextView mCustomTv;
    private EmojiNumberView mEmojiNumberView;

    private String mPreText, mText;

    private KeyboardActionListener mKeyboardActionListener;
    /**
     * Count picked on the number panel; -1 means nothing is picked, so a custom tap with the panel
     * open hides the panel instead of sending.
     */
    private int mCurrentCustomEmojiCount =-1;

    public EmojiSuggestionView(Context context) {
        super(context);
    }

    public EmojiSuggestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiSuggestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Implemented by whatever holds the number panel; only an EmojiContainerView also lets this
     * view find the panel and listen to it.
     */
    public interface OnEmojiCustomListener {
        void showEmojiNumberView();
        void hideEmojiNumberView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.suggestion_emoji_1: {
                // Right after setEmoji, mPreText equals mText, so the first tap sends two copies
                // and stores that pair; later taps then send three. With mText "A" the taps send
                // "AA", then "AAA".
                String str = mText.equals(mPreText) ? mText + mText : mText + mText + mText;
                mKeyboardActionListener.onTextInput(str);
                mPreText = str;
                break;
            }
            case R.id.suggestion_emoji_2: {
                // Same rule with larger runs: four copies on the first tap after setEmoji, five
                // after that.
                String str = mText.equals(mPreText) ? mText + mText + mText + mText : mText + mText + mText + mText + mText;
                mKeyboardActionListener.onTextInput(str);
                mPreText = str;
                break;
            }
            case R.id.suggestion_emoji_3: {
                StringBuilder stringBuilder = new StringBuilder();
               // Same rule again: 99 copies on the first tap after setEmoji, 100 on later taps.
               int count = mText.equals(mPreText) ? 99 : 100;
                for (int i = 0; i < count; i++) {
                    stringBuilder.append(mText);
                }

                String resultText = stringBuilder.toString();
                mKeyboardActionListener.onTextInput(resultText);
                mPreText = resultText;
                break;
            }
            case R.id.suggestion_emoji_custom: {
                // Without the panel, which only an EmojiContainerView listener supplies, the
                // custom tile does nothing.
                if (mEmojiNumberView != null) {
                    if (mEmojiNumberView.getVisibility() != View.VISIBLE) {
                        mOnEmojiCustomListener.showEmojiNumberView();
                    } else {
                        // A count above zero came from onNumberClicked or onDeleteClicked;
                        // onSendClicked also hides the panel and resets the count.
                        if (mCurrentCustomEmojiCount > 0) {// send emoji
                            onSendClicked(mCurrentCustomEmojiCount);
                        } else {// hide number panel
                            mOnEmojiCustomListener.hideEmojiNumberView();
                            mCustomTv.setText(R.string.custom_emoji);
                        }
                    }
                }
                break;
            }

        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mEmojiconView1 = (EmojiconView) findViewById(R.id.emoji_1);
        mEmojiconView2 = (EmojiconView) findViewById(R.id.emoji_2);
        mEmojiconView3 = (EmojiconView) findViewById(R.id.emoji_3);
        mEmojiconViewCustom = (EmojiconView) findViewById(R.id.emoji_custom);

        // All four tiles draw with the same emoji style from the default preferences, "2" when
        // unset.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        String style = prefs.getString("kbd_emoji_style", "2");

        mEmojiconView1.setmEmojiStyle(style);
        mEmojiconView2.setmEmojiStyle(style);
        mEmojiconView3.setmEmojiStyle(style);
        mEmojiconViewCustom.setmEmojiStyle(style);

        mView1 = findViewById(R.id.suggestion_emoji_1);
        mView1.setOnClickListener(this);
        mView2 = findViewById(R.id.suggestion_emoji_2);
        mView2.setOnClickListener(this);
        mView3 = findViewById(R.id.suggestion_emoji_3);
        mView3.setOnClickListener(this);
        mViewCustom = findViewById(R.id.suggestion_emoji_custom);
        mViewCustom.setOnClickListener(this);

        mCustomTv = (TextView) findViewById(R.id.suggestion_emoji_custom_text);

    }

    /**
     * Needs onFinishInflate to have run, because it uses the tile fields; the two image
     * backgrounds get the color after ALPHA_INT is applied.
     */
    public void setColor(int color) {
        ((TextView) findViewById(R.id.suggestion_text_1)).setTextColor(color);
        ((TextView) findViewById(R.id.suggestion_text_2)).setTextColor(color);
        ((TextView) findViewById(R.id.suggestion_text_3)).setTextColor(color);
        ((TextView) findViewById(R.id.suggestion_emoji_custom_text)).setTextColor(color);

        mEmojiconView1.setTextColor(color);
        mEmojiconView2.setTextColor(color);
        mEmojiconView3.setTextColor(color);
        mEmojiconViewCustom.setTextColor(color);

        findViewById(R.id.suggestion_more_image).setBackgroundColor(Utils.withAlpha(color, ALPHA_INT));
        findViewById(R.id.suggestion_custom_image).setBackgroundColor(Utils.withAlpha(color, ALPHA_INT));
    }

    /**
     * parseCode only checks that value is a code spec; when it throws, the tiles show value itself
     * and emojiId stays empty.
     */
    public void setEmoji(String text, String value) {
        String code = value;
        String emojiId = "";

        try {
            CodesArrayParser.parseCode(value);
            emojiId = CodesArrayParser.getLabelSpec(value);
        } catch (NumberFormatException e) {
            // not a code spec, show the value itself
            text = value;
        }
        mEmojiconView1.setmEmojiId(emojiId);
        mEmojiconView2.setmEmojiId(emojiId);
        mEmojiconView3.setmEmojiId(emojiId);
        mEmojiconViewCustom.setmEmojiId(emojiId);

        mEmojiconView1.setText(text);
        mEmojiconView2.setText(text);
        mEmojiconView3.setText(text);
        mEmojiconViewCustom.setText(text);

        // The text sent on taps is parsed from the original value, falling back to the shown text
        // when parsing fails or yields an empty string.
        try {
            mText = CodesArrayParser.parseOutputText(code);
        } catch (NumberFormatException e) {
            mText = text;
        }
        if (TextUtils.isEmpty(mText)) {
            mText = text;
        }

        // Resets the repeat state, so the next tap on any tile uses the smaller count.
        mPreText = mText;
    }

    public void setKeyboardActionListener(KeyboardActionListener keyboardActionListener) {
        mKeyboardActionListener = keyboardActionListener;

    }

    private OnEmojiCustomListener mOnEmojiCustomListener;

    public void setOnEmojiCustomListener(OnEmojiCustomListener onEmojiCustomListener) {
        mOnEmojiCustomListener = onEmojiCustomListener;

        // Only an EmojiContainerView supplies the number panel; any other listener leaves
        // mEmojiNumberView as it was.
        if (mOnEmojiCustomListener != null && mOnEmojiCustomListener instanceof EmojiContainerView) {
            mEmojiNumberView = (EmojiNumberView) ((EmojiContainerView) mOnEmojiCustomListener).findViewById(R.id.emoji_number_view);
            mEmojiNumberView.setOnItemClickListener(this);
        }
    }

    /**
     * Both panel callbacks show the count as "x" plus the number, e.g. "x7", and remember it for
     * the next custom tap.
     */
    @Override
    public void onDeleteClicked(int count) {
        String text = "x" + count;
        mCustomTv.setText(text);

        mCurrentCustomEmojiCount = count;
    }

    @Override
    public void onNumberClicked(int count) {
        String text = "x" + count;
        mCustomTv.setText(text);

        mCurrentCustomEmojiCount = count;
    }

    @Override
    public void onSendClicked(int count) {
        // Counts of zero or less do nothing.
        if (count > 0) {
            String resultText;
            StringBuilder stringBuilder = new StringBuilder();
            // Same rule as the fixed tiles: with count 5 right after setEmoji, four copies are
            // sent; otherwise five are sent.
            int realCount = mText.equals(mPreText) ? count - 1 : count;
            for (int i = 0; i < realCount; i++) {
                stringBuilder.append(mText);
            }

            resultText = stringBuilder.toString();
            mKeyboardActionListener.onTextInput(resultText);
            mPreText = resultText;
            if (mOnEmojiCustomListener != null) {
                mOnEmojiCustomListener.hideEmojiNumberView();
                mCustomTv.setText(R.string.custom_emoji);
            }
            // Clears the pick, so the next custom tap with the panel open hides the panel.
            mCurrentCustomEmojiCount = -1;
        }
    }

}
