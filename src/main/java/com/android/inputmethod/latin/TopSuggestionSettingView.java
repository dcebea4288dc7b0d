/*
 * Builds the keyboard's top menu bar of shortcut buttons (theme, GIF, emoticon shuffle, sticker,
 * search) and keeps its sections' visibility in sync with shared preferences. After inflation,
 * onFinishInflate loads icons from the selected theme, tints every button with mIconColor when any
 * themed icon is missing, wires four click layouts to onClick and applies the stored visibility
 * flags. onSharedPreferenceChanged later re-applies the same visibility rules through the parallel
 * lists mViewList and mPrefKeyList. onClick turns taps into synthetic key events on the listener
 * given to setKeyboardActionListener and casts that listener to LatinIME, so it must be set, and
 * be a LatinIME, before any click arrives.
 */
package com.android.inputmethod.latin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.latin.kkuirearch.KKEmojiSetupActivity;
import com.torlato.emoji.keyboard.R;
import com.brinefen.keyboard.Util.AnalyticsLogger;
import com.brinefen.keyboard.Util.ThemeResources;

import java.util.ArrayList;

public class TopSuggestionSettingView extends LinearLayout implements View.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener {
    private Context mContext;

    /**
     * Holds the five icon buttons in the order theme, GIF, shuffle, sticker, search; it is used
     * only by the tint pass in onFinishInflate and is emptied by destroy.
     */
    private ArrayList<ImageButton> mButtonList = new ArrayList<ImageButton>();
    private ImageButton mThemeButton;
    private ImageButton mGifButton;
    private ImageButton mShuffleButton;
    private ImageButton mStickerButton;
    private ImageButton mSearchButton;
    private ImageButton mTranslationButton;

    /**
     * Parallel to mPrefKeyList: the view at index i is shown or hidden by the preference key at
     * index i. Both lists get four entries in the same order (theme, GIF, shuffle, sticker), so
     * search has no toggleable section.
     */
    private ArrayList<View> mViewList = new ArrayList<View>();
    private ArrayList<String> mPrefKeyList = new ArrayList<String>();

    private View mThemeView;
    private View mGifView;
    private View mShuffleView;
    private View mStickerView;

    private View mThemeClickLayout;
    private View mGifClickLayout;
    private View mShuffleClickLayout;
    private View mStickerClickLayout;

    private Drawable mThemeDrawable;
    private Drawable mGifDrawable;
    private Drawable mEmoticonsDrawable;
    private Drawable mStickerDrawable;
    private Drawable mSearchDrawable;

    /**
     * Badge views are looked up in onDraw, not at inflation, so they stay null until the first
     * draw.
     */
    private ImageView mShuffleNew;
    private ImageView mGifNew;
    private ImageView mStickerNew;
    private ImageView mSearchNew;

    private LinearLayout mAdLayout;

    /**
     * Color filter for the icons, taken from the style attribute or, when a theme is selected,
     * from the theme's candidate_normal color.
     */
    private int mIconColor;

    private KeyboardActionListener mKeyboardActionListener;

    /**
     * Delegates to the three-argument constructor with a default style attribute, then stores the
     * context used for preferences, analytics and starting activities.
     */
    public TopSuggestionSettingView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 2130969365);

        mContext = context;
    }

    public TopSuggestionSettingView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        // Reads the icon color at index 3 of the SuggestionStripView styleable, with 0 when unset;
        // the TypedArray is recycled right away, as that class requires.
        final TypedArray keyboardViewAttr = context.obtainStyledAttributes(
                attrs, R.styleable.SuggestionStripView, defStyle, 2131952058);
        mIconColor = keyboardViewAttr.getColor(3, 0);
        keyboardViewAttr.recycle();

        // A selected theme overrides the styled color.
        if (ThemeResources.hasThemeSelected(getContext())) {
            mIconColor = ThemeResources.getThemeColor(getContext(), ThemeResources.getThemePackage(getContext()), "candidate_normal");
        }
    }

    /**
     * Clears only mButtonList; the views and preference key lists are left as they are.
     */
    public void destroy() {
        mButtonList.clear();
    }

    public int getIconColor() {
        return mIconColor;
    }

    @Override
    public void onClick(View v) {
        // The GIF, sticker and shuffle cases first dismiss the top menu popup, then send a full
        // press, code input and release sequence with a single key code, so the listener handles
        // the tap like a pressed key. The analytics event is logged after the action.
        switch (v.getId()) {
            case R.id.top_suggestion_gif_layout:
                ((LatinIME) mKeyboardActionListener).toDismissTopMenuPopup();
                mKeyboardActionListener.onPressKey(-33, 0, true);
                mKeyboardActionListener.onCodeInput(-33, -1, -1, false);
                mKeyboardActionListener.onReleaseKey(-33, false);

                if (mKeyboardActionListener instanceof LatinIME)
                    AnalyticsLogger.logEvent2(mContext, "top_suggestion_gif_btn");

                break;
            case R.id.top_suggestion_sticker_layout:
                ((LatinIME) mKeyboardActionListener).toDismissTopMenuPopup();
                mKeyboardActionListener.onPressKey(-34, 0, true);
                mKeyboardActionListener.onCodeInput(-34, -1, -1, false);
                mKeyboardActionListener.onReleaseKey(-34, false);

                if (mKeyboardActionListener instanceof LatinIME)
                    AnalyticsLogger.logEvent2(mContext, "top_suggestion_sticker_btn");

                break;
            case R.id.top_suggestion_shuffle_layout:
                ((LatinIME) mKeyboardActionListener).toDismissTopMenuPopup();
                mKeyboardActionListener.onPressKey(-14, 0, true);
                mKeyboardActionListener.onCodeInput(-14, -1, -1, false);
                mKeyboardActionListener.onReleaseKey(-14, false);

                if (mKeyboardActionListener instanceof LatinIME)
                    AnalyticsLogger.logEvent2(mContext, "top_suggestion_emoticon_btn");

                // The null check covers a shuffle tap that arrives before the first onDraw has
                // looked the badge up; tapping hides the badge.
                if (mShuffleNew != null)
                    mShuffleNew.setVisibility(View.GONE);

                break;
            // Unlike the other cases, theme sends no key code: it hides the keyboard and opens
            // KKEmojiSetupActivity.
            case R.id.top_suggestion_theme_layout:
                ((LatinIME) mKeyboardActionListener).toDismissTopMenuPopup();
                ((LatinIME) mKeyboardActionListener).requestHideSelf(0);

                Intent intent = new Intent(mContext, KKEmojiSetupActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed from a context that is not an
                // Activity; the from_TopMenu extra tells the activity it was opened from this bar.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from_TopMenu", true);

                mContext.startActivity(intent);

                if (mKeyboardActionListener instanceof LatinIME)
                    AnalyticsLogger.logEvent2(mContext, "top_suggestion_theme_btn");

                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Re-finds the badge views on every draw and sets the shuffle icon to the theme's
        // emoticons drawable when present, otherwise to a built-in resource.
        mSearchNew = (ImageView) findViewById(R.id.top_suggestion_search_img_new);
        mStickerNew = (ImageView) findViewById(R.id.top_suggestion_sticker_img_new);
        mShuffleNew = (ImageView) findViewById(R.id.top_suggestion_shuffle_img_new);

        PreferenceManager.getDefaultSharedPreferences(mContext);
        if (mEmoticonsDrawable != null)
            ((ImageView) findViewById(R.id.top_suggestion_shuffle)).setImageDrawable(mEmoticonsDrawable);
        else
            ((ImageView) findViewById(R.id.top_suggestion_shuffle)).setImageResource(2131231517);
    }

    @Override
    protected void onFinishInflate() {
        // Registering here routes later top-bar toggles to onSharedPreferenceChanged.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        prefs.registerOnSharedPreferenceChangeListener(this);

        // Theme icons load only when a theme is selected; any drawable left null keeps the icon
        // from the layout.
        if (ThemeResources.hasThemeSelected(getContext())) {
            mThemeDrawable = ThemeResources.getThemeDrawable(getContext(), ThemeResources.getThemePackage(getContext()), "sym_keyboard_emoji_theme");
            mGifDrawable = ThemeResources.getThemeDrawable(getContext(), ThemeResources.getThemePackage(getContext()), "sym_keyboard_emoji_gif");
            mEmoticonsDrawable = ThemeResources.getThemeDrawable(getContext(), ThemeResources.getThemePackage(getContext()), "sym_keyboard_emoji_emoticons");
            mStickerDrawable = ThemeResources.getThemeDrawable(getContext(), ThemeResources.getThemePackage(getContext()), "sym_keyboard_emoji_sticker");
            mSearchDrawable = ThemeResources.getThemeDrawable(getContext(), ThemeResources.getThemePackage(getContext()), "sym_keyboard_emoji_search");
        }

        mThemeButton = (ImageButton) findViewById(R.id.top_suggestion_theme);

        if (mThemeDrawable != null)
            mThemeButton.setImageDrawable(mThemeDrawable);

        // The order of these adds fixes the indices that pair each view with its preference key.
        mButtonList.add(mThemeButton);

        mThemeView = findViewById(2131362938);
        mViewList.add(mThemeView);
        mPrefKeyList.add("top_bar_theme");

        mGifButton = (ImageButton) findViewById(R.id.top_suggestion_gif);

        if (mGifDrawable != null)
            mGifButton.setImageDrawable(mGifDrawable);

        mButtonList.add(mGifButton);

        mGifView = findViewById(2131362955);
        mViewList.add(mGifView);
        mPrefKeyList.add("top_bar_gif");

        mShuffleButton = (ImageButton) findViewById(R.id.top_suggestion_shuffle);

        if (mEmoticonsDrawable != null)
            mShuffleButton.setImageDrawable(mEmoticonsDrawable);

        mButtonList.add(mShuffleButton);

        mAdLayout = (LinearLayout) findViewById(R.id.ad_layout);

        mShuffleView = findViewById(2131362782);
        mViewList.add(mShuffleView);
        mPrefKeyList.add("top_bar_shuffle");

        mStickerButton = (ImageButton) findViewById(R.id.top_suggestion_sticker);
        if (mStickerDrawable != null)
            mStickerButton.setImageDrawable(mStickerDrawable);
        mButtonList.add(mStickerButton);

        mStickerView = findViewById(2131362967);
        mViewList.add(mStickerView);
        mPrefKeyList.add("top_bar_sticker");

        mSearchButton = (ImageButton) findViewById(R.id.top_suggestion_search);
        if (mSearchDrawable != null)
            mSearchButton.setImageDrawable(mSearchDrawable);
        mButtonList.add(mSearchButton);

        // Tint the icons unless the theme supplies every one of them
        for (ImageButton button : mButtonList) {
            // Example: a theme that supplies four icons but not search leaves mSearchDrawable
            // null, so all five buttons are tinted, themed ones included.
            if (mThemeDrawable == null
                    || mGifDrawable == null
                    || mEmoticonsDrawable == null
                    || mStickerDrawable == null
                    || mSearchDrawable == null) {
                button.setColorFilter(mIconColor);
            }
        }

        // Clicks are taken on the surrounding layouts, which is why onClick switches on layout
        // ids; search has no layout wired here, so it has no click action.
        mThemeClickLayout = findViewById(R.id.top_suggestion_theme_layout);
        mShuffleClickLayout = findViewById(R.id.top_suggestion_shuffle_layout);
        mStickerClickLayout = findViewById(R.id.top_suggestion_sticker_layout);
        mGifClickLayout = findViewById(R.id.top_suggestion_gif_layout);

        mThemeClickLayout.setOnClickListener(this);
        mShuffleClickLayout.setOnClickListener(this);
        mStickerClickLayout.setOnClickListener(this);
        mGifClickLayout.setOnClickListener(this);

        // hide_all overrides the per-section keys: when true, every non-null section becomes
        // INVISIBLE and keeps its space in the row; otherwise each section follows its own key,
        // which defaults to visible.
        boolean hideAll = prefs.getBoolean("top_bar_hide_all", false);
        if (hideAll) {
            for (View view : mViewList) {
                if (view != null)
                    view.setVisibility(View.INVISIBLE);
            }
        } else {
            final int n = mViewList.size();
            for (int i = 0; i < n; i++) {
                View view = mViewList.get(i);
                String prefKey = mPrefKeyList.get(i);

                // A null view ends this pass, and the remaining pairs keep their layout
                // visibility.
                if (view == null)
                    return;

                boolean visible = prefs.getBoolean(prefKey, true);
                if (visible) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        }

        super.onFinishInflate();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Any top-bar key triggers a refresh, including top_bar_search and top_bar_translation,
        // which have no section of their own; a change to them just re-reads every section.
        if ("top_bar_hide_all".equals(key)
                || "top_bar_gif".equals(key)
                || "top_bar_theme".equals(key)
                || "top_bar_search".equals(key)
                || "top_bar_shuffle".equals(key)
                || "top_bar_sticker".equals(key)
                || "top_bar_translation".equals(key)) {
            // Only hide_all switched on short-circuits to hiding everything. Example: hide_all
            // switched off while top_bar_gif is false falls through to the loop below, which shows
            // theme, shuffle and sticker and hides GIF.
            if ("top_bar_hide_all".equals(key) && prefs.getBoolean(key, false)) {
                for (View view : mViewList) {
                    if (view == null)
                        return;

                    view.setVisibility(View.INVISIBLE);
                }

                return;
            }

            // Same per-key pass as in onFinishInflate, so toggles take effect without re-inflating
            // the view.
            final int n = mViewList.size();
            for (int i = 0; i < n; i++) {
                View view = mViewList.get(i);
                String prefKey = mPrefKeyList.get(i);

                if (view == null)
                    return;

                boolean visible = prefs.getBoolean(prefKey, true);
                if (visible) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * Must be called before the first click, because onClick dereferences this listener and casts
     * it to LatinIME.
     */
    public void setKeyboardActionListener(KeyboardActionListener listener) {
        mKeyboardActionListener = listener;
    }
}
