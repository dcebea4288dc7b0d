package com.brinefen.keyboard.views.emojicion;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows one emoji: as system text in the native style ("2"), or as the image of the chosen emoji style, found by the
 * emoji's id ("1f600", "1f44d-1f3fb"). Without an image the text shows.
 */
public class EmojiconView extends TextView {

    static final String STYLE_NATIVE = "2";
    private static final String STYLE_ANDROID = "0";
    private static final String STYLE_TWITTER = "3";

    // No initializers: TextView's constructor already calls setText, which sets them.
    private String mEmojiStyle;
    private String mEmojiId;
    private CharSequence mPlainText;

    public EmojiconView(Context context) {
        super(context);
    }

    public EmojiconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmEmojiStyle(String emojiStyle) {
        mEmojiStyle = emojiStyle == null ? STYLE_NATIVE : emojiStyle;
        setText(mPlainText);
    }

    public void setmEmojiId(String emojiId) {
        mEmojiId = emojiId == null ? "" : emojiId;
        setText(mPlainText);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        mPlainText = text == null ? "" : text;
        // Without text there is nothing for the image to replace, and without an id there is
        // nothing to look up.
        Drawable image = mPlainText.length() == 0 || TextUtils.isEmpty(mEmojiId) ? null
                : findEmojiDrawable(getContext(), mEmojiStyle, mEmojiId);
        if (image == null) {
            super.setText(mPlainText, type);
            return;
        }
        // The image covers the whole text, which shows only when no image is found.
        super.setText(withImage(mPlainText, 0, mPlainText.length(), image, (int) getTextSize()),
                BufferType.SPANNABLE);
    }

    static SpannableString withImage(CharSequence text, int start, int end, Drawable image, int size) {
        // A SpannableString passed in is reused, so repeated calls add their spans to one object.
        SpannableString spannable = text instanceof SpannableString ? (SpannableString) text
                : new SpannableString(text);
        // The image is a square whose side is the size given.
        image.setBounds(0, 0, size, size);
        spannable.setSpan(new ImageSpan(image), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * The image of the emoji in the style: the app's emoji_u (Android) and emoji_tw (Twitter) drawables, or the
     * emoji_u drawable of the installed style package (kbd_emoji_pkg); null in the native style or without one.
     */
    static Drawable findEmojiDrawable(Context context, String emojiStyle, String emojiId) {
        // A null style, as during TextView's constructor before any setter runs, counts as native.
        if (emojiStyle == null || STYLE_NATIVE.equals(emojiStyle)) {
            return null;
        }
        String packageName = context.getPackageName();
        String prefix = "emoji_u";
        // Style "3" uses emoji_tw and "0" uses emoji_u from this app. Any other style looks in the
        // kbd_emoji_pkg package, and falls back to this app when that is unset.
        if (STYLE_TWITTER.equals(emojiStyle)) {
            prefix = "emoji_tw";
        } else if (!STYLE_ANDROID.equals(emojiStyle)) {
            packageName = PreferenceManager.getDefaultSharedPreferences(context)
                    .getString("kbd_emoji_pkg", packageName);
        }
        try {
            // Another package's drawables need that package's Resources. A package that is not
            // installed gives null below instead of an exception.
            Resources res = packageName.equals(context.getPackageName()) ? context.getResources()
                    : context.getPackageManager().getResourcesForApplication(packageName);
            // The id becomes a drawable name through the prefix and underscores, so "1f44d-1f3fb"
            // looks up emoji_u1f44d_1f3fb.
            int id = res.getIdentifier(prefix + emojiId.replace('-', '_'), "drawable", packageName);
            // getIdentifier returns 0 when no such drawable exists.
            return id == 0 ? null : res.getDrawable(id);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
