package com.android.inputmethod.keyboard;

import com.android.inputmethod.keyboard.internal.KeyboardParams;

/**
 * Emoji key for Emoji keyboard.
 */
public class EmojiKey extends Key {

    /**
     * Gaps are taken from the keyboard params so emoji keys space like the rest of the keyboard.
     */
    public EmojiKey(final KeyboardParams params, final String label,
            final int code, final int width, final String hintLabel, final String popupLabel,
            final int height, final int x, final int y, final int row, final int column,
            final int edgeFlags, final String labelFlags) {
        super(label, code, width, hintLabel, popupLabel,
                height, x, y, row, column, edgeFlags,
                params.mHorizontalGap, params.mVerticalGap,  labelFlags);
    }

    /**
     * Returns the raw icon id field as is.
     */
    @Override
    public int getIconId() {
        return mIconId;
    }

    /**
     * Creates a copy of the given key; see also {@link #EmojiKey(KeyboardParams, String, int, int,
     * String, String, int, int, int, int, int, int, String)}.
     * @param emojiKey the key to copy.
     */
    public EmojiKey(final Key emojiKey) {
        super(emojiKey);
    }
}
