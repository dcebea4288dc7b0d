/*
 * Shows the one-hand keyboard layout choice and keeps it in default shared preferences as the
 * integer keyboard_layout_style_id. onCreateView reads the stored number, turns it into a
 * RelayoutSetting mode and selects that mode on the inflated view. The view then calls back
 * onRelayoutSettingChanged to write the user's new pick, and onShowCurrentInputMethod to ask the
 * host activity for a keyboard preview. The four constants are the stored form of the four modes,
 * and the read and write paths must agree on them.
 */
package com.android.inputmethod.latin.kkuirearch.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.inputmethod.latin.kkuirearch.KKEmojiSetupActivity;
import com.android.inputmethod.latin.kkuirearch.views.OnShowCurrentInputMethodListener;
import com.android.inputmethod.latin.kkuirearch.views.RelayoutSetting;
import com.torlato.emoji.keyboard.R;
import com.umeng.analytics.MobclickAgent;

public class RelayoutSettingFragment extends BaseFragment implements
        RelayoutSetting.RelayoutSettingListener, OnShowCurrentInputMethodListener {
    /**
     * Stored values run from 0 to 3. Two switches convert between these and RelayoutType, so a new
     * mode needs a constant and a case in both.
     */
    private static final int RELAYOUT_SETTING_VALUE_FULL = 0;
    private static final int RELAYOUT_SETTING_VALUE_LEFT = 1;
    private static final int RELAYOUT_SETTING_VALUE_RIGHT = 2;
    private static final int RELAYOUT_SETTING_VALUE_THUMB = 3;

    private SharedPreferences mPreference;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.relayout_setting_layout, container, false);

        // The layout's root view must itself be a RelayoutSetting, or this cast throws.
        RelayoutSetting relayoutSetting = (RelayoutSetting) rootView;
        relayoutSetting.setOnRelayoutSettingChangeListener(this);

        mPreference = PreferenceManager.getDefaultSharedPreferences(getActivity());
        int layoutId = mPreference.getInt("keyboard_layout_style_id", RELAYOUT_SETTING_VALUE_FULL);
        // Preset to FULL, so a stored number outside 0 to 3, such as 7, matches no case and still
        // selects FULL.
        RelayoutSetting.RelayoutType selectedType = RelayoutSetting.RelayoutType.FULL;
        switch (layoutId) {
            case RELAYOUT_SETTING_VALUE_FULL:
                selectedType = RelayoutSetting.RelayoutType.FULL;
                break;
            case RELAYOUT_SETTING_VALUE_LEFT:
                selectedType = RelayoutSetting.RelayoutType.LEFT;
                break;
            case RELAYOUT_SETTING_VALUE_RIGHT:
                selectedType = RelayoutSetting.RelayoutType.RIGHT;
                break;
            case RELAYOUT_SETTING_VALUE_THUMB:
                selectedType = RelayoutSetting.RelayoutType.THUMB;
                break;
        }
        relayoutSetting.selectMode(selectedType);
        relayoutSetting.setOnShowCurrentInputMethodListener(this);
        return rootView;
    }

    @Override
    public void onRelayoutSettingChanged(RelayoutSetting.RelayoutType type) {
        // Logs the change, then maps the enum back to its stored number, e.g. THUMB to 3, and
        // writes it with apply, which saves to disk in the background.
        mLogger.logEvent("RELAYOUT_SET");
        int valueToSave = RELAYOUT_SETTING_VALUE_FULL;
        switch (type) {
            case FULL:
                valueToSave = RELAYOUT_SETTING_VALUE_FULL;
                break;
            case LEFT:
                valueToSave = RELAYOUT_SETTING_VALUE_LEFT;
                break;
            case RIGHT:
                valueToSave = RELAYOUT_SETTING_VALUE_RIGHT;
                break;
            case THUMB:
                valueToSave = RELAYOUT_SETTING_VALUE_THUMB;
                break;
        }
        mPreference.edit().putInt("keyboard_layout_style_id", valueToSave)
                .apply();
    }

    /**
     * Casts the host, so the fragment must live in a KKEmojiSetupActivity; any other host throws
     * ClassCastException.
     */
    @Override
    public void onShowCurrentInputMethod() {
        ((KKEmojiSetupActivity) getActivity()).showKeyboardPreview();
    }

    @Override
    public void onResume(){
        // Page timing starts here and ends in onPause under the same title string.
        super.onResume();
        MobclickAgent.onPageStart(getString(R.string.layout_setting_one_hand_page_title));
    }
    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPageEnd(getString(R.string.layout_setting_one_hand_page_title));
    }
}
