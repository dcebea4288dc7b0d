/*
 * Shows one page of an emoji keyboard as a RecyclerView grid: either a recents page (page type 0)
 * built from the recents manager's keys, or a fixed page built from a given array of code specs.
 * Each cell renders its spec through CodesArrayParser, and cells with more than one color variant
 * get a marker that opens a popup of variants. A picked variant is swapped into the page, stored
 * as JSON in default shared preferences and, when multi-color support is on, substituted for its
 * base emoji each time a page is built. Clicks send input to the KeyboardActionListener, update
 * the recents manager and may ask the OnEmojiClickListener to show a suggestion. The page type,
 * recents manager and multi-color setters are read by setEmojiArray, so they must be called before
 * it.
 */
package com.android.inputmethod.latin;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.internal.CodesArrayParser;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.brinefen.keyboard.Util.ThemeResources;
import com.brinefen.keyboard.app.theme.ThemePrefs;
import com.brinefen.keyboard.views.emojicion.EmojiconView;
import com.torlato.emoji.keyboard.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class EmojiPageView extends RelativeLayout {

    /**
     * Preference key for a boolean that is set to true the first time a variant pick shows the
     * prompt view, so the prompt appears at most once.
     */
    private static final String PREF_LONG_CLICK_PROMPT = "long_click_prompt";
    /**
     * Preference key for the Gson JSON list of Emoji records chosen from variant popups.
     */
    private static final String PREF_MULTI_COLOR_EMOJIS = "multi_color_emojis";

    private final Context mContext;
    /**
     * The list behind the current adapter; refreshCurrentPage edits its items in place, so the
     * grid shows the change after a notify without rebuilding the list.
     */
    private List<Emoji> mEmojiList;
    private RecyclerView mGridView;
    private View mPromptView;
    /**
     * Empty-state view for the recents page; it is looked up only in setEmojiArray when the page
     * type is 0, so notifyDataSetChanged depends on that call having run first.
     */
    private View mEmojiRecentBg;

    /**
     * Page type 0 selects the recents behaviour and any other value a fixed page; the constructor
     * defaults it to 1.
     */
    private int mPageType, mKeyTextColor;
    /**
     * The variant popup currently on screen, or null; it is cleared when a variant is clicked or
     * when this view stops being visible.
     */
    private PopupWindow mPopupWindow;
    /**
     * mAdapter serves fixed pages and mRecentAdapter the recents page; both wrap the same list
     * object as mEmojiList.
     */
    private EmojiGridViewAdapter mAdapter, mRecentAdapter;

    public interface OnEmojiClickListener {
        /**
         * Receives the label shown in the cell and the raw code spec it came from.
         */
        void showEmojiSuggestion(String text, String unicode);
    }

    private OnEmojiClickListener mOnEmojiClickListener;
    private EmojiView.EmojiRecentsManager mRecentManager = null;
    private KeyboardActionListener mKeyboardActionListener;
    /**
     * When true, getEmojiList replaces base emojis with the variants saved in preferences.
     */
    private boolean mIsSupportMultiColorEmoji;

    public EmojiPageView(Context context, AttributeSet attrs) {
        this(context, attrs, 2130968933);
    }

    /**
     * Resolves the key text color in order of precedence: the styled attribute, then the theme's
     * keyTextColor when a theme is selected, then the custom preference color when custom colors
     * are on and it is not 0xffffff. For example, with custom colors on and the preference equal
     * to 0xffffff, the theme color is kept.
     */
    public EmojiPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPageType = 1;
        mContext = context;

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.Keyboard_Key, defStyleAttr, 2131951927);

        mKeyTextColor = a.getColor(27, Color.TRANSPARENT);

        if (ThemeResources.hasThemeSelected(getContext())) {
            mKeyTextColor = ThemeResources.getThemeColor(getContext(),
                    ThemeResources.getThemePackage(getContext()), "keyTextColor");
        }

        int textColor = ThemePrefs.getColorPref(getContext(), "pref_theme_key_textcolor");
        if (ThemePrefs.isCustomColorEnabled(getContext()) && textColor != 0xffffff) {
            mKeyTextColor = textColor;
        }

        // The typed array is recycled only after every attribute has been read from it.
        a.recycle();
    }

    /**
     * The style is stored as a string preference and defaults to "2"; it is passed to parseLabel
     * and EmojiconView, and it also selects the grid spacing.
     */
    private String getCurrentEmojiStyle() {
        return PreferenceManager.getDefaultSharedPreferences(mContext)
                .getString("kbd_emoji_style", "2");
    }

    /**
     * Wraps each spec in an unselected Emoji, then optionally applies saved variants. Matching
     * keeps only the part of each label spec before the first "-", so label specs "a" and "a-b"
     * both reduce to "a", and the saved item's code and selected flag replace the base item's.
     */
    private List<Emoji> getEmojiList(String[] emojiArray) {
        List<Emoji> emojis = new ArrayList<>();
        for (String emojiCode : emojiArray) {
            Emoji emoji = new Emoji();
            emoji.setEmojiCode(emojiCode);
            emoji.setSelected(false);
            emojis.add(emoji);
        }

        // Replace each base emoji with the color variant saved for it earlier
        if (mIsSupportMultiColorEmoji) {
            List<Emoji> multiColorEmojis = getMultiColorEmojiList();
            if (multiColorEmojis != null && !multiColorEmojis.isEmpty()) {
                // Both branches test every pair of page item and saved variant and differ only in
                // which list drives the outer loop. In both, when several saved variants share a
                // prefix with an item, the one latest in the saved list is applied last and wins.
                if (emojis.size() >= multiColorEmojis.size()) {
                    for (int i = 0; i < emojis.size(); i++) {
                        for (int j = 0; j < multiColorEmojis.size(); j++) {
                            Emoji emoji = emojis.get(i);
                            if (emoji == null) {
                                continue;
                            }
                            String emojiCode = emoji.getEmojiCode();
                            if (emojiCode == null) {
                                continue;
                            }
                            Emoji multiColorEmoji = multiColorEmojis.get(j);
                            if (multiColorEmoji == null) {
                                continue;
                            }
                            String multiColorEmojiCode = multiColorEmoji.getEmojiCode();
                            if (multiColorEmojiCode == null) {
                                continue;
                            }
                            String labelSpec = CodesArrayParser.getLabelSpec(emojiCode)
                                    .split("-")[0];
                            String multiColorEmojiSpec = CodesArrayParser
                                    .getLabelSpec(multiColorEmojiCode).split("-")[0];
                            if (labelSpec.equals(multiColorEmojiSpec)) {
                                emoji.setEmojiCode(multiColorEmojiCode);
                                emoji.setSelected(multiColorEmoji.isSelected());
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < multiColorEmojis.size(); i++) {
                        for (int j = 0; j < emojis.size(); j++) {
                            Emoji emoji = emojis.get(j);
                            if (emoji == null) {
                                continue;
                            }
                            String emojiCode = emoji.getEmojiCode();
                            if (emojiCode == null) {
                                continue;
                            }
                            Emoji multiColorEmoji = multiColorEmojis.get(i);
                            if (multiColorEmoji == null) {
                                continue;
                            }
                            String multiColorEmojiCode = multiColorEmoji.getEmojiCode();
                            if (multiColorEmojiCode == null) {
                                continue;
                            }
                            String labelSpec = CodesArrayParser.getLabelSpec(emojiCode)
                                    .split("-")[0];
                            String multiColorEmojiSpec = CodesArrayParser
                                    .getLabelSpec(multiColorEmojiCode).split("-")[0];
                            if (labelSpec.equals(multiColorEmojiSpec)) {
                                emoji.setEmojiCode(multiColorEmojiCode);
                                emoji.setSelected(multiColorEmoji.isSelected());
                            }
                        }
                    }
                }
            }
        }

        return emojis;
    }

    /**
     * Returns null when the preference is empty or the JSON fails to parse; otherwise it returns
     * the list Gson builds by filling Emoji's fields.
     */
    private List<Emoji> getMultiColorEmojiList() {
        String emojiListStr = PreferenceManager.getDefaultSharedPreferences(mContext)
                .getString(PREF_MULTI_COLOR_EMOJIS, "");
        if (!TextUtils.isEmpty(emojiListStr)) {
            try {
                Gson gson = new Gson();
                return gson.fromJson(emojiListStr, new TypeToken<List<Emoji>>() {
                }.getType());
            } catch (JsonParseException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Expects mRecentManager to be set; its keys are used directly as code specs for the page.
     */
    private String[] getRecentEmojiArray() {
        final Collection<?> keys = mRecentManager.getKeyList();
        return keys.toArray(new String[0]);
    }

    /**
     * Called after a variant is picked. It finds the first item whose label-spec prefix matches,
     * swaps in the variant code and marks the item selected, so later taps on that cell type the
     * variant instead of reopening the popup. It then records the base prefix, not the full
     * variant spec, in the recents manager.
     */
    private void refreshCurrentPage(String code) {

        String spec = CodesArrayParser.getLabelSpec(code);
        spec = spec.split("-")[0];
        for (Emoji emoji : mEmojiList) {
            String emojiCode = emoji.getEmojiCode();
            String emojiSpec = CodesArrayParser.getLabelSpec(emojiCode).split("-")[0];
            if (emojiSpec.equals(spec)) {
                emoji.setEmojiCode(code);
                emoji.setSelected(true);
                break;
            }
        }

        // The recents page queues the key as pending and refreshes its own adapter; other pages
        // push the key to the front and refresh mAdapter.
        if (mPageType == 0) {
            mRecentManager.addPendingKey(spec);
            if (mRecentAdapter != null) {
                mRecentAdapter.notifyDataSetChanged();
            }
        } else {
            mRecentManager.addKeyFirst(spec);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds or replaces the chosen variant in the saved list. Because Emoji.equals compares
     * prefixes, contains and indexOf find an earlier variant of the same base. For example, saved
     * [a-b] plus a pick of a-c gives [a-c]. The whole list is rewritten with apply, so the write
     * finishes asynchronously.
     */
    private void saveMultiColorEmojis(String code) {
        Emoji emoji = new Emoji();
        emoji.setEmojiCode(code);
        emoji.setSelected(true);
        List<Emoji> multiColorEmojis = getMultiColorEmojiList();
        // A null result, from an empty or unparsable preference, or an empty list starts a fresh
        // list holding only this entry.
        if (multiColorEmojis != null && !multiColorEmojis.isEmpty()) {
            if (!multiColorEmojis.contains(emoji)) {
                multiColorEmojis.add(emoji);
            } else {
                int index = multiColorEmojis.indexOf(emoji);
                multiColorEmojis.set(index, emoji);
            }
            PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                    .putString(PREF_MULTI_COLOR_EMOJIS, new Gson().toJson(multiColorEmojis))
                    .apply();
        } else {
            List<Emoji> emojis = new ArrayList<>();
            emojis.add(emoji);
            PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                    .putString(PREF_MULTI_COLOR_EMOJIS, new Gson().toJson(emojis))
                    .apply();
        }
    }

    /**
     * Builds a horizontal row with one EmojiconView per variant spec, attaches a pick handler to
     * each, and shows the row in a popup above the anchor cell. It returns the popup so the caller
     * can keep it in mPopupWindow.
     */
    private PopupWindow showMoreEmojis(View anchorView, String[] multiColorEmojis) {

        LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext)
                .inflate(2131558640, null);
        for (final String codeArraySpec : multiColorEmojis) {
            EmojiconView emojiView = new EmojiconView(mContext);

            String emojiStyle = getCurrentEmojiStyle();
            String code;
            String labelSpec;
            // parseCode is called here only to test whether the spec parses. A spec that parses is
            // shown through its parsed label at 28sp with its label spec as the id; a
            // NumberFormatException falls back to the raw spec as text, an empty id and 22sp.
            int textSize = 22;
            try {
                CodesArrayParser.parseCode(codeArraySpec);
                code = CodesArrayParser.parseLabel(codeArraySpec, emojiStyle);
                //get label spec
                labelSpec = CodesArrayParser.getLabelSpec(codeArraySpec);
                textSize = 28;
            } catch (NumberFormatException e) {
                labelSpec = "";
                code = codeArraySpec;
            }
            emojiView.setmEmojiStyle(emojiStyle);
            emojiView.setmEmojiId(labelSpec);
            emojiView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            emojiView.setText(code);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(20, 20, 20, 20);
            emojiView.setLayoutParams(layoutParams);
            final String finalLabel = code;
            emojiView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When parsing fails, primaryCode becomes -4 and the raw spec is sent as text.
                    // A spec that parses to -4 also takes the text path, using its parsed output
                    // text.
                    int primaryCode;
                    String outputText;
                    try {
                        primaryCode = CodesArrayParser.parseCode(codeArraySpec);
                        outputText = CodesArrayParser.parseOutputText(codeArraySpec);
                    } catch (final NumberFormatException e) {
                        primaryCode = -4;
                        outputText = codeArraySpec;
                    }
                    if (primaryCode == -4) {
                        mKeyboardActionListener.onTextInput(outputText);
                    } else {
                        // Sends press, code input and release for the code, in that order.
                        mKeyboardActionListener
                                .onPressKey(primaryCode, 0, true);
                        mKeyboardActionListener
                                .onCodeInput(primaryCode, -1,
                                        -1, false);
                        mKeyboardActionListener.onReleaseKey(primaryCode, false);
                    }
                    // The popup is dismissed and its reference dropped before the page is
                    // refreshed, so a later visibility change does not try to dismiss it again.
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                        mPopupWindow = null;
                    }

                    // refreshCurrentPage updates the list in memory now, and saveMultiColorEmojis
                    // persists the pick so getEmojiList reapplies it when pages are rebuilt.
                    refreshCurrentPage(codeArraySpec);

                    saveMultiColorEmojis(codeArraySpec);

                    SharedPreferences pref = PreferenceManager
                            .getDefaultSharedPreferences(mContext);
                    // The first pick ever shows the prompt view instead of a suggestion and sets
                    // the flag. Later picks show a suggestion when the shortcut preference
                    // (default true) is on and a listener is set. If no prompt view was given, the
                    // flag stays unset and the suggestion path runs.
                    if (!pref.getBoolean(PREF_LONG_CLICK_PROMPT, false) && mPromptView != null) {
                        mPromptView.setVisibility(View.VISIBLE);
                        pref.edit().putBoolean(PREF_LONG_CLICK_PROMPT, true).apply();
                    } else {
                        if (PreferenceManager.getDefaultSharedPreferences(mContext)
                                .getBoolean("boolean_enable_emoji_shortcut", true)) {
                            if (mOnEmojiClickListener != null) {
                                mOnEmojiClickListener.showEmojiSuggestion(finalLabel, codeArraySpec);
                            }
                        }
                    }
                }
            });
            layout.addView(emojiView);
        }

        // The popup wraps its content and has a transparent background; with a background set,
        // outside touches dismiss it.
        PopupWindow popupWindow = new PopupWindow(layout,
                RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // The row is measured unspecified so its height is known before it is shown. The y offset
        // of -(anchor height + popup height) lifts the popup's bottom to the anchor's top: for an
        // anchor of 100 and a popup of 80 the offset is -180, which puts the popup's top 80 above
        // the anchor's top.
        int anchorViewHeight = anchorView.getMeasuredHeight();
        layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupViewHeight = layout.getMeasuredHeight();
        popupWindow.showAsDropDown(anchorView, 14, -(anchorViewHeight + popupViewHeight));
        return popupWindow;
    }

    /**
     * Only the recents page with a manager reacts. It rebuilds the list and a new adapter from the
     * current keys and shows the empty-state view when there are no keys. It uses mGridView and
     * mEmojiRecentBg, which setEmojiArray assigns.
     */
    public void notifyDataSetChanged() {
        if (mPageType == 0 && mRecentManager != null) {
            String[] emojiArrays = getRecentEmojiArray();
            mEmojiList = getEmojiList(emojiArrays);
            mRecentAdapter = new EmojiGridViewAdapter(mEmojiList);
            mGridView.setAdapter(mRecentAdapter);
            if (emojiArrays.length == 0) {
                mEmojiRecentBg.setVisibility(VISIBLE);
            } else {
                mEmojiRecentBg.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Hiding the page, or an ancestor of it, closes any open variant popup.
        if (visibility != VISIBLE) {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
                mPopupWindow = null;
            }
        }
    }

    /**
     * Finds the grid, installs a vertical GridLayoutManager and the row spacing, then fills the
     * grid. On the recents page the argument is ignored and the manager's keys are used instead;
     * with no manager it returns after finding the empty-state view and sets no adapter.
     */
    public void setEmojiArray(final String[] emojiArray) {
        mGridView = ((RecyclerView) findViewById(R.id.emoji_keyboard_emoji_keys));
        mGridView.setHasFixedSize(true);

        // This integer resource is passed as the grid's span count.
        int row = getResources().getInteger(2131427394);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), row, GridLayoutManager.VERTICAL, false);
        mGridView.setLayoutManager(layoutManager);

        int spaceWidth;
        // Style "2" uses one spacing dimension, and every other style uses the other.
        if (getCurrentEmojiStyle().equals("2")) {
            spaceWidth = getResources().getDimensionPixelSize(2131165467);
        } else {
            spaceWidth = getResources().getDimensionPixelSize(2131165466);
        }
        GridSpaceItemDecoration itemDecoration = new GridSpaceItemDecoration(spaceWidth);
        mGridView.addItemDecoration(itemDecoration);

        if (mPageType == 0) {
            mEmojiRecentBg = findViewById(R.id.txt_no_recent);
            if (mRecentManager == null) {
                return;
            }
            mEmojiList = getEmojiList(getRecentEmojiArray());
            mRecentAdapter = new EmojiGridViewAdapter(mEmojiList);
            mGridView.setAdapter(mRecentAdapter);
        } else {
            mEmojiList = getEmojiList(emojiArray);
            mAdapter = new EmojiGridViewAdapter(mEmojiList);
            mGridView.setAdapter(mAdapter);
        }
    }

    public void setKeyboardActionListener(KeyboardActionListener mKeyboardActionListener) {
        this.mKeyboardActionListener = mKeyboardActionListener;
    }

    public void setOnEmojiClickListener(OnEmojiClickListener mOnEmojiClickListener) {
        this.mOnEmojiClickListener = mOnEmojiClickListener;
    }

    public void setPageType(int mPageType) {
        this.mPageType = mPageType;
    }

    public void setPromptView(View mPromptView) {
        this.mPromptView = mPromptView;
    }

    public void setRecentManager(EmojiView.EmojiRecentsManager mRecentManager) {
        this.mRecentManager = mRecentManager;
    }

    public void setSupportMultiColorEmoji(boolean supportMultiColorEmoji) {
        this.mIsSupportMultiColorEmoji = supportMultiColorEmoji;
    }

    /**
     * Binds Emoji records to EmojiCache holders. It keeps the list reference it is given, so
     * in-place edits to that list appear after a notify.
     */
    final class EmojiGridViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        List<Emoji> mEmojis;

        public EmojiGridViewAdapter(List<Emoji> mEmojis) {
            this.mEmojis = mEmojis;
        }

        @Override
        public int getItemCount() {
            return mEmojis.size();
        }

        /**
         * Item ids are simply positions.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof EmojiCache) {

                final EmojiCache emojiCache = (EmojiCache) holder;

                // The color is resolved on every bind: the custom preference color when custom
                // colors are on and it is not 0xffffff, otherwise mKeyTextColor.
                int textColor = ThemePrefs.getColorPref(getContext(), "pref_theme_key_textcolor");
                if (!ThemePrefs.isCustomColorEnabled(getContext()) || textColor == 0xffffff) {
                    emojiCache.emoji.setTextColor(mKeyTextColor);
                } else {
                    emojiCache.emoji.setTextColor(textColor);
                }

                Emoji emoji = mEmojis.get(position);
                String code = emoji.getEmojiCode();
                String emojiStyle = getCurrentEmojiStyle();
                String labelSpec = "";
                int textSize = 22;

                // A parsable spec shows its parsed label, uses its label spec as the id and takes
                // its size from an integer resource. Otherwise the raw code is shown with an empty
                // label spec at 22sp.
                try {

                    CodesArrayParser.parseCode(code);
                    code = CodesArrayParser.parseLabel(code, emojiStyle);
                    //get label spec
                    labelSpec = CodesArrayParser.getLabelSpec(emoji.getEmojiCode());

                    textSize = getResources().getInteger(2131427395);
                } catch (NumberFormatException e) {
                    code = emoji.getEmojiCode();
                }
                emojiCache.emoji.setmEmojiStyle(emojiStyle);
                emojiCache.emoji.setmEmojiId(labelSpec);
                emojiCache.emoji.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                emojiCache.emoji.setText(code);

                // Variants are looked up by label spec, and the marker is shown only when more
                // than one variant exists; a null result or a single entry hides it.
                final String[] multiColorEmojis = EmojiView
                        .getMultiColorEmojis(mContext, emojiStyle, labelSpec);
                if (multiColorEmojis == null || multiColorEmojis.length <= 1) {
                    emojiCache.mMore.setVisibility(GONE);
                } else {
                    emojiCache.mMore.setVisibility(VISIBLE);
                }

                // Click flow: if the marker is visible and the item is not yet selected, the tap
                // only opens the popup and the handler returns before any suggestion or recents
                // update. Otherwise the input is sent, a suggestion may be shown, and the recents
                // manager is updated.
                final String finalCode = code;
                emojiCache.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mKeyboardActionListener != null) {
                            // The code is read when the tap happens, from the same Emoji object
                            // refreshCurrentPage edits, so a variant swapped in after binding is
                            // used.
                            String codeArraySpec = emoji.getEmojiCode();
                            int primaryCode;
                            String outputText;
                            try {
                                primaryCode = CodesArrayParser.parseCode(codeArraySpec);
                                outputText = CodesArrayParser.parseOutputText(codeArraySpec);
                            } catch (final NumberFormatException e) {
                                primaryCode = -4;
                                outputText = codeArraySpec;
                            }

                            boolean isSelected = emoji.isSelected();

                            if (primaryCode == -4) {
                                if (emojiCache.mMore.getVisibility() == VISIBLE) {
                                    if (!isSelected) {
                                        mPopupWindow = showMoreEmojis(view, multiColorEmojis);
                                    } else {
                                        mKeyboardActionListener.onTextInput(outputText);
                                    }
                                } else {
                                    mKeyboardActionListener.onTextInput(outputText);
                                }
                            } else {
                                if (emojiCache.mMore.getVisibility() == VISIBLE) {
                                    if (!isSelected) {
                                        mPopupWindow = showMoreEmojis(view, multiColorEmojis);
                                    } else {
                                        mKeyboardActionListener
                                                .onPressKey(primaryCode, 0, true);
                                        mKeyboardActionListener
                                                .onCodeInput(primaryCode, -1,
                                                        -1, false);
                                        mKeyboardActionListener.onReleaseKey(primaryCode, false);
                                    }
                                } else {
                                    mKeyboardActionListener
                                            .onPressKey(primaryCode, 0, true);
                                    mKeyboardActionListener
                                            .onCodeInput(primaryCode, -1,
                                                    -1, false);
                                    mKeyboardActionListener.onReleaseKey(primaryCode, false);
                                }
                            }

                            if (mOnEmojiClickListener != null) {
                                // This return covers only the case where the popup was opened; no
                                // input was sent in that case.
                                if (emojiCache.mMore.getVisibility() == VISIBLE && !isSelected) {
                                    return;
                                }
                                if (PreferenceManager.getDefaultSharedPreferences(mContext)
                                        .getBoolean("boolean_enable_emoji_shortcut", true)) {
                                    if (mOnEmojiClickListener != null) {
                                        mOnEmojiClickListener.showEmojiSuggestion(finalCode, codeArraySpec);
                                    }
                                }
                            }

                            // The label-spec prefix is stored for multi-variant items so recents
                            // keep the base emoji; single-variant items are stored by their full
                            // spec.
                            String remainSpec = CodesArrayParser
                                    .getLabelSpec(codeArraySpec).split("-")[0];

                            // The recents page adds keys as pending; other pages add them to the
                            // front.
                            if (mPageType == 0) {
                                if (emojiCache.mMore.getVisibility() == VISIBLE) {
                                    if (!isSelected) {
                                        return;
                                    } else {
                                        mRecentManager.addPendingKey(remainSpec);
                                    }
                                } else {
                                    mRecentManager.addPendingKey(codeArraySpec);
                                }

                            } else {
                                if (emojiCache.mMore.getVisibility() == VISIBLE) {
                                    if (!isSelected) {
                                        return;
                                    } else {
                                        mRecentManager.addKeyFirst(remainSpec);
                                    }
                                } else {
                                    mRecentManager.addKeyFirst(codeArraySpec);
                                }
                            }
                        }
                    }
                });
                // A long press opens the popup whenever the marker is visible, even for an item
                // already selected. It always returns true, so the press is consumed either way.
                emojiCache.itemView.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (emojiCache.mMore.getVisibility() == VISIBLE) {
                            mPopupWindow = showMoreEmojis(view, multiColorEmojis);
                        }
                        return true;
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // The cell is inflated without a parent, and the RecyclerView supplies layout params
            // when it attaches the cell.
            View view = LayoutInflater.from(getContext()).inflate(2131558493, null, false);
            return new EmojiCache(view);
        }

        /**
         * Replaces the backing list; the caller must notify the adapter for the grid to show it.
         */
        public void setEmoticonsArray(List<Emoji> emoticonsArray) {
            this.mEmojis = emoticonsArray;
        }

    }

    /**
     * Holds the glyph view and the marker image for one cell.
     */
    static class EmojiCache extends RecyclerView.ViewHolder {

        EmojiconView emoji;
        ImageView mMore;

        public EmojiCache(View itemView) {
            super(itemView);
            emoji = (EmojiconView) itemView.findViewById(R.id.icon);
            mMore = (ImageView) itemView.findViewById(R.id.more_emoji_img_icon);
        }
    }

    /**
     * Splits the given space into equal top and bottom insets with no side insets. For example, a
     * space of 10 gives 5 above and 5 below, so 10 between rows; an odd 7 gives 3 and 3 because of
     * integer division.
     */
    public static class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

        private final int mSpace;

        public GridSpaceItemDecoration(int space) {
            this.mSpace = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = 0;
            outRect.top = mSpace / 2;
            outRect.right = 0;
            outRect.bottom = mSpace / 2;
        }
    }

    /**
     * A code spec plus a flag that is set once a variant has been picked for it. It is also the
     * record Gson reads and writes in preferences.
     */
    private static class Emoji {
        private String mEmojiCode;
        private boolean mIsSelected;

        public String getEmojiCode() {
            return mEmojiCode;
        }

        public boolean isSelected() {
            return mIsSelected;
        }

        public void setEmojiCode(String emojiCode) {
            this.mEmojiCode = emojiCode;
        }

        public void setSelected(boolean selected) {
            this.mIsSelected = selected;
        }

        /**
         * Two Emoji are equal when the label-spec prefixes before "-" match, so every variant of a
         * base counts as equal to it. saveMultiColorEmojis relies on this through contains and
         * indexOf. A null code is equal only to the same object.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (obj instanceof Emoji) {
                String otherEmojiCode = ((Emoji) obj).getEmojiCode();
                if (otherEmojiCode == null || mEmojiCode == null) {
                    return false;
                }
                String labelSpec = CodesArrayParser.getLabelSpec(otherEmojiCode).split("-")[0];
                String multiColorEmojiSpec = CodesArrayParser
                        .getLabelSpec(mEmojiCode).split("-")[0];
                return labelSpec.equals(multiColorEmojiSpec);
            }
            return false;
        }
    }
}
