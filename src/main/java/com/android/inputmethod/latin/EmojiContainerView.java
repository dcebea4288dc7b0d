/*
 * Hosts the emoji keyboard panel: six category palettes (emoji, sticker, GIF, art, emoticon,
 * symbol) stacked in one layout, a bottom bar whose buttons switch which palette is visible, a
 * delete key that repeats while held, and a button that sends a key code to leave the panel.
 * onFinishInflate finds the children, tags each bottom button with its category index and wires
 * the listeners. setKeyboardActionListener must run before any key is sent, because registerCode,
 * the delete key and every palette send key events through the listener it stores. Each show
 * method hides the other five palettes and the storage-permission prompt, then repaints the bottom
 * buttons by index. A background can be blurred on a worker thread and handed back to the UI
 * thread through a handler that holds the panel weakly.
 */
package com.android.inputmethod.latin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.latin.kkuirearch.KKEmojiSetupActivity;
import com.android.inputmethod.latin.utils.ResourceUtils;
import com.torlato.emoji.keyboard.R;
import com.brinefen.keyboard.Util.AppConstants;
import com.brinefen.keyboard.Util.DensityUtil;
import com.brinefen.keyboard.Util.PermissionHelper;
import com.brinefen.keyboard.Util.StackBlur;
import com.brinefen.keyboard.Util.ThemeResources;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class EmojiContainerView extends FrameLayout implements View.OnClickListener, EmojiSuggestionView.OnEmojiCustomListener {
    private static final String TAG = EmojiContainerView.class.getSimpleName();
    /**
     * Category indices. Each value is also the position of its button in mBottomBtns, of its
     * themed icon in mDrawableList and of its icons in sCategoryIcon and sCategoryIconSelected, so
     * the order of adds in onFinishInflate must match these numbers.
     */
    public static final int EMOJI_VIEW_INDEX = 0;
    public static final int STICKER_VIEW_INDEX = 1;
    public static final int GIF_VIEW_INDEX = 2;
    public static final int ART_VIEW_INDEX = 3;
    public static final int EMOTICON_VIEW_INDEX = 4;
    public static final int SYMBOL_VIEW_INDEX = 5;
    public static final String PREF_IS_PROMPT_SHOWN = "pref_is_prompt_shown";
    public static final long HALF_DAY = 43200000;
    private static final long COUNT_TIME = 86400000;

    /**
     * Created in the constructor without a looper argument, so it runs on the looper of the thread
     * that built the view; setBlurBg relies on it to apply a bitmap made off that thread.
     */
    private MyHandler mHandler;
    private KeyboardActionListener mKeyboardActionListener;
    private EmojiView mEmojiView;
    private StickerView mStickerView;
    private GifView mGifView;
    private ArtView mArtView;
    private EmoticonsPalettesView mEmoticonsPalettesView;
    private SymbolView mSymbolView;
    private View mBottomLayout;
    private View mPermissionRequestView;
    private BottomBtnOnClickListener mBottomBtnOnClickListener;
    private EmojiNumberView mEmojiNumberView;
    /**
     * Built in the constructor because it needs the context's resources; it receives the listener
     * later through setKeyboardActionListener.
     */
    private final DeleteKeyOnTouchListener mDeleteKeyOnTouchListener;
    /**
     * Zero means no theme color. The bar then keeps its layout background, and the selected button
     * falls back to a resource color. A theme color that really is 0 is treated the same as unset.
     */
    private int mBottomBg = 0;
    private int mBottomBtnSelectedBg = 0;
    /**
     * Filled in onFinishInflate in category index order. setBtnImgAndBg walks it by position.
     */
    private ArrayList<ImageView> mBottomBtns = new ArrayList<ImageView>();

    private Drawable mEmojiDrawable;
    private Drawable mStickerDrawable;
    private Drawable mGifDrawable;
    private Drawable mArtDrawable;
    private Drawable mEmoticonsDrawable;
    private Drawable mSymbolsDrawable;
    private Drawable mDeleteDrawable;
    private Drawable mABCDrawable;
    /**
     * Filled only when a theme is selected and all six category drawables load. Otherwise it stays
     * empty and setBtnImgAndBg uses the built-in icon arrays.
     */
    private ArrayList<Drawable> mDrawableList = new ArrayList<Drawable>();
    private Context mContext;

    private View mAndroid7PromptView;
    private ScrollView mEmojiOneHint;
    private ImageView mEmojiOneImg;
    private TextView mEmojiOneText;
    private TextView mEmojiOneDesc;
    private ScrollView mAndroid8Hint;
    private ImageView mAndroid8Img;
    private TextView mAndroid8Text;
    private TextView mAndroid8Desc;
    private ScrollView mTwHint;
    private ImageView mTwImg;
    private TextView mTwText;
    private TextView mTwDesc;

    /**
     * Keeps the panel only through a WeakReference, so a blur message still waiting in the queue
     * does not keep a discarded panel alive. Messages that arrive after the panel is collected are
     * dropped.
     */
    private static class MyHandler extends Handler {

        private WeakReference<EmojiContainerView> weakReference;

        public MyHandler(EmojiContainerView panel) {
            weakReference = new WeakReference<EmojiContainerView>(panel);
        }

        @Override
        public void handleMessage(Message msg) {
            EmojiContainerView panel = weakReference.get();
            if (panel == null) {
                return;
            }
            switch (msg.what) {
                case MSG_BLUR_BG:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    // Runs on the handler's looper thread, so the view is touched on the thread
                    // that constructed it and not on the blur worker.
                    panel.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    break;
            }
        }
    }

    public EmojiContainerView(Context context, AttributeSet attrs) {
        // Delegates with the panel's default style attribute, so themed and unthemed setup both
        // happen in the three-argument constructor.
        this(context, attrs, R.attr.emojiContainerViewStyle);
        mContext = context;
    }

    public EmojiContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // With a theme, both the bar color and the selected-button color come from the theme
        // package. Without one, only the bar color is read from the style, and
        // mBottomBtnSelectedBg stays 0 so the selected button uses the resource color.
        if (ThemeResources.hasThemeSelected(getContext())) {
            mBottomBg = ThemeResources.getThemeColor(getContext(), ThemeResources.getThemePackage(getContext()), "key_bottom_button_bg_color");
            mBottomBtnSelectedBg = ThemeResources.getThemeColor(getContext(), ThemeResources.getThemePackage(getContext()), "key_bottom_button_bg_selected_color");
        } else {
            final TypedArray style = context.obtainStyledAttributes(
                    attrs, R.styleable.KeyboardTheme, defStyle, 0);
            mBottomBg = style.getColor(R.styleable.KeyboardTheme_emojiBottomBg, 0);
            // A TypedArray must be recycled after use. All values are read into fields before this
            // line.
            style.recycle();
        }
        mDeleteKeyOnTouchListener = new DeleteKeyOnTouchListener(context);
        mContext = context;
        mHandler = new MyHandler(this);
    }

    /**
     * Simulates a full tap: press, then input with no touch coordinates, then release, in the same
     * order a real key produces. mKeyboardActionListener must already be set.
     */
    private void registerCode(final int code) {
        mKeyboardActionListener.onPressKey(code, 0, true);
        mKeyboardActionListener.onCodeInput(code, Constants.NOT_A_COORDINATE,
                Constants.NOT_A_COORDINATE, false);
        mKeyboardActionListener.onReleaseKey(code, false);
    }

    /**
     * Marks the button at position as selected and the rest as default. For example, position 2
     * (GIF) gives button 2 the selected background and, without a theme, its selected icon, while
     * the other five get default ones. The themed list is used only when its size equals the
     * button count (six once inflated). In that path the icon does not change with selection; only
     * the background does.
     */
    private void setBtnImgAndBg(final int position) {
        final int num = mBottomBtns.size();
        if (mDrawableList != null && mDrawableList.size() > 0 && mDrawableList.size() == num) {
            for (int i = 0; i < num; i++) {
                ImageView imgBtn = mBottomBtns.get(i);
                imgBtn.setImageDrawable(mDrawableList.get(i));
                if (i == position) {
                    if (mBottomBtnSelectedBg != 0) {
                        imgBtn.setBackgroundColor(mBottomBtnSelectedBg);
                    } else {
                        imgBtn.setBackgroundColor(getResources().getColor(R.color.bottom_btn_selected_bg));
                    }
                } else {
                    imgBtn.setBackgroundColor(getResources().getColor(R.color.bottom_btn_default_bg));
                }
            }
        } else {
            for (int i = 0; i < num; i++) {
                ImageView imgBtn = mBottomBtns.get(i);
                if (i == position) {
                    imgBtn.setImageResource(sCategoryIconSelected[i]);
                    if (mBottomBtnSelectedBg != 0) {
                        imgBtn.setBackgroundColor(mBottomBtnSelectedBg);
                    } else {
                        imgBtn.setBackgroundColor(getResources().getColor(R.color.bottom_btn_selected_bg));
                    }
                } else {
                    imgBtn.setImageResource(sCategoryIcon[i]);
                    imgBtn.setBackgroundColor(getResources().getColor(R.color.bottom_btn_default_bg));
                }
            }
        }
    }

    /**
     * Frees the emoji palette's memory and drops any pending blur message, so no background is
     * applied after release.
     */
    public void deallocateMemory() {
        mEmojiView.deallocateMemory();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void hideEmojiNumberView() {
        if (mEmojiNumberView != null) {
            mEmojiNumberView.setVisibility(View.GONE);
            mEmojiNumberView.reset();
        }
    }

    public void hidePermissionRequestView() {
        if (mPermissionRequestView != null) {
            mPermissionRequestView.setVisibility(View.GONE);
        }
    }

    /**
     * isShown is true only when the view and all its ancestors are visible, so this is false while
     * the whole panel is hidden even if the emoji palette is the current one.
     */
    public boolean isShowingEmojiView() {
        return mEmojiView != null && mEmojiView.isShown();
    }

    public boolean isShowingGifView() {
        return mGifView != null && mGifView.isShown();
    }

    public boolean isShowingStickerView() {
        return mStickerView != null && mStickerView.isShown();
    }

    @Override
    public void onClick(View v) {
        // The ABC button sends this key code to leave the emoji keyboard.
        registerCode(-3);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Loads every icon from the theme package before the buttons are looked up, so the delete,
        // ABC and category icons can be swapped in below.
        if (ThemeResources.hasThemeSelected(getContext())) {
            mEmojiDrawable = ThemeResources.getThemeDrawable(getContext(), ThemeResources.getThemePackage(getContext()), "sym_keyboard_view_emoji");
            mStickerDrawable = ThemeResources.getThemeDrawable(getContext(), ThemeResources.getThemePackage(getContext()), "sym_keyboard_emoji_sticker");
            mGifDrawable = ThemeResources.getThemeDrawable(getContext(), ThemeResources.getThemePackage(getContext()), "sym_keyboard_emoji_gif");
            mArtDrawable = ThemeResources.getThemeDrawable(getContext(), ThemeResources.getThemePackage(getContext()), "sym_keyboard_emoji_art");
            mEmoticonsDrawable = ThemeResources.getThemeDrawable(getContext(), ThemeResources.getThemePackage(getContext()), "sym_keyboard_emoji_emoticons");
            mSymbolsDrawable = ThemeResources.getThemeDrawable(getContext(), ThemeResources.getThemePackage(getContext()), "sym_keyboard_emoji_symbols");
            mDeleteDrawable = ThemeResources.getThemeDrawable(getContext(), ThemeResources.getThemePackage(getContext()), "sym_keyboard_emoji_delete");
            mABCDrawable = ThemeResources.getThemeDrawable(getContext(), ThemeResources.getThemePackage(getContext()), "sym_keyboard_emoji_keyboard");
            // All six category icons must load for the themed list to be used at all. The delete
            // and ABC icons are optional and are applied one by one further down.
            if (null != mEmojiDrawable && null != mStickerDrawable && null != mGifDrawable && null != mArtDrawable && null != mEmoticonsDrawable && null != mSymbolsDrawable) {
                mDrawableList.clear();
                mDrawableList.add(mEmojiDrawable);
                mDrawableList.add(mStickerDrawable);
                mDrawableList.add(mGifDrawable);
                mDrawableList.add(mArtDrawable);
                mDrawableList.add(mEmoticonsDrawable);
                mDrawableList.add(mSymbolsDrawable);
            }
        }

        mBottomBtnOnClickListener = new BottomBtnOnClickListener();

        mEmojiView = (EmojiView) findViewById(R.id.emoji_view);
        mStickerView = (StickerView) findViewById(R.id.sticker_view);
        mGifView = (GifView) findViewById(R.id.gif_view);
        mArtView = (ArtView) findViewById(R.id.art_view);
        mEmoticonsPalettesView = (EmoticonsPalettesView) findViewById(R.id.emoticons_view);
        mSymbolView = (SymbolView) findViewById(R.id.symbol_view);
        mBottomLayout = findViewById(R.id.bottom_layout);
        // Without a theme color the bar keeps the background its layout gives it.
        if (mBottomBg != 0) {
            mBottomLayout.setBackgroundColor(mBottomBg);
        }

        final ImageView keyDel = (ImageView)findViewById(R.id.key_emoji_del);
        keyDel.setTag(Constants.CODE_DELETE);
        keyDel.setOnTouchListener(mDeleteKeyOnTouchListener);
        // Checked again here because mDeleteDrawable is only loaded when a theme is selected;
        // without one it stays null and the layout icon is kept.
        if (ThemeResources.hasThemeSelected(getContext())) {
            if (mDeleteDrawable != null) {
                keyDel.setImageDrawable(mDeleteDrawable);
            }
        }

        final ImageView keyboardBtn = (ImageView)findViewById(R.id.keyboard_btn);
        keyboardBtn.setOnClickListener(this);
        if (ThemeResources.hasThemeSelected(getContext())) {
            if (mABCDrawable != null) {
                keyboardBtn.setImageDrawable(mABCDrawable);
            }
        }

        // Each button's tag is its category index, which BottomBtnOnClickListener reads to choose
        // the palette. The add order builds mBottomBtns in the same index order.
        final ImageView emojiCats = (ImageView)findViewById(R.id.emoji_catgories_listview_emoji_btn);
        emojiCats.setTag(EMOJI_VIEW_INDEX);
        emojiCats.setOnClickListener(mBottomBtnOnClickListener);
        mBottomBtns.add(emojiCats);

        final ImageView stickerCats = (ImageView)findViewById(R.id.emoji_catgories_listview_sticker_btn);
        stickerCats.setTag(STICKER_VIEW_INDEX);
        stickerCats.setOnClickListener(mBottomBtnOnClickListener);
        mBottomBtns.add(stickerCats);

        final ImageView gifCats = (ImageView)findViewById(R.id.emoji_catgories_listview_gif_btn);
        gifCats.setTag(GIF_VIEW_INDEX);
        gifCats.setOnClickListener(mBottomBtnOnClickListener);
        mBottomBtns.add(gifCats);

        final ImageView artCats = (ImageView)findViewById(R.id.emoji_catgories_listview_art_btn);
        artCats.setTag(ART_VIEW_INDEX);
        artCats.setOnClickListener(mBottomBtnOnClickListener);
        mBottomBtns.add(artCats);

        final ImageView emoticonsCats = (ImageView)findViewById(R.id.emoji_catgories_listview_emoticons_btn);
        emoticonsCats.setTag(EMOTICON_VIEW_INDEX);
        emoticonsCats.setOnClickListener(mBottomBtnOnClickListener);
        mBottomBtns.add(emoticonsCats);

        final ImageView symbolCats = (ImageView)findViewById(R.id.emoji_catgories_listview_symbols_btn);
        symbolCats.setTag(SYMBOL_VIEW_INDEX);
        symbolCats.setOnClickListener(mBottomBtnOnClickListener);
        mBottomBtns.add(symbolCats);

        // Runs after all six buttons are added, because setBtnImgAndBg iterates them. It also runs
        // before mPermissionRequestView is looked up, which is why the show methods null-check
        // that view.
        showEmojiPalettesView();

        mEmojiNumberView = (EmojiNumberView) findViewById(R.id.emoji_number_view);
        // The emoji palette is given the number view so it can show and fill it. The view itself
        // lives in this panel so that onMeasure and onVisibilityChanged can size and hide it.
        mEmojiView.setEmojiNumberView(mEmojiNumberView);

        EmojiSuggestionView emojiSuggestionView = (EmojiSuggestionView)mEmojiView.findViewById(R.id.emoji_suggestion_view);
        // This panel receives the suggestion view's show and hide requests for the number view.
        emojiSuggestionView.setOnEmojiCustomListener(this);

        mPermissionRequestView = findViewById(R.id.permission_request_view);
        final TextView title = (TextView) mPermissionRequestView.findViewById(R.id.title);
        final TextView description = (TextView) mPermissionRequestView.findViewById(R.id.description);
        // The prompt's button opens the setup activity. The extra tells the activity which prompt
        // sent the user, based on the title that showPermissionRequestView set. Afterwards the
        // panel switches to the GIF palette whichever prompt was shown.
        mPermissionRequestView.findViewById(R.id.go_permission_request_view).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showEmojiPalettesView();
                Intent intent = new Intent(mContext, KKEmojiSetupActivity.class);
                // Compares the title text with the same strings showPermissionRequestView writes.
                // If the title matches neither, no extra is added.
                if (getResources().getString(R.string.sticker_permission_request).equals(title.getText().toString())) {
                    intent.putExtra("from_permission_request_sticker_view", true);
                } else if (getResources().getString(R.string.gif_permission_request).equals(title.getText().toString())) {
                    intent.putExtra("from_permission_request_gif_view", true);
                }
                // Needed because the activity is started from a non-activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                showGifView();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Resources res = getContext().getResources();

        // Measures to fixed keyboard dimensions instead of the size the parent offers.
        final int emojiPaletteVisibleHeight = ResourceUtils.getDefaultKeyboardHeight(res);
        // The default width plus horizontal padding, kept within the screen width.
        final int width = DensityUtil.adjustWidth(ResourceUtils.getDefaultKeyboardWidth(res) + getPaddingLeft() + getPaddingRight());
        // Palette height plus the suggestion strip height plus vertical padding. For example, a
        // 600 px palette, a 120 px strip and no padding give 720 px.
        final int height = emojiPaletteVisibleHeight + res.getDimensionPixelSize(R.dimen.config_suggestions_strip_height) + getPaddingTop() + getPaddingBottom();
        final int widthMeasureSpec1 = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        final int heightMeasureSpec1 = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        // The palette container gets exactly the panel's own width and height.
        findViewById(R.id.emoji_viewpager_container).measure(widthMeasureSpec1, heightMeasureSpec1);

        // The number view gets only the keyboard height, without the strip and the padding, so it
        // is shorter than the container.
        final int heightMeasureSpec2 = MeasureSpec.makeMeasureSpec(ResourceUtils.getDefaultKeyboardHeight(res), MeasureSpec.EXACTLY);
        findViewById(R.id.emoji_number_view).measure(widthMeasureSpec1, heightMeasureSpec2);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Checks this view's own visibility, not visibility. Hiding an ancestor alone leaves this
        // view VISIBLE, so the number view is then not hidden here.
        if (getVisibility() != View.VISIBLE) {
            if (mEmojiNumberView != null && mEmojiNumberView.getVisibility() == View.VISIBLE) {
                mEmojiNumberView.setVisibility(GONE);
            }
        }
    }

    public void setBgColor(final int bgColor) {
        setBackgroundColor(bgColor);
    }

    public void setBgDrawable(final Drawable bgDrawable) {
        setBackgroundDrawable(bgDrawable);
    }

    /**
     * A null drawable, or one that is not a BitmapDrawable, is ignored and the background is left
     * as it was. A BitmapDrawable without a bitmap is applied directly without blurring.
     */
    public void setBlurBg(Drawable bgDrawable) {
        if (bgDrawable == null) {
            return;
        }
        if (bgDrawable instanceof BitmapDrawable) {
            final Bitmap bitmap = ((BitmapDrawable) bgDrawable).getBitmap();
            if (bitmap != null) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        Bitmap bitmap2 = null;
                        try {
                            // The blur works on a mutable ARGB_8888 copy, so the caller's bitmap
                            // is not passed to it.
                            Bitmap copyBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                            bitmap2 = StackBlur.blur(copyBitmap, 30, true);
                        } catch (Exception e) {
                            // Any failure while copying or blurring falls back to the original
                            // bitmap, so a background is still applied.
                            bitmap2 = bitmap;
                        }
                        // The result goes through the handler because this code runs on the worker
                        // thread.
                        mHandler.sendMessage(mHandler.obtainMessage(MSG_BLUR_BG, bitmap2));
                    }
                }).start();
            } else {
                setBackgroundDrawable(bgDrawable);
            }
        }
    }

    /**
     * Passes one listener to the delete key and to all six palettes, so every key source in the
     * panel reports to the same place. It must be called after inflation, because the palette
     * fields are set in onFinishInflate.
     */
    public void setKeyboardActionListener(final KeyboardActionListener listener, final int keyboardHeight) {
        mKeyboardActionListener = listener;
        mDeleteKeyOnTouchListener.setKeyboardActionListener(listener);
        mEmojiView.setKeyboardActionListener(listener, keyboardHeight);
        mStickerView.setKeyboardActionListener(listener, keyboardHeight);
        mGifView.setKeyboardActionListener(listener, keyboardHeight);
        mArtView.setKeyboardActionListener(listener, keyboardHeight);
        mEmoticonsPalettesView.setKeyboardActionListener(listener, keyboardHeight);
        mSymbolView.setKeyboardActionListener(listener, keyboardHeight);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only the GIF palette has VISIBLE applied again, and only when it is already the current
        // palette. The other palettes are left untouched.
        if (visibility == VISIBLE && mGifView.getVisibility() == VISIBLE) {
            mGifView.setVisibility(VISIBLE);
        }
        if (mPermissionRequestView != null) {
            // Once all storage permissions are granted, the prompt is hidden whenever this panel's
            // visibility is set. Without them, the prompt is left as it was.
            if (PermissionHelper.hasAllPermissions(mContext, AppConstants.STORAGE_PERMISSIONS)) {
                mPermissionRequestView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each show method follows the same steps: make one palette visible, hide the other five and
     * the permission prompt, then repaint the bottom bar for that index.
     */
    public void showArtView() {
        mArtView.setVisibility(View.VISIBLE);
        mEmojiView.setVisibility(View.GONE);
        mStickerView.setVisibility(View.GONE);
        mGifView.setVisibility(View.GONE);
        mEmoticonsPalettesView.setVisibility(View.GONE);
        mSymbolView.setVisibility(View.GONE);
        if (mPermissionRequestView != null) {
            mPermissionRequestView.setVisibility(View.GONE);
        }
        setBtnImgAndBg(ART_VIEW_INDEX);
    }

    /**
     * Resets the number view on both show and hide, so it always opens and closes in a fresh
     * state.
     */
    @Override
    public void showEmojiNumberView() {
        if (mEmojiNumberView != null) {
            mEmojiNumberView.setVisibility(View.VISIBLE);
            mEmojiNumberView.reset();
        }
    }

    public void showEmojiPalettesView() {
        mEmojiView.setVisibility(View.VISIBLE);
        mStickerView.setVisibility(View.GONE);
        mGifView.setVisibility(View.GONE);
        mArtView.setVisibility(View.GONE);
        mEmoticonsPalettesView.setVisibility(View.GONE);
        mSymbolView.setVisibility(View.GONE);
        if (mPermissionRequestView != null) {
            mPermissionRequestView.setVisibility(View.GONE);
        }
        setBtnImgAndBg(EMOJI_VIEW_INDEX);
    }

    public void showEmoticonsPalettesView() {
        mEmoticonsPalettesView.setVisibility(View.VISIBLE);
        mEmojiView.setVisibility(View.GONE);
        mStickerView.setVisibility(View.GONE);
        mGifView.setVisibility(View.GONE);
        mArtView.setVisibility(View.GONE);
        mSymbolView.setVisibility(View.GONE);
        if (mPermissionRequestView != null) {
            mPermissionRequestView.setVisibility(View.GONE);
        }
        setBtnImgAndBg(EMOTICON_VIEW_INDEX);
    }

    public void showGifView() {
        mGifView.setVisibility(View.VISIBLE);
        mEmojiView.setVisibility(View.GONE);
        mStickerView.setVisibility(View.GONE);
        mArtView.setVisibility(View.GONE);
        mEmoticonsPalettesView.setVisibility(View.GONE);
        mSymbolView.setVisibility(View.GONE);
        if (mPermissionRequestView != null) {
            mPermissionRequestView.setVisibility(View.GONE);
        }
        setBtnImgAndBg(GIF_VIEW_INDEX);
    }

    /**
     * Shows the prompt only while a storage permission is missing. The title and description
     * depend on which palette isShown reports, so call this after switching palettes. If neither
     * the sticker nor the GIF palette is showing, the texts from the last call remain.
     */
    public void showPermissionRequestView() {
        if (mPermissionRequestView != null) {
            if (!PermissionHelper.hasAllPermissions(mContext, AppConstants.STORAGE_PERMISSIONS)) {
                mPermissionRequestView.setVisibility(View.VISIBLE);
                final TextView title = (TextView) mPermissionRequestView.findViewById(R.id.title);
                final TextView description = (TextView) mPermissionRequestView.findViewById(R.id.description);
                if (isShowingStickerView()) {
                    title.setText(getResources().getString(R.string.sticker_permission_request));
                    description.setText(getResources().getString(R.string.sticker_permission_request_description));
                } else if (isShowingGifView()) {
                    title.setText(getResources().getString(R.string.gif_permission_request));
                    description.setText(getResources().getString(R.string.gif_permission_request_description));
                }
            } else {
                mPermissionRequestView.setVisibility(View.GONE);
            }
        }
    }

    public void showStickerView() {
        mStickerView.setVisibility(View.VISIBLE);
        mEmojiView.setVisibility(View.GONE);
        mGifView.setVisibility(View.GONE);
        mArtView.setVisibility(View.GONE);
        mEmoticonsPalettesView.setVisibility(View.GONE);
        mSymbolView.setVisibility(View.GONE);
        if (mPermissionRequestView != null) {
            mPermissionRequestView.setVisibility(View.GONE);
        }
        setBtnImgAndBg(STICKER_VIEW_INDEX);
    }

    public void showSymbolView() {
        mSymbolView.setVisibility(View.VISIBLE);
        mEmojiView.setVisibility(View.GONE);
        mStickerView.setVisibility(View.GONE);
        mGifView.setVisibility(View.GONE);
        mArtView.setVisibility(View.GONE);
        mEmoticonsPalettesView.setVisibility(View.GONE);
        if (mPermissionRequestView != null) {
            mPermissionRequestView.setVisibility(View.GONE);
        }
        setBtnImgAndBg(SYMBOL_VIEW_INDEX);
    }

    /**
     * These update methods are null-checked, so calling them before inflation does nothing.
     */
    public void updateArtView() {
        if (mArtView != null) {
            mArtView.updateArtView();
        }
    }

    public void updateOnlineArt() {
        if (mArtView != null) {
            mArtView.updateOnlineArt();
        }
    }

    public void updateStickerView() {
        if (mStickerView != null) {
            mStickerView.updateStickerView();
        }
    }

    /**
     * Reads back the Integer tag set in onFinishInflate. A tag that is not one of the six indices
     * does nothing.
     */
    private class BottomBtnOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            final int categoryId = (int)v.getTag();
            switch (categoryId) {
                case EMOJI_VIEW_INDEX:
                    showEmojiPalettesView();
                    break;
                case STICKER_VIEW_INDEX:
                    showStickerView();
                    break;
                case GIF_VIEW_INDEX:
                    showGifView();
                    break;
                case ART_VIEW_INDEX:
                    showArtView();
                    break;
                case EMOTICON_VIEW_INDEX:
                    showEmoticonsPalettesView();
                    break;
                case SYMBOL_VIEW_INDEX:
                    showSymbolView();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends delete once on touch down, then repeats it from a worker timer until the finger lifts
     * or the touch is cancelled. The listener starts as EMPTY_LISTENER, so deletes made before
     * setKeyboardActionListener go nowhere.
     */
    private static class DeleteKeyOnTouchListener implements OnTouchListener {
        private KeyboardActionListener mKeyboardActionListener = KeyboardActionListener.EMPTY_LISTENER;

        private final long mKeyRepeatStartTimeout;
        private final long mKeyRepeatInterval;
        private DummyRepeatKeyRepeatTimer mTimer;
        private static final long MAX_REPEAT_COUNT_TIME = 30000;

        // Repeats delete while the key is held, for at most MAX_REPEAT_COUNT_TIME ms, on the UI thread.
        private class DummyRepeatKeyRepeatTimer extends Thread {
            public boolean mAborted = false;
            private final Handler mMainHandler = new Handler(Looper.getMainLooper());

            public void abort() {
                mAborted = true;
            }

            @Override
            public void run() {
                // For example, with an interval of 50 and a start timeout of 400, no delete is
                // posted at delta 0 through 400, because the check is strictly greater. The first
                // post comes at delta 450 with repeatCount 10, and the loop ends once delta
                // reaches MAX_REPEAT_COUNT_TIME after 600 steps.
                int repeatCount = 1;
                for (int delta = 0; delta < MAX_REPEAT_COUNT_TIME; ++repeatCount,
                        delta += mKeyRepeatInterval) {
                    if (mAborted) {
                        break;
                    }
                    if (delta > mKeyRepeatStartTimeout) {
                        final int count = repeatCount;
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again on the UI thread because a post queued just before
                                // release can run after abort().
                                if (!mAborted) {
                                    pressDelete(count);
                                }
                            }
                        });
                    }
                    try {
                        // An interrupt only cuts one sleep short. Only abort() ends the loop
                        // early.
                        Thread.sleep(mKeyRepeatInterval);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }

        /**
         * The start timeout and interval come from integer resources, so the repeat timing is set
         * per configuration.
         */
        public DeleteKeyOnTouchListener(final Context context) {
            final Resources res = context.getResources();
            mKeyRepeatStartTimeout = res.getInteger(R.integer.config_key_repeat_start_timeout);
            mKeyRepeatInterval = res.getInteger(R.integer.config_key_repeat_interval);
        }

        /**
         * Expects a timer to exist. ACTION_UP or ACTION_CANCEL always follows the ACTION_DOWN that
         * started one.
         */
        private synchronized void abortRepeat() {
            mTimer.abort();
            mTimer = null;
        }

        /**
         * Stops any running timer before starting a new one, so two timers never post deletes at
         * once.
         */
        private synchronized void startRepeat() {
            if (mTimer != null) {
                abortRepeat();
            }
            mTimer = new DummyRepeatKeyRepeatTimer();
            mTimer.start();
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setBackgroundResource(R.drawable.group_bar_bg_pressed);
                    // Deletes once right away with repeat count 0. The timer adds repeats only
                    // after the start timeout.
                    pressDelete(0);
                    startRepeat();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Restores the normal selector background and stops the repeat for both a lift
                    // and a cancel.
                    v.setBackgroundResource(R.drawable.emoji_bottom_button_bg_selector);
                    abortRepeat();
                    return true;
            }
            // Other actions are not consumed. The repeat continues until ACTION_UP or ACTION_CANCEL.
            return false;
        }

        /**
         * Uses the same press, input, release order as registerCode, but passes the repeat count
         * to onPressKey. It runs on the UI thread, either from onTouch or from the timer's posted
         * runnable.
         */
        public void pressDelete(int repeatCount) {
            mKeyboardActionListener.onPressKey(Constants.CODE_DELETE, repeatCount, true);
            mKeyboardActionListener.onCodeInput(Constants.CODE_DELETE, Constants.NOT_A_COORDINATE,
                    Constants.NOT_A_COORDINATE, false);
            mKeyboardActionListener.onReleaseKey(Constants.CODE_DELETE, false);
        }

        public void setKeyboardActionListener(final KeyboardActionListener listener) {
            mKeyboardActionListener = listener;
        }
    }

    /**
     * The only message type MyHandler handles. msg.obj carries the bitmap to apply.
     */
    private static final int MSG_BLUR_BG = 0;
    /**
     * Unselected icons in category index order, used when no complete themed icon set was loaded.
     */
    private static final int[] sCategoryIcon = {
        R.drawable.keyboard_bottom_emoji_icon,
        R.drawable.keyboard_bottom_sticker_icon,
        R.drawable.keyboard_bottom_gif_icon,
        R.drawable.keyboard_bottom_art_icon,
        R.drawable.keyboard_bottom_emoticons_icon,
        R.drawable.keyboard_bottom_symbols_icon,
    };

    /**
     * Selected icons in the same index order as sCategoryIcon.
     */
    private static final int[] sCategoryIconSelected = {
        R.drawable.keyboard_bottom_emoji_icon_selected,
        R.drawable.keyboard_bottom_sticker_icon_selected,
        R.drawable.keyboard_bottom_gif_icon_selected,
        R.drawable.keyboard_bottom_art_icon_selected,
        R.drawable.keyboard_bottom_emoticons_icon_selected,
        R.drawable.keyboard_bottom_symbols_icon_selected,
    };
    private static final String PREF_BOOLEAN_ANDROID7_PROMPT_SHOWN = "boolean_android7_prompt_shown";

}
