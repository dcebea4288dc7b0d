/*
 * Overrides setText so each code point of the text is looked up as an emoji image of the current
 * style, and each match is covered by an ImageSpan sized to the text size. The unstyled text is
 * kept so that a style change can render it again.
 */
package com.brinefen.keyboard.views.emojicion;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.TextView;

/** Text in which each emoji that the chosen emoji style has an image of shows as that image. */
public class EmojiconTextView extends TextView {

    // No initializers: TextView's constructor already calls setText, which sets them.
    private String mEmojiStyle;
    private CharSequence mPlainText;

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null style falls back to native, where no images are found and plain text shows.
     */
    public void setmEmojiStyle(String emojiStyle) {
        mEmojiStyle = emojiStyle == null ? EmojiconView.STYLE_NATIVE : emojiStyle;
        setText(mPlainText);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null becomes empty text. The original is kept so later style changes can re-render it
        // without the spans.
        mPlainText = text == null ? "" : text;
        SpannableString spannable = null;
        int size = (int) getTextSize();
        // Steps by code point, so a character outside the BMP is looked up once. U+1F600 spans two
        // chars, so next is i + 2 and the id is "1f600".
        for (int i = 0; i < mPlainText.length(); ) {
            int codePoint = Character.codePointAt(mPlainText, i);
            int next = i + Character.charCount(codePoint);
            // Code points below 0x2000 are never looked up, which keeps ordinary text cheap.
            Drawable image = codePoint < 0x2000 ? null
                    : EmojiconView.findEmojiDrawable(getContext(), mEmojiStyle, Integer.toHexString(codePoint));
            if (image != null) {
                // The first match wraps the text in a SpannableString. Later matches add spans to
                // that same object.
                spannable = EmojiconView.withImage(spannable == null ? mPlainText : spannable, i, next, image, size);
            }
            i = next;
        }
        // With no image found, the text goes through unchanged with the caller's buffer type.
        if (spannable == null) {
            super.setText(mPlainText, type);
        } else {
            super.setText(spannable, BufferType.SPANNABLE);
        }
    }
}
