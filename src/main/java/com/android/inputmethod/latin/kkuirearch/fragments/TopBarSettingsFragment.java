/*
 * Drives the top bar preference screen. onCreate loads the checkbox preferences from XML and
 * enables them from the stored hide-all flag, and a change listener on hide-all keeps the other
 * items in step. The mic item is disabled and stored as off when voice input is unavailable or its
 * key is off, and the search item is removed when PromotionHelper.shouldHideSearch returns true. A
 * click on any item asks the input method manager to show the soft keyboard on a dummy edit view
 * in the host activity.
 */
package com.android.inputmethod.latin.kkuirearch.fragments;

import android.content.Context;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.inputmethod.latin.InputServiceHolder;
import com.android.inputmethod.latin.settings.SettingsUtils;
import com.torlato.emoji.keyboard.R;
import com.miriria.promotion.util.PromotionHelper;
import com.umeng.analytics.MobclickAgent;

public class TopBarSettingsFragment extends PreferenceFragment {

    /**
     * Keys shared by this fragment's lookups and shared-preference reads.
     */
    public static final String PREF_KEY_TOP_BAR_GIF = "top_bar_gif";
    public static final String PREF_KEY_TOP_BAR_THEME = "top_bar_theme";
    public static final String PREF_KEY_TOP_BAR_SHUFFLE = "top_bar_shuffle";
    public static final String PREF_KEY_TOP_BAR_SEARCH = "top_bar_search";
    public static final String PREF_KEY_TOP_BAR_HIDE_ALL = "top_bar_hide_all";
    public static final String PREF_KEY_TOP_BAR_MIC = "top_bar_mic";
    public static final String PREF_KEY_TOP_BAR_GROUP = "top_bar_settings_screen";
    public static final String PREF_KEY_TOP_BAR_SETTINGS = "top_bar_settings";
    public static final String PREF_KEY_TOP_BAR_STICKER = "top_bar_sticker";
    public static final String PREF_TOP_BAR_NEW_HINT = "top_bar_new_hint";

    private PreferenceGroup mPreferenceGroup;
    private CheckBoxPreference mSearchPref;
    /**
     * Computed near the end of onCreate, after the hide-all listener is installed. That listener
     * only runs on a later user change, by which time this value is set.
     */
    boolean mIsVoiceInputBtnShown;
    private EditText mEdit;
    private InputMethodManager mImm;
    private CheckBoxPreference mHideAllPref;
    private CheckBoxPreference mGifPref;
    private CheckBoxPreference mSettingsPref;
    private CheckBoxPreference mThemePref;
    private CheckBoxPreference mShufflePref;
    private CheckBoxPreference mMicPref;
    private CheckBoxPreference mStickerPref;

    /**
     * One listener shared by all items. It returns true after requesting the soft keyboard on
     * mEdit.
     */
    private Preference.OnPreferenceClickListener preferenceClickListener =
            new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            mImm.showSoftInput(mEdit, InputMethodManager.SHOW_IMPLICIT);
            return true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Context context = getActivity();
        // The host activity's layout must contain dummy_edit_view, which is looked up before the
        // preferences load.
        mEdit = (EditText)getActivity().findViewById(R.id.dummy_edit_view);
        mImm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        addPreferencesFromResource(R.xml.prefs_top_bar_settings);
        mPreferenceGroup = (PreferenceGroup)findPreference(PREF_KEY_TOP_BAR_GROUP);
        mSettingsPref = (CheckBoxPreference)findPreference(PREF_KEY_TOP_BAR_SETTINGS);
        mThemePref = (CheckBoxPreference)findPreference(PREF_KEY_TOP_BAR_THEME);
        mShufflePref = (CheckBoxPreference)findPreference(PREF_KEY_TOP_BAR_SHUFFLE);
        mMicPref = (CheckBoxPreference)findPreference(PREF_KEY_TOP_BAR_MIC);
        mSearchPref = (CheckBoxPreference)findPreference(PREF_KEY_TOP_BAR_SEARCH);
        mGifPref = (CheckBoxPreference)findPreference(PREF_KEY_TOP_BAR_GIF);
        mStickerPref = (CheckBoxPreference)findPreference(PREF_KEY_TOP_BAR_STICKER);

        mHideAllPref = (CheckBoxPreference)findPreference(PREF_KEY_TOP_BAR_HIDE_ALL);
        mHideAllPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // newValue is the checkbox's new state, so every item except mic is enabled
                // exactly when hide-all is off. Search is removed instead when it must be hidden.
                final boolean hideAll = (Boolean) newValue;
                mSettingsPref.setEnabled(!hideAll);
                mThemePref.setEnabled(!hideAll);
                mShufflePref.setEnabled(!hideAll);
                mGifPref.setEnabled(!hideAll);
                mStickerPref.setEnabled(!hideAll);
                if (PromotionHelper.shouldHideSearch(context)) {
                    mPreferenceGroup.removePreference(mSearchPref);
                } else {
                    mSearchPref.setEnabled(!hideAll);
                }
                // If the voice button is not shown, mic stays disabled whatever hide-all says.
                if (!mIsVoiceInputBtnShown) {
                    mMicPref.setEnabled(false);
                } else {
                    mMicPref.setEnabled(!hideAll);
                }
                return true;
            }
        });

        // Read with a default of false, so on first use every item starts enabled.
        final boolean enabled = !mHideAllPref.getSharedPreferences()
                .getBoolean(PREF_KEY_TOP_BAR_HIDE_ALL, false);

        mSettingsPref.setEnabled(enabled);
        mThemePref.setEnabled(enabled);
        mShufflePref.setEnabled(enabled);
        mGifPref.setEnabled(enabled);
        mStickerPref.setEnabled(enabled);
        // This is overridden below when voice input is not shown.
        mMicPref.setEnabled(enabled);

        mHideAllPref.setOnPreferenceClickListener(preferenceClickListener);
        mSettingsPref.setOnPreferenceClickListener(preferenceClickListener);
        mThemePref.setOnPreferenceClickListener(preferenceClickListener);
        mShufflePref.setOnPreferenceClickListener(preferenceClickListener);
        mGifPref.setOnPreferenceClickListener(preferenceClickListener);
        mStickerPref.setOnPreferenceClickListener(preferenceClickListener);
        mMicPref.setOnPreferenceClickListener(preferenceClickListener);

        // Voice input, if disabled, VOICE_INPUT should never displayed in top bar.
        final boolean voiceInputAvailable = InputServiceHolder.getInstance().isVoiceInputAvailable();
        final boolean voiceInputKeyEnabled = SettingsUtils.isVoiceInputKeyEnabled(
                PreferenceManager.getDefaultSharedPreferences(context), context.getResources());
        mIsVoiceInputBtnShown = voiceInputAvailable && voiceInputKeyEnabled;

        if (!mIsVoiceInputBtnShown) {
            mMicPref.setEnabled(false);
            // Also stores false so the mic setting reads as off, not only disabled.
            mMicPref.getSharedPreferences().edit().putBoolean(PREF_KEY_TOP_BAR_MIC, false).apply();
        }

        // Search gets its enabled state and click listener only when it is kept. Otherwise it is
        // removed from the group.
        if (PromotionHelper.shouldHideSearch(context)) {
            mPreferenceGroup.removePreference(mSearchPref);
        } else {
            mSearchPref.setEnabled(enabled);
            mSearchPref.setOnPreferenceClickListener(preferenceClickListener);
        }

        // Written as true every time this fragment is created.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(PREF_TOP_BAR_NEW_HINT,true)
                .apply();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start here and page end in onPause report time on this screen, keyed by the page
        // title string.
        MobclickAgent.onPageStart(getString(R.string.top_bar_pref_name));
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getString(R.string.top_bar_pref_name));
    }
}
