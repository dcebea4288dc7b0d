/*
 * A keyboard top-bar panel, shown inside a PopupWindow, that displays a grid of shortcut tiles and
 * turns a tile tap into an action. The constructor builds the tile list from mFreeSettingArray,
 * and onFinishInflate binds the grid to TopMenuAdapter and wires a three-row option strip. Each
 * tile's image carries its TopMenuSetting as a tag, and AdapterItemClickListener switches on that
 * tag. Most tiles hide the keyboard and the popup and open KKEmojiSetupActivity with an extra
 * naming the section; copy and paste send a key code to the KeyboardActionListener, and vibrate
 * toggles a preference. setKeyboardActionListener (with a LatinIME) and setPopupWindow must be
 * called before any tap, since hide() uses both.
 */
package com.android.inputmethod.latin;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.latin.kkuirearch.KKEmojiSetupActivity;
import com.brinefen.keyboard.Util.AnalyticsLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout built by layout inflation through the two-argument constructor; onFinishInflate
 * then finds the grid and option views by id.
 */
public class TopMenuPopup extends FrameLayout {

    private static final String TAG = "TopMenuPopup";
    public static final String THEME_SETTING_SHOWN = "theme_setting_shown";
    public static final String FREE_APPS_SHOWN = "free_apps_shown";
    public static final String SOLO_LAUNCHER_SHOWN = "solo_launcher_shown";
    /**
     * Keys into the default SharedPreferences. Of these, only the invite URL and its update time
     * are read here, as a string and as a millisecond timestamp.
     */
    private static final String PREF_TOP_MENU_APP_INVITE_SHOWN = "pref_top_menu_app_invite_shown";
    private static final String PREF_TOP_MENU_APP_INVITE_URL = "pref_top_menu_app_invite_url";
    private static final String PREF_TOP_MENU_UPDATE_APP_INVITE_URL_TIME
            = "pref_top_menu_update_app_invite_url";
    private static final String PREF_TOP_MENU_SHUFFLE_SHOW_TIME = "pref_top_menu_shuffle_show_time";
    private static final String PREF_COLORFUL_EMOJI_APP_SHOWN = "pref_colorful_emoji_app_shown";
    private static final String PREF_TOP_BAR_UPGRADE_HINT = "pref_top_bar_upgrade_hint";
    private static final String PREF_TOP_BAR_SET_GUIDE_HINT = "pref_top_bar_set_guide_hint";

    /**
     * Set to true in the default preferences each time the color tile is tapped; nothing here
     * clears it.
     */
    private static final String PREF_TOP_MENU_COLOR_CLICKED = "IS_TOPPOPUPCOLOR_CLICKED_ONCE";

    /**
     * Two hours in milliseconds: 2 * 60 * 60 * 1000 = 7,200,000. needUpdateImageUrl checks the
     * time since the stored update against it. The value fits in an int and is widened to long in
     * that comparison.
     */
    private static final int DURATION_TO_SHOW_SHUFFLE_NOTIFICATION = 2 * 60 * 60 * 1000;

    public static final String APP_INVITE_TYPE = "invite_type";
    public static final String APP_INVITE_TYPE_FACEBOOK = "facebook";
    public static final String APP_INVITE_TYPE_GOOGLE = "google";

    public static final String PACKAGE_FACEBOOK = "com.facebook.katana";
    private static final String EMOJI_KEYBOARD_PRIME_PKG_NAME
            = "emoji.keyboard.emoticonkeyboard.premium";
    private static final String COLORFUL_EMOJI_PACKAGE_NAME
            = "com.torlato.emoji.keyboard.font.colorful";

    private GridView mTopMenuGridView;
    private TopMenuAdapter mTopMenuAdapter;
    /**
     * One listener is shared by every grid tile. It tells tiles apart by the TopMenuSetting tag on
     * the clicked view, not by grid position.
     */
    private AdapterItemClickListener mAdapterItemClickListener = new AdapterItemClickListener();
    private Context mContext;

    /**
     * Backing list of TopMenuAdapter. It is filled once in the constructor in mFreeSettingArray
     * order, and that order is the grid order.
     */
    private List<TopMenuItemData> mDataList = new ArrayList<TopMenuItemData>();
    private SharedPreferences mPref;
    private KeyboardActionListener mKeyboardActionListener;
    private PopupWindow mPopupWindow;
    private AdShownType mCurrentAdShownType = AdShownType.normal;

    private LinearLayout mOptionLayout;
    private ImageView mOptionOneIcon;
    private ImageView mOptionTwoIcon;
    private ImageView mOptionThreeIcon;
    private TextView mOptionOneText;
    private TextView mOptionTwoText;
    private TextView mOptionThreeText;
    private RelativeLayout mOptionOneLayout;
    private RelativeLayout mOptionTwoLayout;
    private RelativeLayout mOptionThreeLayout;
    /**
     * Chooses what the three option rows write: 0 for the top number-row emoji setting, 1 for
     * keyboard size, 2 for portrait font size.
     */
    private int mClickWhich = 0;

    private Point mNormalImageViewSize;

    /**
     * When true, the next getView that binds the gift tile runs the fade animation on it once and
     * then clears this flag.
     */
    private boolean mNeedStartAnimation = false;

    private static final int MSG_ERROR = 4;
    private static final int MSG_GET_NORMAL_ICON_SIZE = 7;
    private static final int MSG_NET_ERROR = 3;
    private static final int MSG_NET_HANDLE_HASH = 6;
    private static final int MSG_NET_REQUEST_HASH = 1;
    private static final int MSG_NET_REQUEST_INFO = 2;
    private static final int MSG_NET_SUC = 5;
    private static final int MSG_START = 0;
    private static final int TOTAL_COUNT = 1;

    /**
     * The tiles shown, in grid order. Enum constants not listed here, such as gift or resize, get
     * no tile.
     */
    private TopMenuSetting[] mFreeSettingArray = {TopMenuSetting.setting, TopMenuSetting.wallpaper,
            TopMenuSetting.copy, TopMenuSetting.paste, TopMenuSetting.theme, TopMenuSetting.emoji,
            TopMenuSetting.layout, TopMenuSetting.color, TopMenuSetting.font,
            TopMenuSetting.vibrate, TopMenuSetting.key_tone
    };

    /**
     * Each menu entry pairs an icon drawable with a label string resource. The constant itself is
     * the tag that tile views carry and the value the click switch dispatches on.
     */
    private enum TopMenuSetting {
        setting(R.drawable.top_bar_icon_settings, R.string.top_bar_setting_label),
        wallpaper(R.drawable.top_bar_icon_wallpaper, R.string.top_bar_wallpaper_label),
        copy(R.drawable.top_bar_icon_copy, R.string.top_bar_copy_label),
        paste(R.drawable.top_bar_icon_paste, R.string.top_bar_paste_label),
        emoji(R.drawable.top_bar_icon_emoji, R.string.top_bar_emoji_label),
        gift(R.drawable.top_bar_icon_gift, R.string.top_bar_gift_label),
        layout(R.drawable.top_bar_icon_layout, R.string.top_bar_layout_label),
        one_hand(R.drawable.top_bar_icon_left_and_right_new, R.string.top_bar_left_and_right_label),
        font(R.drawable.top_bar_icon_font, R.string.top_bar_font_label),
        color(R.drawable.top_bar_icon_color, R.string.top_bar_color_label),
        key_tone(R.drawable.top_bar_icon_key_tone, R.string.top_bar_key_tone_label),
        vibrate(R.drawable.top_bar_icon_vibrate, R.string.top_bar_vibrant_label),
        arrow_key(R.drawable.top_bar_icon_arrow_key, R.string.top_bar_arrow_key_label),
        resize(R.drawable.top_bar_icon_resize, R.string.top_bar_tall_key_label),
        keysize(R.drawable.top_bar_icon_key_size, R.string.top_bar_key_size_label),
        theme(R.drawable.top_bar_icon_theme, R.string.top_bar_theme_label);

        private int imageId;

        private int stringId;

        TopMenuSetting(int imageId, int stringId) {
            this.imageId = imageId;
            this.stringId = stringId;
        }

        public int getImageId() {
            return imageId;
        }

        public int getStringId() {
            return stringId;
        }

    }

    /**
     * Holds a grid cell's child views and is stored on the cell with setTag, so recycled cells
     * skip the findViewById lookups.
     */
    private static class ViewHolder {
        TextView textView;
        ImageView imageView;
        ImageView redPoint;
        ProgressBar mProgressBar;
    }

    /**
     * One tile's display state. index is the fixed identity used for click dispatch, and
     * recommendNew decides whether the red flag shows.
     */
    private class TopMenuItemData {
        final TopMenuSetting index;
        int iconResId;
        String textString;
        boolean recommendNew;

        TopMenuItemData(TopMenuSetting type, int id, String str, boolean recommend) {
            index = type;
            iconResId = id;
            textString = str;
            recommendNew = recommend;
        }
    }

    private class AdapterItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Views without a TopMenuSetting tag are ignored, so only tile images set up by
            // getView trigger an action.
            Object tag = v.getTag();
            if (tag == null || !(tag instanceof TopMenuSetting)) {
                return;
            }
            TopMenuSetting menu = (TopMenuSetting) tag;
            switch (menu) {
                // Tiles that open a screen follow one order: ask the input method to hide the
                // keyboard, dismiss the popup, then start KKEmojiSetupActivity with a boolean
                // extra naming the section. FLAG_ACTIVITY_NEW_TASK is needed because startActivity
                // requires it from a non-Activity context. The cast throws ClassCastException
                // unless the listener is a LatinIME.
                case setting:
                    ((LatinIME) mKeyboardActionListener).requestHideSelf(0);
                    hide();
                    Intent i = new Intent(mContext, KKEmojiSetupActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("from_TopMenu_setting", true);
                    mContext.startActivity(i);
                    AnalyticsLogger.logEvent2(mContext, "top_panel_setting");
                    break;
                case wallpaper:
                    ((LatinIME) mKeyboardActionListener).requestHideSelf(0);
                    hide();
                    i = new Intent(mContext, KKEmojiSetupActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("from_TopMenu_wallpaper", true);
                    mContext.startActivity(i);
                    AnalyticsLogger.logEvent2(mContext, "top_panel_wallpaper");
                    break;
                // Copy and paste leave the keyboard up and close only the popup. The code is then
                // sent through press, code input and release, so the listener sees a full key
                // cycle for it.
                case copy:
                    hide();
                    mKeyboardActionListener.onPressKey(-28, 0, true);
                    mKeyboardActionListener.onCodeInput(-28, -1, -1, false);
                    mKeyboardActionListener.onReleaseKey(-28, false);
                    AnalyticsLogger.logEvent2(mContext, "top_panel_copy");
                    break;
                case paste:
                    hide();
                    mKeyboardActionListener.onPressKey(-30, 0, true);
                    mKeyboardActionListener.onCodeInput(-30, -1, -1, false);
                    mKeyboardActionListener.onReleaseKey(-30, false);
                    AnalyticsLogger.logEvent2(mContext, "top_panel_paste");
                    break;
                case emoji:
                    ((LatinIME) mKeyboardActionListener).requestHideSelf(0);
                    hide();
                    i = new Intent(mContext, KKEmojiSetupActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("from_TopMenu_emoji", true);
                    mContext.startActivity(i);
                    AnalyticsLogger.logEvent2(mContext, "top_panel_emoji");
                    break;
                case layout:
                    ((LatinIME) mKeyboardActionListener).requestHideSelf(0);
                    hide();
                    i = new Intent(mContext, KKEmojiSetupActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("from_TopMenu_layout", true);
                    mContext.startActivity(i);
                    AnalyticsLogger.logEvent2(mContext, "top_panel_layout");
                    break;
                // one_hand and font reach the same activity through launchOneHand and launchFont,
                // which build the same kind of intent with their own extra.
                case one_hand:
                    ((LatinIME) mKeyboardActionListener).requestHideSelf(0);
                    hide();
                    launchOneHand();
                    AnalyticsLogger.logEvent2(mContext, "top_panel_onehand");
                    break;
                case color:
                    ((LatinIME) mKeyboardActionListener).requestHideSelf(0);
                    hide();

                    // The flag is written before startActivity, so it is stored even if the launch
                    // then throws.
                    PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                            .putBoolean(PREF_TOP_MENU_COLOR_CLICKED, true).apply();

                    i = new Intent(mContext, KKEmojiSetupActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("from_TopMenu_color", true);
                    mContext.startActivity(i);
                    AnalyticsLogger.logEvent2(mContext, "top_panel_color");
                    break;
                case key_tone:
                    ((LatinIME) mKeyboardActionListener).requestHideSelf(0);
                    hide();
                    i = new Intent(mContext, KKEmojiSetupActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("from_TopMenu_key_tone", true);
                    mContext.startActivity(i);
                    AnalyticsLogger.logEvent2(mContext, "top_panel_keytone");
                    break;
                case font:
                    ((LatinIME) mKeyboardActionListener).requestHideSelf(0);
                    hide();
                    launchFont();
                    AnalyticsLogger.logEvent2(mContext, "top_panel_font");
                    break;
                case theme:
                    ((LatinIME) mKeyboardActionListener).requestHideSelf(0);
                    hide();
                    i = new Intent(mContext, KKEmojiSetupActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("from_TopMenu", true);
                    mContext.startActivity(i);
                    AnalyticsLogger.logEvent2(mContext, "top_panel_theme");
                    break;
                // Toggles vibrate_on, which reads as true when unset. Example: when unset, isOn is
                // true, so false is written; a second tap writes true and runs a 200 ms vibration.
                // Turning it off gives no vibration. Unlike the screen-opening tiles, this one
                // leaves the keyboard shown.
                case vibrate:
                    AnalyticsLogger.logEvent2(mContext, "top_panel_vibrate");
                    boolean isOn = PreferenceManager.getDefaultSharedPreferences(mContext)
                            .getBoolean("vibrate_on", true);
                    if (isOn) {
                        PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                                .putBoolean("vibrate_on", false).apply();
                    } else {
                        PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                                .putBoolean("vibrate_on", true).apply();

                        AudioAndHapticFeedbackManager.getInstance().vibrate(200);
                    }
                    // Refreshes the grid before closing. The overridden notifyDataSetChanged also
                    // clears the red flags.
                    mTopMenuAdapter.notifyDataSetChanged();
                    hide();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns the panel to the grid with the option strip hidden. It runs on both attach and
     * detach, so each showing starts on the grid. The null check covers calls made before
     * onFinishInflate has found the views.
     */
    private void resetLayout() {
        if (mTopMenuGridView == null || mOptionLayout == null) {
            return;
        }
        mTopMenuGridView.setVisibility(View.VISIBLE);
        mOptionLayout.setVisibility(View.GONE);
    }

    /**
     * Adapter over mDataList. Each bind also resets the tile's click tag and listener, because a
     * recycled cell may have shown another tile.
     */
    private class TopMenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        /**
         * The tile's drawable resource id serves as its item id.
         */
        @Override
        public long getItemId(int position) {
            int itemId = mDataList.get(position).iconResId;
            return itemId;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // When there is no recycled cell, one is inflated without a parent, and its ViewHolder
            // is stored as the cell's tag for later reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.top_menu_popup_grid_item, null, false);
                holder.textView = (TextView) convertView.findViewById(R.id.item_text_view);
                holder.imageView = (ImageView) convertView.findViewById(R.id.item_image_view);
                holder.redPoint = (ImageView) convertView.findViewById(R.id.red_flag);
                holder.mProgressBar = (ProgressBar) convertView
                        .findViewById(R.id.item_progressBar);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // set text
            holder.textView.setText(mDataList.get(position).textString);
            // set image
            holder.imageView.setImageResource(mDataList.get(position).iconResId);
            // The tag and listener go on the image rather than the whole cell, so only taps on the
            // icon reach AdapterItemClickListener.
            holder.imageView.setTag(mDataList.get(position).index);
            holder.imageView.setOnClickListener(mAdapterItemClickListener);

            // Only the first gift tile bound after the flag is set gets animated, because the flag
            // is cleared right here; later binds of the same tile don't replay it.
            if (mNeedStartAnimation && mDataList.get(position).index == TopMenuSetting.gift) {
                notifyToUserWithAnimation(holder.imageView);
                mNeedStartAnimation = false;
            }

            if (mDataList.get(position).recommendNew) {
                holder.redPoint.setVisibility(VISIBLE);
            } else {
                holder.redPoint.setVisibility(GONE);
            }

            return convertView;
        }

        /**
         * Every refresh first clears recommendNew on all tiles, so after any notify the red flag
         * is hidden on each cell.
         */
        @Override
        public void notifyDataSetChanged() {
            updateRedPoint();
            super.notifyDataSetChanged();
        }
    }


    /**
     * The PopupWindow is dismissed first, and then LatinIME is notified. This throws
     * NullPointerException if setPopupWindow was never called, and ClassCastException if the
     * listener is not a LatinIME.
     */
    public void hide() {
        mPopupWindow.dismiss();
        // The menu is shown as an overlay of the keyboard frame, which the input method removes.
        ((LatinIME) mKeyboardActionListener).toDismissTopMenuPopup();
    }

    private enum AdShownType {
        normal, start_app, facebook
    }

    public void destroy() {

    }

    /**
     * Clears the new-item flag on every tile. The adapter's notifyDataSetChanged calls it before
     * the grid rebinds.
     */
    private void updateRedPoint() {
        for (TopMenuItemData data : mDataList) {
            data.recommendNew = false;
        }
    }

    /**
     * The tile list is built here, before inflation finishes, so the adapter created in
     * onFinishInflate already sees every entry. Labels are resolved to strings once, so they keep
     * the language in effect at construction. mPref opens the file named after the package in
     * multi-process mode, which is separate from the default preferences the rest of this class
     * uses.
     */
    public TopMenuPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mPref = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_MULTI_PROCESS);
        initialContentList();
        upwardCompatible();
    }

    private void upwardCompatible() {
    }

    /**
     * Adds one tile per mFreeSettingArray entry, each with its enum icon, its resolved label and
     * no red flag. Calling it twice would duplicate every tile.
     */
    private void initialContentList() {
        for (TopMenuSetting setting : mFreeSettingArray) {
            TopMenuItemData data = new TopMenuItemData(setting,
                    setting.getImageId(), getContext().getString(setting.getStringId()), false);
            mDataList.add(data);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views are found by id in the inflated layout. If the layout lacks any of these ids,
        // setAdapter or the setOnClickListener calls below throw NullPointerException.
        mTopMenuGridView = (GridView) findViewById(R.id.top_menu_gridView);
        mTopMenuAdapter = new TopMenuAdapter();
        mTopMenuGridView.setAdapter(mTopMenuAdapter);
        mOptionLayout =(LinearLayout) findViewById(R.id.top_bar_option);
        mOptionOneLayout = (RelativeLayout) findViewById(R.id.top_bar_option_one_layout);
        mOptionTwoLayout = (RelativeLayout) findViewById(R.id.top_bar_option_two_layout);
        mOptionThreeLayout = (RelativeLayout) findViewById(R.id.top_bar_option_three_layout);
        mOptionOneIcon = (ImageView) findViewById(R.id.icon_one);
        mOptionTwoIcon = (ImageView) findViewById(R.id.icon_two);
        mOptionThreeIcon = (ImageView) findViewById(R.id.icon_three);
        mOptionOneText = (TextView) findViewById(R.id.option_one_text);
        mOptionTwoText = (TextView) findViewById(R.id.option_two_text);
        mOptionThreeText = (TextView) findViewById(R.id.option_three_text);

        // The three option rows map mClickWhich to a value. Row one writes number-row emoji "1",
        // size 0.8 or font 75; row two writes "2", 1.0 or 100; row three opens the custom top-row
        // screen or writes 1.1 or 125. Each row then refreshes the grid and closes the popup.
        mOptionOneLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickWhich == 0) {
                    PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString(
                            "show_top_number_row_emoji", "1").apply();
                }else if (mClickWhich == 1) {
                    PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putFloat("keyboard_layout_size", 0.8f).apply();
                }else if (mClickWhich == 2){
                    PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putInt("pref_key_font_size_portrait", 75).apply();
                }
                mTopMenuAdapter.notifyDataSetChanged();
                hide();
            }
        });
        mOptionTwoLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickWhich == 0) {
                    PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString(
                            "show_top_number_row_emoji", "2").apply();
                }else if (mClickWhich == 1){
                    PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putFloat("keyboard_layout_size", 1.0f).apply();
                } else if (mClickWhich == 2){
                    PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putInt("pref_key_font_size_portrait", 100).apply();
                }
                mTopMenuAdapter.notifyDataSetChanged();
                hide();
            }
        });
        mOptionThreeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With mClickWhich 0, row three opens an activity instead of writing a value.
                // Unlike the tile actions, it does not first ask the keyboard to hide.
                if (mClickWhich == 0) {
                    launchTopRpw();
                } else if (mClickWhich == 1) {
                    PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putFloat("keyboard_layout_size", 1.1f).apply();
                }else if (mClickWhich == 2){
                    PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putInt("pref_key_font_size_portrait", 125).apply();
                }
                mTopMenuAdapter.notifyDataSetChanged();
                hide();
            }
        });
    }

    /**
     * On each attach, the panel shows the grid and requests MSG_START when the stored URL is empty
     * or the last update is more than two hours old. The grid is then rebound, which also clears
     * the red flags.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        resetLayout();
        String fbPicUrl = PreferenceManager.getDefaultSharedPreferences(getContext())
                .getString(PREF_TOP_MENU_APP_INVITE_URL, "");

        boolean needUpdateInfo = needUpdateImageUrl();
        if (needUpdateInfo || TextUtils.isEmpty(fbPicUrl)) {
            sendMessage(MSG_START);
        }
        mTopMenuAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        resetLayout();
    }

    /**
     * Fades alpha from 1 to 0 and back in steps of 0.2. The eleven keyframes run over 1000 ms
     * after a 500 ms delay, so the view blinks once and ends fully opaque.
     */
    private void notifyToUserWithAnimation(View view) {
        AnimatorSet animSet = new AnimatorSet();
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.8f, 0.6f,
                0.4f, 0.2f, 0.0f, 0.2f, 0.4f, 0.6f, 0.8f, 1.0f);
        animSet.playTogether(animator);
        animSet.setDuration(1000).setStartDelay(500);
        animSet.start();
    }

    /**
     * Returns true when more than two hours have passed since the stored update time. Example:
     * with no stored time the default is 0, so the difference is the full current epoch time, far
     * above 7,200,000, and the result is true. A time stored one hour ago gives 3,600,000 and
     * false. Exactly two hours also gives false, because the test is strictly greater.
     */
    private boolean needUpdateImageUrl() {
        long lastUpdateTime = 0;
        lastUpdateTime = PreferenceManager.getDefaultSharedPreferences(getContext())
                .getLong(PREF_TOP_MENU_UPDATE_APP_INVITE_URL_TIME, 0);
        if (System.currentTimeMillis() - lastUpdateTime > DURATION_TO_SHOW_SHUFFLE_NOTIFICATION) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sets point.x and point.y as the view's layout width and height and does nothing if either
     * argument is null. The view must already have layout params, or the assignments throw.
     */
    private void resizeView(final View view, final Point point) {
        if (point == null || view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = point.x;
        params.height = point.y;
        view.setLayoutParams(params);
    }

    /**
     * Forwards the message to sendMessageDelay with a delay of zero.
     */
    private void sendMessage(int msg) {
        sendMessageDelay(msg, 0);
    }

    private void sendMessageDelay(int msg, int delayTime) {
    }

    private void launchOneHand() {
        Intent intent = new Intent(mContext, KKEmojiSetupActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from_TopMenu_one_hand", true);
        mContext.startActivity(intent);
    }

    private void launchFont() {
        Intent intent = new Intent(mContext, KKEmojiSetupActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from_TopMenu_font", true);
        mContext.startActivity(intent);
    }

    /**
     * Opens the screen for customizing the top emoji row; option row three reaches it when
     * mClickWhich is 0.
     */
    private void launchTopRpw() {
        Intent intent = new Intent(mContext, KKEmojiSetupActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from_TopMenu_top_row_custom_emoji", true);
        mContext.startActivity(intent);
    }

    /**
     * Must be a LatinIME, because the click handlers and hide() cast it.
     */
    public void setKeyboardActionListener(KeyboardActionListener keyboardActionListener) {
        mKeyboardActionListener = keyboardActionListener;
    }

    /**
     * getPackageInfo throws when the package is absent. Any exception is printed and leads to
     * false; a flags value of 0 requests no extra package details.
     */
    private boolean isInstalled(Context context, String packageName) {
        boolean res = false;
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, 0);
            res = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    private void updateFBInviteImageURL(String url) {

    }

    /**
     * The window that hide() dismisses. It must be set before the popup can receive a tap.
     */
    public void setPopupWindow(PopupWindow popupWindow) {
        mPopupWindow = popupWindow;
    }
}
