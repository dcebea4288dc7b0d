/*
 * Displays up to twelve entries of the shared static list LatinIME.mClipArray as tappable text
 * cells, each paired with an image that is shown only for locked entries, inside a panel sized
 * like the keyboard plus its suggestion strip. Tapping a cell commits its text through the IME's
 * RichInputConnection. Long-pressing a cell opens a popup to lock, unlock, remove, search or share
 * that entry, and the clear button keeps only locked entries. onFinishInflate wires the cells,
 * setInputMethodService supplies the IME and its connection, and every onDraw reapplies the colour
 * and font preferences and refreshes the cells from the list.
 */
package com.android.inputmethod.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.RichInputConnection;
import com.android.inputmethod.latin.kkuirearch.extras.AppFontConfig;
import com.android.inputmethod.latin.kkuirearch.fragments.ColorSettingFragment;
import com.android.inputmethod.latin.kkuirearch.fragments.FontSettingFragment;
import com.android.inputmethod.latin.utils.DimensionUtils;
import com.google.gson.Gson;

import emoji.keyboard.emoticonkeyboard.R;
import emoji.keyboard.emoticonkeyboard.extras.EventTracker;
import emoji.keyboard.emoticonkeyboard.theme.ThemeDrawables;
import emoji.keyboard.emoticonkeyboard.theme.ThemeHelper;
import emoji.keyboard.searchbox.SearchActivity;

import java.util.ArrayList;

public final class ClipBoardView extends LinearLayout implements View.OnClickListener, LatinIME.ClipboardUpdateListener {

    private int keyBackgroundResId;
    private int textColor;
    /**
     * Starts at 0xFFFFFF, which onDraw treats as "no custom background"; while it holds that
     * value, the cells keep the backgrounds set in onFinishInflate.
     */
    private int backgroundColor = 0xFFFFFF;

    private Button backButton;
    private Button clearButton;

    private TextView text1View;
    private TextView text2View;
    private TextView text3View;
    private TextView text4View;
    private TextView text5View;
    private TextView text6View;
    private TextView text7View;
    private TextView text8View;
    private TextView text9View;
    private TextView text10View;
    private TextView text11View;
    private TextView text12View;

    /**
     * Parallel lists: index i in both refers to the same clip slot, and that index is also the tag
     * on the i-th text view.
     */
    private ArrayList<TextView> textViews = new ArrayList<TextView>();
    private ArrayList<ImageView> imageViews = new ArrayList<ImageView>();

    private ImageView image1View;
    private ImageView image2View;
    private ImageView image3View;
    private ImageView image4View;
    private ImageView image5View;
    private ImageView image6View;
    private ImageView image7View;
    private ImageView image8View;
    private ImageView image9View;
    private ImageView image10View;
    private ImageView image11View;
    private ImageView image12View;

    private KeyboardActionListener keyListener;
    /**
     * One instance of each listener is shared by all twelve cells; each finds its slot from the
     * view it receives, via the text or the tag.
     */
    private ClipTextClickListener textClickListener = new ClipTextClickListener();
    private ClipLongClickListener logClickListener = new ClipLongClickListener();
    private LatinIME ime;
    private RichInputConnection richInputConnection;
    /**
     * Set by the most recent long press and read later by the menu callback, so a new long press
     * replaces it before any earlier menu choice is handled.
     */
    private int selectedIndex = 0;
    private Context context;

    public ClipBoardView(Context context, AttributeSet attrs) {
        this(context, attrs, com.torlato.emoji.keyboard.R.attr.mainKeyboardViewStyle);
        // The three-argument constructor already stores the context, so this second assignment
        // leaves the same value.
        this.context = context;
    }

    public ClipBoardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KeyboardView, defStyle,
                com.torlato.emoji.keyboard.R.style.KeyboardView);
        // Key background resource read from the first attribute of the KeyboardView styleable, 0
        // if absent; onFinishInflate applies it to the cells when no custom theme is enabled.
        keyBackgroundResId = a.getResourceId(0, 0);
        a.recycle();

        TypedArray b = context.obtainStyledAttributes(attrs, R.styleable.Keyboard_Key, defStyle,
                com.torlato.emoji.keyboard.R.style.KeyboardView);
        // The styled colour is the default, and an enabled custom theme replaces it with the
        // theme's key text colour.
        textColor = b.getColor(27, 0);
        if (ThemeHelper.isCustomThemeEnabled(getContext())) {
            textColor = ThemeHelper.getThemeColor(getContext(), ThemeHelper.getCurrentTheme(getContext()), "keyTextColor");
        }
        b.recycle();

        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call's result is discarded; the panel is forced to the keyboard's size so it
        // can cover both the keys and the suggestion strip.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final Resources res = getContext().getResources();
        final int width = DimensionUtils.getKeyboardWidth(res) + getPaddingLeft() + getPaddingRight();
        // Height adds the strip height to the keyboard height, e.g. a 700 px keyboard, a 120 px
        // strip and zero padding give 820 px, while the width is the keyboard width plus the
        // horizontal padding.
        final int height = DimensionUtils.getKeyboardHeight(res)
                + res.getDimensionPixelSize(com.torlato.emoji.keyboard.R.dimen.suggestions_strip_height)
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onFinishInflate() {
        // The inflated layout must contain every id looked up here, since each result is used
        // immediately without a check.
        backButton = (Button) findViewById(com.torlato.emoji.keyboard.R.id.back_btn);
        // onClick forwards this Integer tag as a key code through sendKeyCode, which is how the
        // back button reaches the key listener.
        backButton.setTag(Integer.valueOf(-3));
        backButton.setOnClickListener(this);

        clearButton = (Button) findViewById(com.torlato.emoji.keyboard.R.id.clear_clipboard_btn);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the locked entries in their original order and drops the rest, e.g. [a,
                // b(locked), c, d(locked)] becomes [b, d]; the cells are then refreshed and the
                // list is saved through the IME.
                int clipNum = LatinIME.mClipArray.size();
                ArrayList<LatinIME.ClipItem> lockedClips = new ArrayList<LatinIME.ClipItem>();

                for (int index = 0; index < clipNum; index++) {
                    LatinIME.ClipItem item = LatinIME.mClipArray.get(index);

                    if (item.locked) {
                        lockedClips.add(item);
                    }
                }

                LatinIME.mClipArray.clear();
                LatinIME.mClipArray.addAll(lockedClips);

                lockedClips.clear();

                updateClipList();
                ime.saveClipArrayToFile();
            }
        });

        text1View = (TextView) findViewById(com.torlato.emoji.keyboard.R.id.text_1);
        text2View = (TextView) findViewById(com.torlato.emoji.keyboard.R.id.text_2);
        text3View = (TextView) findViewById(com.torlato.emoji.keyboard.R.id.text_3);
        text4View = (TextView) findViewById(com.torlato.emoji.keyboard.R.id.text_4);
        text5View = (TextView) findViewById(com.torlato.emoji.keyboard.R.id.text_5);
        text6View = (TextView) findViewById(com.torlato.emoji.keyboard.R.id.text_6);
        text7View = (TextView) findViewById(com.torlato.emoji.keyboard.R.id.text_7);
        text8View = (TextView) findViewById(com.torlato.emoji.keyboard.R.id.text_8);
        text9View = (TextView) findViewById(com.torlato.emoji.keyboard.R.id.text_9);
        text10View = (TextView) findViewById(com.torlato.emoji.keyboard.R.id.text_10);
        text11View = (TextView) findViewById(com.torlato.emoji.keyboard.R.id.text_11);
        text12View = (TextView) findViewById(com.torlato.emoji.keyboard.R.id.text_12);

        textViews.add(text1View);
        textViews.add(text2View);
        textViews.add(text3View);
        textViews.add(text4View);
        textViews.add(text5View);
        textViews.add(text6View);
        textViews.add(text7View);
        textViews.add(text8View);
        textViews.add(text9View);
        textViews.add(text10View);
        textViews.add(text11View);
        textViews.add(text12View);

        image1View = (ImageView) findViewById(com.torlato.emoji.keyboard.R.id.image_1);
        image2View = (ImageView) findViewById(com.torlato.emoji.keyboard.R.id.image_2);
        image3View = (ImageView) findViewById(com.torlato.emoji.keyboard.R.id.image_3);
        image4View = (ImageView) findViewById(com.torlato.emoji.keyboard.R.id.image_4);
        image5View = (ImageView) findViewById(com.torlato.emoji.keyboard.R.id.image_5);
        image6View = (ImageView) findViewById(com.torlato.emoji.keyboard.R.id.image_6);
        image7View = (ImageView) findViewById(com.torlato.emoji.keyboard.R.id.image_7);
        image8View = (ImageView) findViewById(com.torlato.emoji.keyboard.R.id.image_8);
        image9View = (ImageView) findViewById(com.torlato.emoji.keyboard.R.id.image_9);
        image10View = (ImageView) findViewById(com.torlato.emoji.keyboard.R.id.image_10);
        image11View = (ImageView) findViewById(com.torlato.emoji.keyboard.R.id.image_11);
        image12View = (ImageView) findViewById(com.torlato.emoji.keyboard.R.id.image_12);

        imageViews.add(image1View);
        imageViews.add(image2View);
        imageViews.add(image3View);
        imageViews.add(image4View);
        imageViews.add(image5View);
        imageViews.add(image6View);
        imageViews.add(image7View);
        imageViews.add(image8View);
        imageViews.add(image9View);
        imageViews.add(image10View);
        imageViews.add(image11View);
        imageViews.add(image12View);

        // Each cell gets the key background, its slot index as a tag, the text colour and both
        // shared listeners.
        int size = textViews.size();

        for (int index = 0; index < size; index++) {
            TextView v = textViews.get(index);

            if (ThemeHelper.isCustomThemeEnabled(getContext())) {
                // setBackground exists only from Jelly Bean on, so older releases use
                // setBackgroundDrawable with the same themed drawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    v.setBackground(ThemeDrawables.getKeyBackground(getContext()));
                } else {
                    v.setBackgroundDrawable(ThemeDrawables.getKeyBackground(getContext()));
                }
            } else {
                v.setBackgroundResource(keyBackgroundResId);
            }

            // showClipMenu reads this index back to find the matching entry in mClipArray.
            v.setTag(Integer.valueOf(index));

            v.setTextColor(textColor);
            v.setOnClickListener(textClickListener);
            v.setOnLongClickListener(logClickListener);
        }

        backButton.setTextColor(textColor);
        clearButton.setTextColor(textColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A user colour replaces textColor only when custom colours are enabled and it differs
        // from the 0xFFFFFF sentinel; otherwise the previous textColor is kept.
        int color = ColorSettingFragment.getColorSettingValue(getContext(),
                "pref_theme_key_textcolor");

        if (ColorSettingFragment.isCustomColorEnable(getContext()) && color != 0xFFFFFF) {
            textColor = color;
        }

        color = ColorSettingFragment.getColorSettingValue(getContext(),
                "pref_theme_key_background_color");
        // Unlike textColor, the background falls back to the sentinel whenever no usable custom
        // colour is set.
        if (ColorSettingFragment.isCustomColorEnable(getContext()) && color != 0xFFFFFF) {
            backgroundColor = color;
        } else {
            backgroundColor = 0xFFFFFF;
        }

        // The default bold face stays in effect unless custom fonts are enabled and one of the two
        // font sources loads.
        Typeface typeface = Typeface.DEFAULT_BOLD;

        if (FontSettingFragment.isCustomFontEnable(getContext())) {
            String fontPath = PreferenceManager.getDefaultSharedPreferences(getContext())
                    .getString("pref_key_select_font_file", null);
            String appFontPath = PreferenceManager.getDefaultSharedPreferences(getContext())
                    .getString("pref_key_use_app_font", null);

            // A selected font file takes priority over the app font setting; if loading the file
            // throws, the default face remains.
            if (fontPath != null) {
                try {
                    typeface = Typeface.createFromFile(fontPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (appFontPath != null) {
                AppFontConfig appFontConfig = null;
                try {
                    // The preference holds a JSON AppFontConfig; a parse failure gives an empty
                    // config, and its empty fields make the next step keep the current typeface.
                    appFontConfig = new Gson().fromJson(appFontPath, AppFontConfig.class);
                } catch (Exception e) {
                    appFontConfig = new AppFontConfig();
                }

                try {
                    // The font is loaded from the assets of another installed package via its
                    // package context; if the package or asset cannot be opened, the exception is
                    // caught and the typeface is unchanged.
                    typeface = (TextUtils.isEmpty(appFontConfig.packageName) || TextUtils.isEmpty(appFontConfig.assetPath)) ? typeface
                            : Typeface.createFromAsset(
                            getContext().createPackageContext(appFontConfig.packageName,
                                    Context.CONTEXT_IGNORE_SECURITY).getAssets(),
                            appFontConfig.assetPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        for (TextView textView : textViews) {
            textView.setTextColor(textColor);
            textView.setTypeface(typeface);

            // A selector built from the colour replaces the cell background only for a real custom
            // colour, so the theme background is otherwise preserved.
            if (backgroundColor != 0xFFFFFF) {
                textView.setBackgroundDrawable(ColorSettingFragment.getBackGroundSelector(backgroundColor));
            }
        }

        backButton.setTextColor(textColor);
        clearButton.setTextColor(textColor);

        // Refreshing on each draw keeps the cells in line with mClipArray even when the list
        // changed without an update callback.
        updateClipList();

        super.onDraw(canvas);
    }

    /**
     * Simulates a full key tap in press, input, release order, with -1 coordinates since there is
     * no touch point.
     */
    private void sendKeyCode(int keyCode) {
        keyListener.onPressKey(keyCode, 0, true);
        keyListener.onCodeInput(keyCode, -1, -1);
        keyListener.onReleaseKey(keyCode, false);
    }

    @Override
    public void onClick(View v) {
        // Only views carrying an Integer tag are forwarded; in this class that is the back button,
        // because the cells have their own click listener.
        if (v.getTag() instanceof Integer) {
            int id = ((Integer) v.getTag());
            sendKeyCode(id);
        }
    }

    public void setKeyboardActionListener(KeyboardActionListener listener) {
        keyListener = listener;
    }

    /**
     * The connection is fetched once here, and cell taps do nothing while it is still null.
     */
    public void setInputMethodService(LatinIME ime) {
        this.ime = ime;
        richInputConnection = this.ime.getRichInputConnection();
    }

    @Override
    public void updateClipList() {
        // All twelve cells are cleared first so that slots beyond the current list size show no
        // stale text or lock image; this needs both lists to hold twelve views, as they do after
        // onFinishInflate.
        for (int index = 0; index < 12; index++) {
            TextView v = textViews.get(index);
            ImageView iv = imageViews.get(index);

            v.setText("");
            iv.setVisibility(View.GONE);
        }

        int size = LatinIME.mClipArray.size();
        // Only the first twelve entries fit, e.g. 15 entries show entries 0 to 11, while 3 entries
        // fill cells 0 to 2 and leave 3 to 11 empty.
        size = (size > 12) ? 12 : size;

        for (int index = 0; index < size; index++) {
            TextView v = textViews.get(index);
            ImageView iv = imageViews.get(index);
            LatinIME.ClipItem item = LatinIME.mClipArray.get(index);
            v.setText(item.text);

            if (item.locked) {
                iv.setVisibility(View.VISIBLE);
            } else {
                iv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Commits the cell's current text inside a batch edit, with newCursorPosition 1 placing the
     * cursor after the inserted text.
     */
    private class ClipTextClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            TextView tView = (TextView) v;
            CharSequence text = tView.getText();

            if (text != null) {
                if (richInputConnection != null) {
                    richInputConnection.beginBatchEdit();
                    richInputConnection.commitText(text, 1);
                    richInputConnection.endBatchEdit();
                }
            }
        }
    }

    private class ClipLongClickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            showClipMenu(v);
            // Returning true consumes the long press, so releasing the finger does not also
            // trigger the click listener and commit the text.
            return true;
        }
    }

    private void showClipMenu(View v) {
        selectedIndex = ((Integer) v.getTag());

        // An empty cell's tag can point past the end of the list, and then no menu is shown.
        if (selectedIndex > LatinIME.mClipArray.size() - 1) {
            return;
        }

        LatinIME.ClipItem item = LatinIME.mClipArray.get(selectedIndex);

        if (item == null) {
            return;
        }

        PopupMenu popupMenu = new PopupMenu(context, v);
        popupMenu.getMenuInflater().inflate(com.torlato.emoji.keyboard.R.menu.clip_popup, popupMenu.getMenu());

        // Visibility is set by position in the inflated menu, so the order of items in the menu
        // resource decides which actions appear for locked and for unlocked entries.
        if (item.locked) {
            popupMenu.getMenu().getItem(0).setVisible(false);
            popupMenu.getMenu().getItem(1).setVisible(true);
            popupMenu.getMenu().getItem(2).setVisible(false);
            popupMenu.getMenu().getItem(3).setVisible(true);
        } else {
            popupMenu.getMenu().getItem(0).setVisible(true);
            popupMenu.getMenu().getItem(1).setVisible(false);
            popupMenu.getMenu().getItem(2).setVisible(true);
            popupMenu.getMenu().getItem(3).setVisible(true);
        }

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The entry is looked up again by selectedIndex when the choice is made, not taken
                // from the item captured when the menu opened.
                LatinIME.ClipItem clipItem = LatinIME.mClipArray.get(selectedIndex);

                switch (item.getItemId()) {
                    case com.torlato.emoji.keyboard.R.id.lock:
                        // Lock and unlock change the flag in memory; of the three list changes in
                        // this switch, only remove saves the list through the IME here.
                        clipItem.locked = true;
                        break;

                    case com.torlato.emoji.keyboard.R.id.unlock:
                        clipItem.locked = false;
                        break;

                    case com.torlato.emoji.keyboard.R.id.remove:
                        LatinIME.mClipArray.remove(selectedIndex);
                        ime.saveClipArrayToFile();
                        break;

                    case com.torlato.emoji.keyboard.R.id.search: {
                        LatinIME.ClipItem clip = LatinIME.mClipArray.get(selectedIndex);
                        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from
                        // a non-activity context.
                        Intent intent = new Intent(context, SearchActivity.class);
                        intent.putExtra("query", clip.text);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);

                        // The event is tracked only when the key listener is the LatinIME
                        // instance, since its Application is needed for tracking.
                        if (keyListener instanceof LatinIME) {
                            EventTracker.trackEvent(((LatinIME) keyListener).getApplication(), "Clipboard_Search");
                        }
                    }
                    // Search and share return before updateClipList because they leave mClipArray
                    // unchanged.
                    return true;

                    case com.torlato.emoji.keyboard.R.id.share: {
                        LatinIME.ClipItem clip = LatinIME.mClipArray.get(selectedIndex);

                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");

                        shareIntent.putExtra(Intent.EXTRA_TEXT, clip.text);
                        // The chooser intent wraps the share intent, so the new-task flag goes on
                        // the chooser because that is the intent actually started.
                        shareIntent = Intent.createChooser(shareIntent,
                                context.getString(com.torlato.emoji.keyboard.R.string.share_clip));
                        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(shareIntent);
                    }
                    return true;

                    default:
                        break;
                }

                // Reached after lock, unlock, remove and unknown ids, so the lock images and cell
                // texts reflect the change.
                updateClipList();

                return true;
            }
        });

        popupMenu.show();
    }

    public void releaseViews() {
        // After this, updateClipList and onDraw must not run, because both index into these now
        // empty lists.
        imageViews.clear();
        textViews.clear();
    }
}
