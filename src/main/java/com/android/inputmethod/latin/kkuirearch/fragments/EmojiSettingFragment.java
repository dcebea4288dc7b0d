/*
 * Shows a grid of emoji styles and stores the chosen one as a string under the "kbd_emoji_style"
 * key in the default shared preferences. onCreateView picks which list of style ids to show and
 * wires the grid to EmojiGridViewAdapter and EmojiStyleOnClickListener. It may also show a
 * one-time font dialog and drop one style when promotion is enabled. The adapter and the click
 * listener both index the sEmojiStyles field, so grid positions and style ids stay aligned. Styles
 * that need an add-on package are applied only when isInstalled finds it; otherwise its store page
 * opens. While resumed, the fragment redraws the grid when the style key changes.
 */
package com.android.inputmethod.latin.kkuirearch.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.inputmethod.keyboard.internal.CodesArrayParser;
import com.android.inputmethod.latin.kkuirearch.utils.Utils;
import com.android.inputmethod.latin.kkuirearch.views.materialdialogs.MaterialDialog;
import com.torlato.emoji.keyboard.R;
import com.miriria.market.util.MarketLauncher;
import com.miriria.promotion.util.PromotionHelper;
import com.umeng.analytics.MobclickAgent;

import emoji.keyboard.emoticonkeyboard.extras.EventTracker;
import emoji.keyboard.searchbox.ui.AutoFitGridView;

import java.util.ArrayList;
import java.util.Arrays;

public class EmojiSettingFragment extends BaseFragment {
    private static final String TAG = EmojiSettingFragment.class.getSimpleName();
    public static final String EMOJI_CONFIG_CATEGORY_ICON_RESOURCE_NAME = "emoji_category_icons";
    public static final String EMOJI_CONFIG_CATEGORY_ARRAY_RESOURCE_NAME = "emoji_category_name";
    public static final String EMOJI_CONFIG_CATEGORY_SIX_ICON_RESOURCE_NAME = "emoji_category_icons_six";
    public static final String EMOJI_CONFIG_CATEGORY_SIX_ARRAY_RESOURCE_NAME = "emoji_category_name_six";
    /**
     * String ids written to the preference; each one matches the int constant of the same style
     * below, e.g. "3" and 3, which lets getView compare them after Integer.decode. The values 4, 6
     * and 7 are not defined here.
     */
    public static final String EMOJI_STYLE_ANDROID = "0";
    public static final String EMOJI_STYLE_COLORFUL = "1";
    public static final String EMOJI_STYLE_NATIVE = "2";
    public static final String EMOJI_STYLE_TWITTER = "3";
    public static final String EMOJI_STYLE_EMOJI_ONE_COLOR = "5";
    public static final String EMOJI_STYLE_ANDROID8 = "8";
    public static final String EMOJI_STYLE_GALAXY = "9";
    public static final int EMOJI_STYLE_INT_ANDROID = 0;
    public static final int EMOJI_STYLE_INT_COLORFUL = 1;
    public static final int EMOJI_STYLE_INT_NATIVE = 2;
    public static final int EMOJI_STYLE_INT_TWITTER = 3;
    public static final int EMOJI_STYLE_INT_EMOJIONE_COLOR = 5;
    public static final int EMOJI_STYLE_INT_ANDROID8 = 8;
    public static final int EMOJI_STYLE_INT_GALAXY = 9;
    /**
     * Style ids in grid order, read afresh by getCount, getView and onItemClick on every call. The
     * array stays empty until onCreateView assigns it, so the grid has no items before then.
     */
    private Integer[] sEmojiStyles = new Integer[]{};
    /**
     * Shared static list used only for old users under one package name. It contains the COLORFUL
     * id but not the ANDROID8 or GALAXY ids.
     */
    private static final Integer[] sKKEmojiStylesOldUser;
    /**
     * Default list, built per instance. It starts with the NATIVE id, as does the old-user list,
     * which getView relies on when it always draws position 0 as the native preview.
     */
    private Integer[] sCuteEmojiStyles;
    private static final String VENDOR_SAMSUNG = "samsung";
    /**
     * Stored as true once the font dialog is shown, so isShowFontPrompt returns true at most once
     * for these preferences.
     */
    private static final String PREFS_FONT_PROMPT_SHOWN =
            "emoji_font_download_prompt_shown";

    private AutoFitGridView mGridView;
    private EmojiGridViewAdapter mGridViewAdapter;

    public static final String TWITTER_EMOJI_PACKAGE_NAME = "com.torlato.emoji.keyboard.font.twitteremoji";
    public static final String EMOJIONE_EMOJI_PACKAGE_NAME = "com.torlato.emoji.keyboard.style.happyemoji";
    public static final String EMOJIONE_COLOR_EMOJI_PACKAGE_NAME= "com.torlato.emoji.keyboard.style.coloremoji";
    public static final String ANDROID8_EMOJI_PACKAGE_NAME= "com.torlato.emoji.keyboard.style.androidemoji";
    public static final String GALAXY_EMOJI_PACKAGE_NAME= "com.torlato.emoji.keyboard.style.galaxyemoji";
    public static final String COLORFUL_EMOJI_PACKAGE_NAME= "com.torlato.emoji.keyboard.font.colorful";
    public static final String EMOJI_FONT_PACKAGE_NAME = "com.monotype.android.font.kakaFont";
    public static final String PREFS_TWITTER_EMOJI_PROMPT = "prefs_twitter_emoji_prompt";
    public static final String PREFS_EMOJIONE_COLOR_EMOJI_PROMPT = "prefs_emojione_color_emoji_prompt";
    public static final String PREFS_ANDROID8_EMOJI_PROMPT = "prefs_android8_emoji_prompt";
    public static final String PREFS_OLD_USER_UPGRADE_EMOJI_PROMPT = "prefs_old_user_upgrade_emoji_prompt";
    public static final String PREFS_POPUP_PROMPT_RECENT_TIME = "prefs_popup_prompt_recent_time";
    /**
     * Has the same value as EMOJI_STYLE_INT_COLORFUL, and the migration in getView rewrites that
     * stored value.
     */
    public static final int EMOJI_STYLE_INT_TWITTER_L_KEYBOARD_BEFORE_396 = 1;
    static {
        sKKEmojiStylesOldUser = new Integer[]{EMOJI_STYLE_INT_NATIVE, EMOJI_STYLE_INT_TWITTER,
                EMOJI_STYLE_INT_EMOJIONE_COLOR,EMOJI_STYLE_INT_COLORFUL};
    }

    {
        sCuteEmojiStyles = new Integer[]{
                EMOJI_STYLE_INT_NATIVE, EMOJI_STYLE_INT_TWITTER, EMOJI_STYLE_INT_EMOJIONE_COLOR,EMOJI_STYLE_INT_ANDROID8,
                EMOJI_STYLE_INT_GALAXY};
    }

    /**
     * One view, built by initNativeEmojiPreview, that getView returns for position 0 on every
     * call; only its selected indicator is changed there.
     */
    private View mNativeEmojiPreview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Runs before the adapter is attached because getView hands out this preview for position
        // 0.
        initNativeEmojiPreview(inflater);
        View rootView = inflater.inflate(R.layout.fragment_emoji_style_setting, container, false);
        // Old-user status changes the list only under this package name; every other package gets
        // the default list.
        if ("com.brinefen.keyboard".equalsIgnoreCase(getContext().getPackageName())) {
            if (!EventTracker.isOldUser(getActivity())) {
                sEmojiStyles = sCuteEmojiStyles;
            } else {
                sEmojiStyles = sKKEmojiStylesOldUser;
            }
        } else {
            sEmojiStyles = sCuteEmojiStyles;
        }

        mGridView = (AutoFitGridView) rootView.findViewById(R.id.emoji_gridview);
        mGridViewAdapter = new EmojiGridViewAdapter();
        mGridView.setAdapter(mGridViewAdapter);
        mGridView.setOnItemClickListener(new EmojiStyleOnClickListener());

        // The dialog's positive button opens the store page for the font package; the negative
        // button does nothing.
        if(isShowFontPrompt()) {
            new MaterialDialog.Builder(getActivity()).title(R.string.install_samsung_font_title).titleColor(R.color.black_87_alpha)
                    .content(R.string.install_samsung_font_prompt).positiveText(R.string.dialog_ok).positiveColor(R.color.accent_color)
                    .negativeText(R.string.dialog_cancel).negativeColor(R.color.accent_color)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            MarketLauncher.open(getActivity(), "market://details?id="
                                    + EMOJI_FONT_PACKAGE_NAME);
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                        }
                    }).build().show();

        }

        // Fires the event only when the older add-on package is installed and the colour package
        // is not.
        if(!isInstalled(getActivity(),EMOJIONE_COLOR_EMOJI_PACKAGE_NAME) &&
                isInstalled(getActivity(),EMOJIONE_EMOJI_PACKAGE_NAME)) {
            EventTracker.onLegacyEmojioneInstalled(getActivity());
        }

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Four separate editors, each applied, set these flags to true on every view creation.
        prefs.edit().putBoolean(PREFS_TWITTER_EMOJI_PROMPT, true).apply();
        prefs.edit().putBoolean(PREFS_EMOJIONE_COLOR_EMOJI_PROMPT, true).apply();
        prefs.edit().putBoolean(PREFS_ANDROID8_EMOJI_PROMPT, true).apply();
        prefs.edit().putBoolean(PREFS_OLD_USER_UPGRADE_EMOJI_PROMPT, true).apply();

        // When promotion is enabled the ANDROID8 id is dropped, e.g. [2,3,5,8,9] becomes
        // [2,3,5,9]. A new array is built rather than editing in place, so the static old-user
        // array keeps its contents. The adapter reads the field on each call, so the grid uses the
        // trimmed list even though the adapter was attached earlier.
        if (PromotionHelper.isPromotionEnabled(mActivity)) {
            ArrayList<Integer> styleList = new ArrayList<>(Arrays.asList(sEmojiStyles));
            if (styleList.contains(EMOJI_STYLE_INT_ANDROID8)) {
                // The boxed argument selects remove(Object); remove(int) would treat 8 as an index
                // and could go out of bounds.
                styleList.remove(new Integer(EMOJI_STYLE_INT_ANDROID8));
            }
            sEmojiStyles = new Integer[styleList.size()];
            for (int i = 0; i < styleList.size(); i++) {
                sEmojiStyles[i] = styleList.get(i);
            }
        }

        return rootView;
    }

    /**
     * getPackageInfo throws when the package is missing. Any exception is caught, its stack trace
     * printed, and false returned.
     */
    private boolean isInstalled(Context context, String packageName) {
        PackageManager pkManager = context.getPackageManager();
        try {
            pkManager.getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean isShowFontPrompt() {
        // True only when all of these hold: the font package is absent, the lower-cased
        // manufacturer string contains the vendor constant, and the API level is 14 through 18
        // inclusive.
        boolean showPrompt = !isInstalled(getActivity(), EMOJI_FONT_PACKAGE_NAME)
                && Build.MANUFACTURER.toLowerCase().contains(VENDOR_SAMSUNG)
                && Build.VERSION.SDK_INT > 13
                && Build.VERSION.SDK_INT < 19;
        if (showPrompt) {
            SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // commit writes synchronously, so the flag is saved before the dialog shows and every
            // later call returns false.
            if (p.getBoolean(PREFS_FONT_PROMPT_SHOWN, false) == false) {
                p.edit().putBoolean(PREFS_FONT_PROMPT_SHOWN, true)
                        .commit();
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws on return, e.g. from the store, so install-dependent previews and the selected
        // mark reflect the current state.
        if (mGridViewAdapter != null) {
            mGridViewAdapter.notifyDataSetChanged();
        }
        final SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Registered here and removed in onPause, so preference changes made while paused cause no
        // refresh here.
        p.registerOnSharedPreferenceChangeListener(this);
        MobclickAgent.onPageStart("Emoji Style");
    }

    @Override
    public void onPause() {
        super.onPause();

        final SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(getActivity());
        p.unregisterOnSharedPreferenceChangeListener(this);
        MobclickAgent.onPageEnd("Emoji Style");
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        super.onSharedPreferenceChanged(prefs, key);
        // Only the style key triggers a redraw; other keys reach just the base class handler.
        if ("kbd_emoji_style".equals(key) && mGridViewAdapter != null) {
            mGridViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Maps the tapped position through sEmojiStyles to a style id, applies it or opens a store
     * page, then redraws and logs. The event key is the prefix plus a suffix, e.g. tapping GALAXY
     * without its package gives "EmojiSettingFragment_Galaxy_Store".
     */
    final class EmojiStyleOnClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            mLogger.logEvent("EMOJI_STYLE_SET");
            String eventKey = "EmojiSettingFragment_";
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // There is no case for the ANDROID id and no default branch; such an id leaves the
            // preference unchanged and logs only the prefix.
            switch (sEmojiStyles[position]) {
                // COLORFUL is stored without any install check, unlike the add-on styles below.
                case EMOJI_STYLE_INT_COLORFUL:
                    pref.edit().putString("kbd_emoji_style",
                            EMOJI_STYLE_COLORFUL).apply();
                    eventKey += "ColorfulApplied";
                    break;
                case EMOJI_STYLE_INT_NATIVE:
                    pref.edit().putString("kbd_emoji_style",
                            EMOJI_STYLE_NATIVE).apply();
                    eventKey += "Native";
                    // The style is stored first; on API levels below 19 a toast is shown
                    // afterward.
                    if (Build.VERSION.SDK_INT < 19) {
                        Toast.makeText(getActivity(), getString(R.string.native_emoji_reminder_toast), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case EMOJI_STYLE_INT_TWITTER:
                    // Same pattern for each add-on style: if the package is installed, store its
                    // id; otherwise open its store page with the style's own UTM string and leave
                    // the preference unchanged.
                    if (isInstalled(getActivity(), TWITTER_EMOJI_PACKAGE_NAME)) {
                        pref.edit().putString("kbd_emoji_style",
                                EMOJI_STYLE_TWITTER).apply();
                        eventKey += "TwitterApplied";
                    } else {
                        MarketLauncher.open(getActivity(),
                                MarketLauncher.buildMarketUrl(TWITTER_EMOJI_PACKAGE_NAME,
                                        getString(R.string.utm_emoji_setting_twitter)));
                        eventKey += "Twitter_Store";
                    }
                    break;
                case EMOJI_STYLE_INT_EMOJIONE_COLOR:
                    if(isInstalled(getActivity(),EMOJIONE_COLOR_EMOJI_PACKAGE_NAME)){
                        pref.edit().putString("kbd_emoji_style",
                                EMOJI_STYLE_EMOJI_ONE_COLOR).apply();
                        eventKey += "EmojioneColorApplied";
                    } else {
                        MarketLauncher.open(getActivity(),
                                MarketLauncher.buildMarketUrl(EMOJIONE_COLOR_EMOJI_PACKAGE_NAME,
                                        getString(R.string.utm_emoji_setting_emojione)));
                        eventKey += "Emojione_Color_Store";
                    }
                    break;
                case EMOJI_STYLE_INT_ANDROID8:
                    if(isInstalled(getActivity(),ANDROID8_EMOJI_PACKAGE_NAME)){
                        pref.edit().putString("kbd_emoji_style",
                                EMOJI_STYLE_ANDROID8).apply();
                        eventKey += "Android8Applied";
                    } else {
                        MarketLauncher.open(getActivity(),
                                MarketLauncher.buildMarketUrl(ANDROID8_EMOJI_PACKAGE_NAME,
                                        getString(R.string.utm_emoji_setting_android8)));
                        eventKey += "Android8_Store";
                    }
                    break;
                case EMOJI_STYLE_INT_GALAXY:
                    if(isInstalled(getActivity(),GALAXY_EMOJI_PACKAGE_NAME)){
                        pref.edit().putString("kbd_emoji_style",
                                EMOJI_STYLE_GALAXY).apply();
                        eventKey += "GalaxyApplied";
                    } else {
                        MarketLauncher.open(getActivity(),
                                MarketLauncher.buildMarketUrl(GALAXY_EMOJI_PACKAGE_NAME,
                                        getString(R.string.utm_emoji_setting_galaxy)));
                        eventKey += "Galaxy_Store";
                    }
                    break;
            }

            // apply updates the in-memory preferences at once, so this redraw already shows the
            // new selection.
            mGridViewAdapter.notifyDataSetChanged();
            EventTracker.logEvent(getActivity().getApplication(), eventKey);
        }
    }

    /**
     * Items are plain positions: getItem and getItemId both return the position itself.
     */
    final class EmojiGridViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return sEmojiStyles.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reads the stored style on every call, defaulting to native when the key is unset.
            SharedPreferences pref =
                    PreferenceManager.getDefaultSharedPreferences(getActivity());
            String currentEmojiStyle = pref.getString("kbd_emoji_style",
                    EMOJI_STYLE_NATIVE);

            View result = null;
            // "0" is treated as native, so the ANDROID id is never shown as selected.
            if ("0".equals(currentEmojiStyle)) {
                currentEmojiStyle = EMOJI_STYLE_NATIVE;
            }
            // Position 0 always gets the shared native preview, whatever sEmojiStyles[0] holds;
            // both lists put NATIVE first.
            if (position == 0) {
                if (Integer.decode(currentEmojiStyle) == EMOJI_STYLE_INT_NATIVE) {
                    ((ImageView) (mNativeEmojiPreview.findViewById(R.id.selected_indicator)))
                            .setVisibility(View.VISIBLE);
                } else {
                    ((ImageView) (mNativeEmojiPreview.findViewById(R.id.selected_indicator)))
                            .setVisibility(View.GONE);
                }
                result = mNativeEmojiPreview;
            } else {
                int emojiStyle = sEmojiStyles[position];

                LayoutInflater inflater = LayoutInflater.from(getActivity());
                // A new item layout with no parent is inflated on each call; convertView is not
                // used.
                View itemLayout = inflater.inflate(R.layout.griditem_emoji_style_setting, null);

                TextView styleNameView = (TextView) itemLayout.findViewById(R.id.style_name);
                ImageView selectedIndicatorView = (ImageView) itemLayout.findViewById(R.id.selected_indicator);
                ImageView imgView = (ImageView) itemLayout.findViewById(R.id.preview_img);

                // An installed add-on shows its normal preview, a missing one shows the "_new"
                // image. NATIVE has no case here because position 0 covers it.
                switch (emojiStyle) {

                    case EMOJI_STYLE_INT_COLORFUL:
                        imgView.setImageResource(R.drawable.colorful_emoji_preview);
                        styleNameView.setText(R.string.colorful_emoji_title);
                        break;
                    case EMOJI_STYLE_INT_TWITTER:
                        if(isInstalled(getActivity(),TWITTER_EMOJI_PACKAGE_NAME)) {
                            imgView.setImageResource(R.drawable.twitter_emoji_preview);
                        } else {
                            imgView.setImageResource(R.drawable.twitter_emoji_preview_new);
                        }
                        styleNameView.setText(R.string.twitter_emoji_title);
                        break;
                    case EMOJI_STYLE_INT_EMOJIONE_COLOR:
                        if(isInstalled(getActivity(),EMOJIONE_COLOR_EMOJI_PACKAGE_NAME)){
                            imgView.setImageResource(R.drawable.emojione_emoji_preview);
                        } else {
                            imgView.setImageResource(R.drawable.emojione_emoji_preview_new);
                        }
                        styleNameView.setText(R.string.emojione_emoji_title);
                        break;
                    case EMOJI_STYLE_INT_ANDROID8:
                        if(isInstalled(getActivity(),ANDROID8_EMOJI_PACKAGE_NAME)){
                            imgView.setImageResource(R.drawable.android8_emoji_preview);
                        } else {
                            imgView.setImageResource(R.drawable.android8_emoji_preview_new);
                        }
                        styleNameView.setText(R.string.android8_emoji_title);
                        break;
                    case EMOJI_STYLE_INT_GALAXY:
                        if(isInstalled(getActivity(),GALAXY_EMOJI_PACKAGE_NAME)){
                            imgView.setImageResource(R.drawable.galaxy_emoji_preview);
                        } else {
                            imgView.setImageResource(R.drawable.galaxy_emoji_preview_new);
                        }
                        styleNameView.setText(R.string.galaxy_emoji_title);
                        break;
                }
                // Users who installed before version 396 with the colorful style are moved to another style.
                if (mActivity.getPackageName().equalsIgnoreCase("com.torlato.emoji.keyboard") &&
                        PreferenceManager.getDefaultSharedPreferences(mActivity).getInt(mActivity.getString(R.string.pref_initial_version),0) < 396
                        && Integer.parseInt(currentEmojiStyle) == 1) {
                    // Runs when the stored initial version is below 396 (a missing value reads as
                    // 0) and the current style is "1". The style becomes "3" if that package is
                    // installed and "2" otherwise, and is written back. That write fires
                    // onSharedPreferenceChanged while registered, redrawing the grid. The local
                    // value is updated too, so this item's mark uses the new style.
                    if (isInstalled(mActivity, TWITTER_EMOJI_PACKAGE_NAME)) {
                        currentEmojiStyle = String.valueOf(EMOJI_STYLE_INT_TWITTER);
                    } else {
                        currentEmojiStyle = String.valueOf(EMOJI_STYLE_INT_NATIVE);
                    }
                    PreferenceManager.getDefaultSharedPreferences(mActivity).edit().
                            putString("kbd_emoji_style", currentEmojiStyle).apply();
                }
                // Integer.decode of the single-digit string gives its int, e.g. "5" becomes 5,
                // which is compared with this item's id.
                if (emojiStyle == Integer.decode(currentEmojiStyle)) {
                    selectedIndicatorView.setVisibility(View.VISIBLE);
                } else {
                    selectedIndicatorView.setVisibility(View.GONE);
                }
                result = itemLayout;
            }

            return result;
        }
    }

    /**
     * Expects the layout to contain views named tx0 through tx8, found by name through
     * Utils.getResourceId, and emoji_faces to have at least nine entries.
     */
    private void initNativeEmojiPreview(LayoutInflater inflater) {
        mNativeEmojiPreview = inflater.inflate(R.layout.griditem_native_emoji_style, null, false);
        Context context = getActivity();
        String packageName = context.getPackageName();
        // Fill the preview cells tx0..tx8 with emoji faces.
        for (int i = 0; i < 9; i++) {
            int resourceId = Utils.getResourceId(context, "tx" + String.valueOf(i), "id", packageName);
            TextView emojiView = ((TextView) mNativeEmojiPreview.findViewById(resourceId));
            // Each raw array entry goes through CodesArrayParser.parseLabel to produce the text
            // placed in its cell.
            String emoji = CodesArrayParser.parseLabel(
                    getResources().getStringArray(R.array.emoji_faces)[i]);
            emojiView.setText(emoji);
        }
    }
}
